// Stand-in for the Umeng analytics start-up hook: a tracking upload; plain, sends nothing.
package com.umeng.example.analytics;

import android.app.Activity;
import android.util.Log;

public final class MyUm {
    private MyUm() {
    }

    public static void ac(Activity activity) {
        Log.d("MyUm", "analytics start (nothing sent)");
    }
}
