/*
 * Sets the dialog's touch scales once, on the palette view's first layout: the view's size divided
 * by 800x1000 in portrait or 1000x800 in landscape. For example, a 400x500 portrait view gives 0.5
 * for both scales.
 */
package units;

import android.content.res.Configuration;
import android.view.ViewTreeObserver;

class PaletteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ColorPaletteDialog dialog;

    PaletteLayoutListener(ColorPaletteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        if(dialog.firstLayout) {
            if(dialog.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.scaleX = dialog.palette.getWidth() / 800f;
                dialog.scaleY = dialog.palette.getHeight() / 1000f;
            } else {
                dialog.scaleX = dialog.palette.getWidth() / 1000f;
                dialog.scaleY = dialog.palette.getHeight() / 800f;
            }
            dialog.firstLayout = false;
        }
    }
}
