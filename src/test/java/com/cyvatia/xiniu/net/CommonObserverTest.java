/*
 * Feeds exceptions straight into onError of an anonymous CommonObserver and checks the code and
 * message it hands on to onFailure. onFailure records each call as "code|msg" in a list, and each
 * test reads the first entry. The cases covered are an unknown host, a plain IO error, and HTTP
 * errors built the way Retrofit builds them. One HTTP case also checks that a saved login survives
 * the error.
 */
package com.cyvatia.xiniu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvatia.xiniu.model.cache.UserCache;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * How a failed request reaches the screens (onError of the app's observer).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonObserverTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and get(0) is
     * the failure that test caused.
     */
    private final List<String> failures = new ArrayList<>();

    private final CommonObserver observer = new CommonObserver() {
        @Override
        public void onSuccess(String json) {
        }

        @Override
        public void onFailure(String code, String msg) {
            // Code and message are joined with a bar, so an empty message leaves a trailing bar,
            // e.g. "-1|".
            failures.add(code + "|" + msg);
        }
    };

    /**
     * Response.error gives a raw response whose message is "Response.error()", and HttpException
     * builds its message as "HTTP", the code, then that message. That is where texts such as "HTTP
     * 502 Response.error()" come from.
     */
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
    public void aRefusedTokenWithABodyThatIsNotJsonIsStillReported() {
        // An HTML body does not stop the report: the 502 lands in the same -100 case with the
        // exception's message, not anything from the body.
        observer.onError(httpError(502, "<html>Bad Gateway</html>"));

        assertEquals("-100|HTTP 502 Response.error()", failures.get(0));
    }

    @Test
    public void otherHttpCodesAreReportedAndKeepTheLogin() {
        // Saving a token makes isLogin true beforehand, so the first assertion below shows that a
        // 500 leaves it in place.
        UserCache.saveToken("t");

        observer.onError(httpError(500, "{}"));

        assertTrue(UserCache.isLogin());
        assertEquals("-100|HTTP 500 Response.error()", failures.get(0));
    }
}
