/*
 * Holds app-wide static settings: feature flags, ad unit id arrays and ad timing limits, a table
 * of color strings, and two lookups. colorForName turns a six-digit hex key without "#", or the
 * words "white" or "rainbow", into one of the stored color strings, and ColorPaletteDialog feeds
 * its swatch keys through it. levelForCategory turns a category name into an integer level.
 * getTestDeviceIds builds its list on the first call and returns that same list on every later
 * call.
 */
package units;

import java.util.ArrayList;

public class AppConfig {

    public static ArrayList<String> testDeviceIds;
    public static final Boolean debugMode = false;
    public static final Boolean testMode = false;
    public static final String[] bannerAdIds = {"YOUR_BANNER_AD_UNIT_ID"};
    public static final String[] interstitialAdIds = {"YOUR_INTERSTITIAL_AD_UNIT_ID"};
    public static final String[] nativeAdIds = {"YOUR_NATIVE_AD_UNIT_ID"};
    public static final String[] splashAdIds = {"YOUR_SPLASH_AD_UNIT_ID"};
    public static final String[] rewardAdIds = {"YOUR_REWARD_AD_UNIT_ID"};
    public static final Boolean adsEnabled = false;
    public static int screenType = 2;
    /**
     * Computed once when the class initializes, so it keeps the value screenType had then. With
     * screenType 2 it is true. Assigning screenType later does not change it.
     */
    public static final boolean isLandscape = (screenType == 2);
    public static final Integer minAdChances = 3;
    /**
     * Milliseconds: 60000 is 60 seconds, and minMsBetweenAds 30000 is 30 seconds.
     */
    public static final Integer minMsAfterStart = 60000;
    public static final Integer minMsBetweenAds = 30000;

    public static String backgroundColor = "#f7f7f7";
    public static String colorAqua = "#00aeef";
    public static String colorPeach = "#f3d0ba";
    public static String colorGreen = "#5dbb47";
    public static String colorOlive = "#6a8a22";
    public static String colorDarkGreen = "#007c3b";
    public static String colorGray = "#8a8c8f";
    public static String colorRed = "#8e1329";
    public static String colorSkyBlue = "#57cbf5";
    public static String colorBrown = "#691e10";
    public static String colorPurple = "#702c91";
    public static String colorNavy = "#22409a";
    public static String colorDarkGray = "#404041";
    public static String colorRust = "#974024";
    public static String colorMagenta = "#af1f8e";
    public static String colorCrimson = "#d71921";
    public static String colorPink = "#ec008c";
    public static String colorLightPink = "#f8bbd5";
    public static String colorOrange = "#f68b1f";
    public static String colorDeepOrange = "#f26122";
    public static String colorYellow = "#ffda00";
    /**
     * Unlike every other color here, this is the word "rainbow" rather than a "#rrggbb" string, so
     * it cannot be handed to a hex color parser the way the others can.
     */
    public static String colorRainbow = "rainbow";
    public static String colorWhite = "#ffffff";

    public static String[] getBannerAdIds() {
        return bannerAdIds;
    }

    /**
     * Splits one comma-separated string into three ids and caches the list in testDeviceIds.
     * Because the same mutable list is returned each time, a caller that adds or removes entries
     * changes what later callers get.
     */
    public static ArrayList<String> getTestDeviceIds() {
        if(testDeviceIds == null) {
            testDeviceIds = new ArrayList<String>();
            String testIds = "TEST_DEVICE_ID_1,TEST_DEVICE_ID_2,TEST_DEVICE_ID_3";
            String[] ids = testIds.split(",");
            for(int i = 0, n = ids.length; i < n; i++) {
                testDeviceIds.add(ids[i]);
            }
        }
        return testDeviceIds;
    }

    /**
     * Tests each key in turn with equals, so a null colorName throws NullPointerException. Any
     * unmatched key falls through to colorGray. For example, "123456" returns "#8a8c8f". So does
     * "ffffff", because white is matched only by the word "white".
     */
    public static String colorForName(String colorName) {
        if(colorName.equals("00aeef")) return colorAqua;
        if(colorName.equals("f3d0ba")) return colorPeach;
        if(colorName.equals("6a8a22")) return colorOlive;
        if(colorName.equals("8a8c8f")) return colorGray;
        if(colorName.equals("8e1329")) return colorRed;
        if(colorName.equals("57cbf5")) return colorSkyBlue;
        if(colorName.equals("691e10")) return colorBrown;
        if(colorName.equals("702c91")) return colorPurple;
        if(colorName.equals("22409a")) return colorNavy;
        if(colorName.equals("404041")) return colorDarkGray;
        if(colorName.equals("974024")) return colorRust;
        if(colorName.equals("af1f8e")) return colorMagenta;
        if(colorName.equals("d71921")) return colorCrimson;
        if(colorName.equals("white")) return colorWhite;
        if(colorName.equals("5dbb47")) return colorGreen;
        if(colorName.equals("007c3b")) return colorDarkGreen;
        if(colorName.equals("ec008c")) return colorPink;
        if(colorName.equals("f8bbd5")) return colorLightPink;
        if(colorName.equals("f68b1f")) return colorOrange;
        if(colorName.equals("f26122")) return colorDeepOrange;
        if(colorName.equals("ffda00")) return colorYellow;
        if(colorName.equals("rainbow")) return colorRainbow;
        return colorGray;
    }

    /**
     * A null category throws on the first equals. An unknown category keeps the starting 0, the
     * same level as "free_sample" and "space". Levels are shared: "animals", "dinosaurs" and
     * "easter" all give 1.
     */
    public static int levelForCategory(String category) {
        int level = 0;
        if(category.equals("free_sample")) {
            level = 0;
        } else if(category.equals("animals")) {
            level = 1;
        } else if(category.equals("dinosaurs")) {
            level = 1;
        } else if(category.equals("numbers_and_letters")) {
            level = 2;
        } else if(category.equals("for_kids")) {
            level = 3;
        } else if(category.equals("for_boys")) {
            level = 4;
        } else if(category.equals("for_girls")) {
            level = 5;
        } else if(category.equals("princesses")) {
            level = 6;
        } else if(category.equals("christmas")) {
            level = 3;
        } else if(category.equals("shapes")) {
            level = 2;
        } else if(category.equals("space")) {
            level = 0;
        } else if(category.equals("easter")) {
            level = 1;
        } else if(category.equals("halloween")) {
            level = 4;
        }
        return level;
    }
}
