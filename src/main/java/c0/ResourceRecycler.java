package c0;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

/**
 * Recycles resources on the main thread, deferring calls that arrive while one is already
 * running.
 */
class ResourceRecycler {
    /**
     * Bound to the main looper, so deferred recycles run on the main thread like direct ones.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new ResourceRecyclerCallback());
    private boolean isRecycling;

    @SuppressWarnings("unchecked")
    public void recycle(Resource<?> resource) {
        com.bumptech.glide.util.Util.assertMainThread();
        // A nested call during recycle() is posted to the main looper instead, so calls never nest.
        if (isRecycling) {
            // 正在回收中，延后到下一次消息处理时再回收
            handler.obtainMessage(1, resource).sendToTarget();
            return;
        }

        // The flag is set only around the call; if recycle() throws it stays true and later calls are
        // always posted.
        isRecycling = true;
        resource.recycle();
        isRecycling = false;
    }

    private static class ResourceRecyclerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message code 1, as posted above, is handled; other codes fall through to the
            // Handler.
            if (msg.what == 1) {
                // Recycled directly, without the flag, since the looper handles one message at a
                // time.
                Resource<?> previous = (Resource<?>) msg.obj;
                previous.recycle();
                return true;
            }
            return false;
        }
    }
}
