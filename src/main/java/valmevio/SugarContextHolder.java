package valmevio;

import android.content.Context;

import java.util.Collections;
import java.util.WeakHashMap;

public class SugarContextHolder {
    private static SugarContextHolder instance;
    
    private com.orm.c_2 database;

    private SugarContextHolder(Context context) {
        com.orm.b_2.d(context);
        this.database = new com.orm.c_2(context);
        Collections.synchronizedMap(new WeakHashMap());
    }

    private void closeDatabase() {
        if (database != null) {
            database.a().close();
        }
    }

    public static SugarContextHolder getInstance() {
        if (instance == null) {
            // Throws until init has run. terminate does not clear instance, so afterwards this
            // still returns the old holder.
            throw new NullPointerException("SugarContext has not been initialized properly. Call SugarContext.init(Context) in your Application.onCreate() method and SugarContext.terminate() in your Application.onTerminate() method.");
        }
        return instance;
    }

    public static void init(Context context){
        // Each call replaces the previous instance without closing its database.
        instance = new SugarContextHolder(context);
    }

    public static void terminate(){
        if (instance == null) {
            return;
        }
        instance.closeDatabase();
    }

    protected com.orm.c_2 getDatabase() {
        return this.database;
    }
}
