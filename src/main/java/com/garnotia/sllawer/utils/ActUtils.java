package com.garnotia.sllawer.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the open activities so they can all be finished at once, e.g. on logout.
 */
public class ActUtils {

    private static ActUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActUtils() {
    }

    public static synchronized ActUtils getInstance() {
        if (instance == null) {
            instance = new ActUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Stops tracking the activity and finishes it if it is still running.
     */
    public void killActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity except instances of keep.
     */
    public void desAllActivity(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (keep != null && keep.isInstance(activity)) {
                continue;
            }
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
