package valmevio;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初期化処理を共通化
 */
public class SugarInitializer {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static void initialize(Context context) {
        try {
            SugarContextHolder.init(context);
            // Opens the database as well, so a failure there also keeps the flag false.
            SugarContextHolder.getInstance().getDatabase().getDB();
            initialized.set(true);// 成功时才设置
        } catch (Exception e) {
            // 初期化失败时は false のまま
        }
    }

    public static void shutdown() {
        SugarContextHolder.terminate();
        initialized.set(false);
    }
}
