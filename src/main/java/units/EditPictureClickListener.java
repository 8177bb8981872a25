/*
 * Opens the drawing screen for the image now shown in the slider. The file path is cut to the part
 * after "/FingerPen/" and split on "-" into a category and a name, which are looked up in
 * AppState's category and project lists. When the pair is found, DrawingActivity gets that name
 * and category; otherwise it gets category free_sample and name "empty". Both branches send an
 * analytics event, pass the shortened path as the photo extra and finish the gallery activity.
 */
package units;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.babydrawing.cn.R;
import com.google.android.gms.analytics.HitBuilders;
import com.garvarel.pen.DrawingActivity;
import com.garvarel.pen.GalleryActivity;

class EditPictureClickListener implements View.OnClickListener {

    final ImageSliderDialog host;

    EditPictureClickListener(final ImageSliderDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        String filename = this.host.imagePaths.get(this.host.position);
        Log.d("ImageSliderDialog", "image: " + filename);
        // The non-greedy pattern removes everything up to and including the first "/FingerPen/",
        // so "/x/FingerPen/animals-cat-7.png" becomes "animals-cat-7.png"; a path without that
        // segment is left as it is.
        filename = filename.replaceFirst("^.*?/FingerPen/", "");
        Log.d("ImageSliderDialog", "fileName = " + filename);
        String[] tokens = filename.split("-");
        String category = "";
        String name = "";
        // Only a name with exactly three dash-separated parts sets the fields: "animals-cat-7.png"
        // gives category "animals" and name "cat", while any other count leaves both as empty
        // strings.
        if (tokens.length == 3) {
            category = tokens[0];
            name = tokens[1];
        }
        Log.d("ImageSliderDialog", "looking for image " + name + " in category " + category);
        boolean found = false;
        // The two lists are indexed together: the projects of categories.get(i) are held in
        // categoryProjects.get(i).
        for (int i = 0; i < AppState.categories.size(); i++) {
            String categoryName = AppState.categories.get(i).getName();
            Log.d("ImageSliderDialog", "checking category " + categoryName);
            if (categoryName.equals(category)) {
                for (int j = 0; j < AppState.categoryProjects.get(i).size(); j++) {
                    String projectName = AppState.categoryProjects.get(i).get(j).getName();
                    Log.d("ImageSliderDialog", "checking image " + projectName);
                    if (projectName.equals(name)) {
                        Log.d("ImageSliderDialog", "image " + projectName + " matches!");
                        found = true;
                        break;
                    }
                }
                // Stops at the first category whose name matches, whether or not a project
                // matched, so a later category with the same name is never searched.
                break;
            }
        }
        if (found) {
            SoundPlayer.play(this.host.context, R.raw.button);
            GalleryActivity a = (GalleryActivity) this.host.context;

            host.tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("edit picture").setValue(0L).build());

            Intent intent = new Intent(this.host.context, DrawingActivity.class);
            intent.putExtra("from", "GalleryActivity");
            intent.putExtra("photo", filename);
            intent.putExtra("name", name);
            intent.putExtra("category", category);
            a.startActivity(intent);
            a.finish();
        } else {
            SoundPlayer.play(this.host.context, R.raw.button);
            GalleryActivity a = (GalleryActivity) this.host.context;

            host.tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("edit picture: empty").setValue(0L).build());

            Intent intent = new Intent(this.host.context, DrawingActivity.class);
            intent.putExtra("from", "GalleryActivity");
            intent.putExtra("photo", filename);
            intent.putExtra("name", "empty");
            intent.putExtra("category", "free_sample");
            a.startActivity(intent);
            a.finish();
        }
    }
}
