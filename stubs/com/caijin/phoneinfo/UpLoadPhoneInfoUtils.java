// Stand-in for the phone-info uploader: a tracking upload; plain, collects and sends nothing.
package com.caijin.phoneinfo;

import android.content.Context;
import android.util.Log;

public final class UpLoadPhoneInfoUtils {
    private UpLoadPhoneInfoUtils() {
    }

    public static void getPhoneInfo(Context context) {
        Log.d("UpLoadPhoneInfoUtils", "phone info upload (nothing collected or sent)");
    }
}
