// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served:
// FileDownloadCallback, the main-thread hooks of HttpRequest.download.
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {
    public void onStart() {
    }

    /** progress in percent (-1 when the length is unknown), networkSpeed in bytes per second. */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
