/*
 * Application subclass that creates one video caching proxy server for the process on first
 * request and hands the same instance out through a static accessor.
 */
package com.cydedor.activity;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class AppController extends Application {

    private HttpProxyCacheServer proxy;

    /**
     * Synchronized on the class, so two first calls build only one server; the cast requires the
     * application context to be an AppController.
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        AppController app = (AppController) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return app.proxy;
    }
}
