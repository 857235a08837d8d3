package app.util2;

import android.content.Context;

import com.tv.loveyoga.hz.R;

/**
 * The distribution channel this build is published on (the "c" parameter of every request).
 */
public class ChannelInfo {

    /**
     * Read from a string resource, so each build's resources decide the channel.
     */
    public static String getChannel(Context context) {
        return context.getString(R.string.channel);
    }
}
