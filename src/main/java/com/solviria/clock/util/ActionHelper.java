/*
 * Opens store pages for rating this app or listing more apps. Both build a path after the store
 * root. openStore tries the market: scheme first and retries the same path on the web store only
 * when no installed app takes the link.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.solviria.pendulum.christmas.clock.R;

/** Opens store pages: in the store app, or on the web where no store app takes the link. */
public class ActionHelper {
    public void rateApp(Activity activity, String packageName) {
        openStore(activity, "details?id=" + packageName);
    }

    public void showMoreApps(Activity activity) {
        // The query comes from string resources and is URL-encoded before it joins the path.
        openStore(activity, "search?q=" + Uri.encode(activity.getString(R.string.more_apps_query)));
    }

    private void openStore(Activity activity, String page) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + page)));
        }
    }
}
