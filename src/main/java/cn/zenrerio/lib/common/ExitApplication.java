package cn.zenrerio.lib.common;

import android.app.Activity;

import java.util.ArrayList;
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
