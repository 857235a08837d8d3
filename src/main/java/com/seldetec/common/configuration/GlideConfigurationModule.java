package com.seldetec.common.configuration;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import h0.d_2;
import h0.e_2;
import h0.j_2;
import h0.m_2;

import java.io.InputStream;

import v.g_2;
import v.h_2;

/**
 * Registers loaders for string models and for d_2 models, and chooses the bitmap config from the
 * device's memory state.
 */
public class GlideConfigurationModule implements s0.a_2 {

    @Override
    public void a(Context context, g_2 imageLoader) {
        // String models go through HeaderUrlLoader so every request carries the fixed headers
        // below.
        imageLoader.s(String.class, InputStream.class, new HeaderUrlLoader.HeaderUrlLoaderFactory());
        // A failure while building the OkHttp client is only printed, so the string loader
        // registered above stays in place.
        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            imageLoader.s(d_2.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(builder.build()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void b(Context context, h_2 builder) {
        // If the service is null, the builder is left with its default bitmap config.
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            final a0.a_2 preferredConfig;
            // Under low memory, RGB_565 uses 2 bytes per pixel instead of 4, which halves decode
            // size.
            if (memoryInfo.lowMemory) {
                preferredConfig = a0.a_2.PREFER_RGB_565;
            } else {
                preferredConfig = a0.a_2.PREFER_ARGB_8888;
            }
            builder.b(preferredConfig);
        }
    }

    private static class HeaderUrlLoader extends j0.a_2<String> {

        /**
         * Built once and shared by every loader instance; the same headers go with every URL and
         * size.
         */
        static final e_2 headers = new j_2.a_2()
                .b("User-Agent", "Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1")
                .b("App-Agent", "DailyUp")
                .c();

        HeaderUrlLoader(Context context) {
            super(context);
        }

        @Override
        protected e_2 b(String mode, int width, int height) {
            return headers;
        }

        public static class HeaderUrlLoaderFactory implements m_2<String, InputStream> {

            @Override
            public j0.e_2<String> a(Context context, h0.c_2 factories) {
                return new HeaderUrlLoader(context);
            }

            @Override
            public void b() {
            }
        }

        /**
         * The model string is used as the URL unchanged; width and height are ignored.
         */
        @Override
        protected String c(String model, int width, int height) {
            return model;
        }
    }
}
