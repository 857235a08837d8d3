package config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

/**
 * Every call passes its own Context, so implementations need not keep one.
 */
public interface ContextConfigurer {

    void applyTheme(Context context, GlideBuilder theme);


    void applyConfig(Context context, Glide imageLoader);

}
