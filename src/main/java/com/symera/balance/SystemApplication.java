/*
 * Application object set up once per process: onCreate stores the singleton, then starts LitePal
 * and the image loader, which have to be ready before any screen uses them. Screens register in
 * AddActivity from onCreate and leave through RemoveActivity in onDestroy, as TrackActivity does.
 * Exit finishes whatever is still registered.
 */
package com.symera.balance;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: it sets up the database and the image loader, and keeps the screens that are
 * open so that Exit() can close them all.
 */
public class SystemApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static SystemApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static SystemApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the libraries start, so getInstance already works in any callback they
        // make.
        instance = this;
        LitePal.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void AddActivity(Activity activity) {
        // The contains check keeps a single entry per activity even if it registers twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void RemoveActivity(Activity activity) {
        // Removing an activity that is not in the list changes nothing.
        activities.remove(activity);
    }

    /**
     * Finishes every open screen; the process goes on, so the caller can start the next one.
     */
    public void Exit() {
        // Loops over a copy so that a RemoveActivity call made while finishing cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing afterwards also drops activities whose onDestroy has not yet run to remove
        // them.
        activities.clear();
    }
}
