/*
 * Keeps a static stack of activities that callers push as they open and later pop, remove or
 * finish in bulk. Each removal path also finishes the activity unless it is already finishing.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * Only an Activity context is recorded; an application or other context is ignored.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            pushActivity((Activity) context);
        }
    }

   public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops the first matching entry, so an activity pushed twice leaves its
            // later copy in place.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
    public static void popActivity() {
        if(activityStack.empty()){
            return;
        }
        Activity activity = activityStack.pop();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }


    public static Activity getTopActivity()
    {
        // Throws NoSuchElementException when the stack is empty, while popActivity returns quietly
        // in that case.
        return activityStack.lastElement();
    }


    public static void finishActivitiesOf(Class<?> cls) {
        // iterate over a copy, removeActivity modifies the stack
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Exact class match, so instances of subclasses of cls are kept.
            if (activity.getClass().equals(cls)) {
                removeActivity(activity);
            }
        }
    }

    public static void finishAll() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
