package config;

import android.content.Context;

import v.g_2;
import v.h_2;

/**
 * Every call passes its own Context, so implementations need not keep one.
 */
public interface ContextConfigurer {

    void applyTheme(Context context, h_2 theme);


    void applyConfig(Context context, g_2 imageLoader);

}
