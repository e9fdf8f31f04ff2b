// Stand-in for JPush (cn.jpush.android), which is not served: the service an app extends so the
// JPush SDK can run in the app's process. With no JPush server nothing binds to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
