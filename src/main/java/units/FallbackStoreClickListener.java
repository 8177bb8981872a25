/*
 * Opens the store page of the ad app at a fixed index in AdManager.apps. It tries the market URL
 * first and falls back to the web URL when no activity can handle the market one.
 */
package units;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class FallbackStoreClickListener implements View.OnClickListener {
    final int index;
    final Activity activity;

    FallbackStoreClickListener(int i, Activity a) {
        index = i;
        activity = a;
    }

    @Override
    public void onClick(View view) {
        // The index is looked up at click time, so AdManager.apps must still hold an entry there.
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AdManager.apps.get(index).getMarketUrl()));
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AdManager.apps.get(index).getWebUrl()));
            activity.startActivity(goToMarket);
        }
    }
}
