/*
 * Builds an explicit intent to an activity in the cn.veltelio package, found by its simple name,
 * and starts it.
 */
package cn.veltelio.common;

import android.content.Context;
import android.content.Intent;

/**
 * Starts one of the SDK's activities by name, in a new task, with the key and url as extras.
 */
public class ActivityLauncher {
    private final Context context;
    private final String activityName;

    public ActivityLauncher(Context context, String activityName) {
        this.context = context;
        this.activityName = activityName;
    }

    public void launch(String key, String url) {
        // A name that matches no declared activity makes startActivity throw
        // ActivityNotFoundException.
        Intent intent = new Intent().setClassName(context, "cn.veltelio." + activityName);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass an application context, which cannot start an
        // activity without it.
        intent.putExtra("key", key).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
