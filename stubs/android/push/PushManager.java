package push;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the push SDK: the alias is this install's push address, made once per process;
 * register has no push service to sign up with, so no message ever arrives.
 */
public class PushManager {
    private static String alias;

    public static synchronized String getAlias() {
        if (alias == null) {
            alias = UUID.randomUUID().toString();
        }
        return alias;
    }

    public static void register(Context context, String alias) {
    }
}
