/*
 * Keeps one process-wide holder that initializes the Sugar ORM context and creates a SugarDb for
 * it. init replaces any earlier holder, getInstance throws until init has run, and terminate
 * closes the underlying database.
 */
package valmevio;

import android.content.Context;

public class SugarContextHolder {
    private static SugarContextHolder instance;
    
    private com.orm.SugarDb database;

    private SugarContextHolder(Context context) {
        com.orm.SugarContext.init(context);
        this.database = new com.orm.SugarDb(context);
    }

    private void closeDatabase() {
        if (database != null) {
            database.getDB().close();
        }
    }

    public static SugarContextHolder getInstance() {
        if (instance == null) {
            // terminate does not clear the instance, so this check still passes after it and only
            // catches calls made before init.
            throw new NullPointerException("SugarContext has not been initialized properly. Call SugarContext.init(Context) in your Application.onCreate() method and SugarContext.terminate() in your Application.onTerminate() method.");
        }
        return instance;
    }

    public static void init(Context context){
        instance = new SugarContextHolder(context);
    }

    public static void terminate(){
        if (instance == null) {
            return;
        }
        instance.closeDatabase();
    }

    protected com.orm.SugarDb getDatabase() {
        return this.database;
    }
}
