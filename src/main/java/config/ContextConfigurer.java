/*
 * Declares two hooks that each receive a Context: one configures a GlideBuilder, the other a Glide
 * instance.
 */
package config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public interface ContextConfigurer {

    void applyOptions(Context context, GlideBuilder builder);


    void registerComponents(Context context, Glide glide);

}
