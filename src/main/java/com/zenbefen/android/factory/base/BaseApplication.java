package com.zenbefen.android.factory.base;

import android.app.Application;
import android.content.Context;

/**
 * The factory's application context. The factory runs inside whatever Application the manifest
 * names, so the first factory screen binds this to that application's context.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** Binds the factory to the running application (again when it has changed). */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.getBaseContext() != app) {
            BaseApplication application = new BaseApplication();
            application.attachBaseContext(app);
            instance = application;
        }
    }
}
