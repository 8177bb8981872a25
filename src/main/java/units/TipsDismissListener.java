/*
 * Click handler shared by the tips layout and every tip view; it cancels the dialog only once
 * canDismiss is set.
 */
package units;

import android.view.View;

class TipsDismissListener implements View.OnClickListener {
    final TipsDialog dialog;

    TipsDismissListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.canDismiss) {
            this.dialog.cancel();
        }

    }
}
