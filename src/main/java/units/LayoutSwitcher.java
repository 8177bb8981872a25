/*
 * Replaces the activity's whole content view, choosing main when buttonsBottom is true and main2
 * otherwise.
 */
package units;

import android.app.Activity;

import com.babydrawing.cn.R;

public class LayoutSwitcher {

    private Activity activity;

    public LayoutSwitcher(Activity activity) {
        this.activity = activity;
    }

    public void setMainLayout(boolean buttonsBottom) {
        if(buttonsBottom) {
            activity.setContentView(R.layout.main);
        } else {
            activity.setContentView(R.layout.main2);
        }
    }
}
