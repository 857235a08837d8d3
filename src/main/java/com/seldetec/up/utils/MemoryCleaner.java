package com.seldetec.up.utils;

import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;

import app.util2.FileUtils;

/**
 * Storage checks before a download, and the system's storage cleaner for when space runs out.
 */
public class MemoryCleaner {

    /**
     * @return whether the storage has sizeMb megabytes free
     */
    public static boolean hasFreeSpace(Context context, int sizeMb) {
        // Integer division rounds the free space down to whole megabytes, so 1,572,864 free bytes
        // count as 1 MB and a request for 2 fails.
        return FileUtils.getAvailableStorage() / (1024 * 1024) >= sizeMb;
    }

    /**
     * resolveActivity returns null where no installed activity handles ACTION_MANAGE_STORAGE.
     */
    public static boolean hasOptimizer(Context context) {
        return cleanerIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the storage cleaner, where the system has one.
     */
    public static void launchOptimizer(Context context) {
        // Checked first because startActivity throws when no activity takes the intent.
        if (hasOptimizer(context)) {
            context.startActivity(cleanerIntent());
        }
    }

    private static Intent cleanerIntent() {
        return new Intent(StorageManager.ACTION_MANAGE_STORAGE);
    }
}
