package c0;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Calls a() on resources on the main thread, deferring calls that arrive while one is already
 * running.
 */
class m_2 {
    private final Handler b = new Handler(Looper.getMainLooper(), new b_2());
    private boolean a;

    @SuppressWarnings("unchecked")
    public void a(l_2<?> resource) {
        com.bumptech.glide.util.Util.assertMainThread();
        // A nested call during a() is posted to the main looper instead, so a() calls never nest.
        if (a) {
            // 正在回收中，延后到下一次消息处理时再回收
            b.obtainMessage(1, resource).sendToTarget();
            return;
        }

        // The flag is set only around the call; if a() throws it stays true and later calls are
        // always posted.
        a = true;
        resource.a();
        a = false;
    }

    private static class b_2 implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message code 1, as posted above, is handled; other codes fall through to the
            // Handler.
            if (msg.what == 1) {
                l_2<?> previous = (l_2<?>) msg.obj;
                previous.a();
                return true;
            }
            return false;
        }
    }
}
