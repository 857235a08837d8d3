/*
 * Configures Glide in three ways: plain string models load through a loader that adds a fixed pair
 * of request headers, GlideUrl models load through an OkHttp client, and the bitmap decode format
 * follows the device's low-memory flag. Glide calls registerComponents and applyOptions itself;
 * the nested loader and its factory are reached only through the String registration.
 */
package com.seldetec.common.configuration;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers loaders for string models and for GlideUrl models, and chooses the bitmap config from
 * the device's memory state.
 */
public class GlideConfigurationModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
        // A String model is used verbatim as the request URL (see getUrl), and every request made
        // this way carries the same static headers.
        glide.register(String.class, InputStream.class, new HeaderUrlLoader.HeaderUrlLoaderFactory());
        // The try covers only building the OkHttp client and registering it; on any exception the
        // trace is printed and GlideUrl keeps whatever loader Glide already had.
        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            glide.register(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(builder.build()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService may return null; then no decode format is set and Glide's default stays
        // in effect.
        if (activityManager != null) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            final DecodeFormat preferredConfig;
            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 1000x1000 bitmap takes
            // about 2 MB instead of 4 MB while the system reports low memory.
            if (memoryInfo.lowMemory) {
                preferredConfig = DecodeFormat.PREFER_RGB_565;
            } else {
                preferredConfig = DecodeFormat.PREFER_ARGB_8888;
            }
            builder.setDecodeFormat(preferredConfig);
        }
    }

    private static class HeaderUrlLoader extends BaseGlideUrlLoader<String> {

        /**
         * Built once and shared by every loader instance, every model and every size.
         */
        static final Headers headers = new LazyHeaders.Builder()
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1")
                .addHeader("App-Agent", "DailyUp")
                .build();

        HeaderUrlLoader(Context context) {
            super(context);
        }

        @Override
        protected Headers getHeaders(String model, int width, int height) {
            return headers;
        }

        public static class HeaderUrlLoaderFactory implements ModelLoaderFactory<String, InputStream> {

            @Override
            public StreamModelLoader<String> build(Context context, GenericLoaderFactory factories) {
                // Each build call returns a new loader; the factory holds no resources, so
                // teardown has nothing to release.
                return new HeaderUrlLoader(context);
            }

            @Override
            public void teardown() {
            }
        }

        @Override
        protected String getUrl(String model, int width, int height) {
            // Width and height are ignored, so the same URL is fetched whatever size is requested.
            return model;
        }
    }
}
