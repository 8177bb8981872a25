/*
 * Handles clicks on the share button: it plays the button sound, then shares the image at the
 * dialog's current position.
 */
package units;

import android.view.View;

import com.babydrawing.cn.R;

class ShareClickListener implements View.OnClickListener {
    final ImageSliderDialog dialog;

    ShareClickListener(ImageSliderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SoundPlayer.play(dialog.context, R.raw.button);
        dialog.shareImage(dialog.imagePaths.get(dialog.position));
    }
}
