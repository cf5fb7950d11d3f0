/*
 * Keeps a process-wide list of activities so they can be finished together. addActivity first
 * drops entries that are already finishing or destroyed. exit finishes the rest and empties the
 * list. Both methods lock the single instance.
 */
package cn.zenrerio.lib.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the open activities; exit() finishes them all (the process is left running).
 */
public class ExitApplication {

    private static ExitApplication instance = new ExitApplication();

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
            Activity old = it.next();
            // Pruning here keeps the list from holding dead activities between exit calls.
            if (old.isFinishing() || old.isDestroyed()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    public synchronized void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
