/*
 * Plays the button sound, then has the owning GalleryActivity show its delete dialog for the
 * slider's current image; host.context must be a GalleryActivity or the cast throws.
 */
package units;

import android.view.View;

import com.babydrawing.cn.R;
import com.garvarel.pen.GalleryActivity;

class DeletePictureClickListener implements View.OnClickListener {

    final ImageSliderDialog host;

    DeletePictureClickListener(final ImageSliderDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.play(this.host.context, R.raw.button);

        ((GalleryActivity) this.host.context).showDeleteDialog(this.host.imagePaths.get(this.host.position), this.host);
    }
}
