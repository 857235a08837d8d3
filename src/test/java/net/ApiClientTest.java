package net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import network.JsonCallback;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Keeps what the callback got, on the main thread, where JsonCallback delivers it.
     */
    static class Answer extends JsonCallback {
        JSONObject json;
        int status = -1;

        @Override
        public void onSuccess(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            status = statusCode;
        }

        Answer await() throws InterruptedException {
            for (int i = 0; i < 1000 && json == null && status == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void aJsonCallGetsTheServersAnswerParsed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();
        ApiClient.requestSplashConfig(context, answer);
        answer.await();
        assertEquals("game", answer.json.getString("action"));
        assertEquals(System.getProperty("api.host") + "media/splash_ad.png", answer.json.getString("img"));
    }

    @Test
    public void anErrorStatusReachesOnFailure() throws Exception {
        Answer answer = new Answer();
        ApiClient.get(RuntimeEnvironment.getApplication(), "api/no/such/call", null, answer);
        answer.await();
        assertEquals(404, answer.status);
    }
}
