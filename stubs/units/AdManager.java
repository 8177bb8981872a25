// Stand-in for the banner ad service wrapper: plain; honours AppConfig.adsEnabled (false): no banner, height 0, no apps.
package units;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class AdManager {
    /** Cross-promoted apps from the ad service; no service, so it stays empty. */
    public static final List<GameInfo> apps = new ArrayList<GameInfo>();

    private AdManager() {
    }

    public static boolean isEnabled() {
        return AppConfig.adsEnabled;
    }

    /** No banner service fills a top banner. */
    public static boolean isTopBannerEnabled() {
        return false;
    }

    /** Height of the banner in pixels: 0, as no banner is ever shown. */
    public static int getAdHeight(Context context) {
        return 0;
    }

    // No banner service: the calls below add no view and leave the container as the layout has it.

    public static void prepare() {
    }

    public static void attach(Activity activity) {
    }

    public static void attach(Activity activity, ViewGroup container) {
    }

    public static void attachBanner(Activity activity, ViewGroup container) {
    }

    public static void showBanner(Activity activity, ViewGroup container, int position) {
    }

    public static void showAd(Activity activity, ViewGroup container) {
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static void destroy() {
    }

    public static void pauseAds() {
    }

    public static void resumeAds() {
    }

    public static void destroyAds() {
    }
}
