/*
 * Opens a uri by starting a VIEW intent from the given context.
 */
package cn.veltelio.mlink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts a deep link. Like startActivity, it throws when no app handles the uri.
 */
public class MLinkIntentBuilder {
    public static void buildIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed when the context is not an activity, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
