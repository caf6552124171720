/*
 * Keeps a static list of added activities. finishAll finishes those not already finishing, then
 * empties the list.
 */
package edu.cmu.pocketsphinx.demo.udp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局的 Activity 栈，finishAll 关闭所有加入过且未结束的界面
 */
public class ActivityController {
    /**
     * Static, so the listed activities stay referenced until finishAll clears them.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared only after the loop, so the list is not changed while it is being iterated.
        activities.clear();
    }
}
