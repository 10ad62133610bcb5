package com.cyvatia.xiniu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.rx.RxBus;
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent;
import com.cyvatia.xiniu.ui.activity.LoginActivity;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * How a failed request reaches the screens (onError of the app's observer).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonObserverTest {

    private final List<String> failures = new ArrayList<>();

    private final CommonObserver observer = new CommonObserver() {
        @Override
        public void onSuccess(String json) {
        }

        @Override
        public void onFailure(String code, String msg) {
            failures.add(code + "|" + msg);
        }
    };

    private static HttpException httpError(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void unknownHostIsCodeMinusOneWithoutMessage() {
        observer.onError(new UnknownHostException("api"));

        assertEquals("-1|", failures.get(0));
    }

    @Test
    public void otherErrorsWithoutHttpAreCodeMinus100() {
        observer.onError(new IOException("reset"));

        assertEquals("-100|reset", failures.get(0));
    }

    @Test
    public void refusedTokenLogsOutAndOpensLogin() {
        for (int code : new int[]{401, 502}) {
            UserCache.saveToken("t");
            List<UserLogInOrOutEvent> events = new ArrayList<>();
            RxBus.INSTANCE.observe(UserLogInOrOutEvent.class).subscribe(events::add);

            observer.onError(httpError(code, "{\"success\":false,\"result\":1,\"msg\":\"expired\"}"));

            assertFalse(UserCache.isLogin());
            assertFalse(events.get(0).getLoggedIn());
            assertEquals("-100|expired", failures.get(failures.size() - 1));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void otherHttpCodesAreReportedAndKeepTheLogin() {
        UserCache.saveToken("t");

        observer.onError(httpError(500, "{}"));

        assertTrue(UserCache.isLogin());
        assertEquals("-100|HTTP 500 Response.error()", failures.get(0));
    }
}
