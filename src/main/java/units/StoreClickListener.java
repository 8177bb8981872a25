/*
 * Opens the web URL of the ad app at a fixed index in AdManager.apps when clicked, and does
 * nothing if no app can view it.
 */
package units;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class StoreClickListener implements View.OnClickListener {
        final int index;
        final Activity activity;

        StoreClickListener(int i, Activity a) {
            index = i;
            activity = a;
        }

        @Override
        public void onClick(View view) {
            // Unlike the fallback listener, this one makes no market-link attempt.
            try {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.apps.get(index).getWebUrl()));
                activity.startActivity(goToMarket);

            } catch (ActivityNotFoundException e) { }
        }
    }
