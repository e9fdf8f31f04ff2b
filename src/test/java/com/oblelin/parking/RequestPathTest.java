/*
 * Robolectric tests send real request objects through AppHost's backend and check how
 * ResponseCallback routes each answer: a success parsed into its bean, an unknown token, and a
 * server error. Every request gets the same ContextProvider, which supplies the application
 * context and a fixed task key. Each test sets a request's parameters, submits it with a callback
 * that overrides one hook to record what arrives, then idles the main looper until something is
 * recorded or an activity start is queued.
 */
package com.oblelin.parking;

import android.content.Context;
import android.os.Looper;

import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.ParkingBeanListResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.bean.UserInfoBeanResponse;
import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.ParkingLotByGeoRequest;
import com.oblelin.parking.request.QueryPersonBaseInfoRequest;
import com.oblelin.parking.request.SendVerifyCodeRequest;
import com.oblelin.parking.ui.login.TokenInvalidActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request path: ApiRequest encrypts, the backend stand-in answers, ResponseCallback sorts. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    /**
     * Shared by all three requests; the fixed key groups them under one task name.
     */
    private final ContextProvider screen = new ContextProvider() {
        @Override
        public Context getContext() {
            return AppHost.app();
        }

        @Override
        public String getHttpTaskKey() {
            return "RequestPathTest";
        }
    };

    @Before
    public void setUp() {
        AppHost.start();
    }

    @Test
    public void answerIsParsedIntoTheBeanOnTheMainThread() {
        List<Object> got = new ArrayList<>();
        ParkingLotByGeoRequest request = new ParkingLotByGeoRequest(AppHost.app());
        // at 西单: the server must have decrypted the position to put that lot first
        request.queryParkingLotsByGeo(screen, 116.3740, 39.9110, 100000, 10);
        request.submit(new ResponseCallback<ParkingBeanListResponse>(AppHost.app()) {
            @Override
            public void onSuccess(ParkingBeanListResponse response) {
                // Records whether onSuccess runs on the main looper; together with the first lot's
                // number the list must read true, then P1005.
                got.add(Looper.myLooper() == Looper.getMainLooper());
                got.add(response.getData().get(0).getPlNo());
            }
        });
        // idleUntil returns true once the condition holds, so a callback that never arrives fails
        // the assertion.
        assertTrue(AppHost.idleUntil(() -> !got.isEmpty()));
        assertEquals(List.of(true, "P1005"), got);
    }

    @Test
    public void unknownTokenOpensTokenInvalid() {
        // A token the backend does not know, so the user-info request is answered as an invalid
        // token.
        LoginPrefs.getInstance(AppHost.app()).saveToken("no-such-token");
        QueryPersonBaseInfoRequest request = new QueryPersonBaseInfoRequest(AppHost.app());
        request.request(screen);
        List<String> successes = new ArrayList<>();
        request.submit(new ResponseCallback<UserInfoBeanResponse>(AppHost.app()) {
            @Override
            public void onSuccess(UserInfoBeanResponse response) {
                successes.add(response.getCode());
            }
        });
        // peek leaves the started intent queued, so getNextStartedActivity on the next line still
        // finds it.
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null));
        assertEquals(TokenInvalidActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        // An invalid token must not reach onSuccess.
        assertTrue(successes.isEmpty());
    }

    @Test
    public void wrongRequestReachesOnErrorWithTheServersCodeAndMessage() {
        List<String> got = new ArrayList<>();
        SendVerifyCodeRequest request = new SendVerifyCodeRequest(AppHost.app());
        // A five-digit number is not a valid phone number; the server's code and message must
        // reach onError unchanged.
        request.requestVerifyCodeWithType(screen, "12345", "4");
        request.submit(new ResponseCallback<StringResponse>(AppHost.app()) {
            @Override
            public void onError(String code, String msg) {
                got.add(code);
                got.add(msg);
            }
        });
        assertTrue(AppHost.idleUntil(() -> !got.isEmpty()));
        assertEquals(List.of("1001", "请输入有效的手机号"), got);
    }
}
