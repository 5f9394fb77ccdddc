/*
 * Keeps static references to activities keyed by class name, in insertion order, so re-adding a
 * class replaces its activity but keeps its first position.
 */
package com.velritec.fgsdk.module.activity;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App的Activity回退栈
 */
public class ActivityStack {
    // FGSDK中的虚拟Activity回退栈
    private static Map<String, Activity> activities;

    public static Activity getFirstActivity() {
        // Null until the first addActivity call.
        if(activities == null) return null;
        return activities.entrySet().iterator().next().getValue();
    }
    // 将Activity的引用放入回退栈
    public static void addActivity(Activity activity){
        if(activities == null) activities = new LinkedHashMap<>();
        activities.put(activity.getClass().getName(), activity);
    }
}
