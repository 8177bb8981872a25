/*
 * Shows the gallery's images one at a time in a full-screen dialog; swiping moves through the
 * list, wrapping at both ends, and buttons share, delete or edit the shown picture. Three image
 * views inside a ViewAnimator take turns: each new image is decoded into the view that becomes
 * current. currentBitmap and previousBitmap hold the two most recent bitmaps. onStart sets
 * contentReady once the views are filled, and the BitmapRecycleThread started in onStop waits for
 * it before recycling. The IdleWatcherThread started in onCreate reads lastTouchTime and the
 * stopped and cancelled flags to manage orientation.
 */
package units;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.babydrawing.cn.R;
import com.garvarel.pen.ColoringBook;
import com.garvarel.pen.GalleryActivity;
import com.garvarel.pen.TrackerType;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class ImageSliderDialog extends Dialog implements View.OnTouchListener {
    private ViewAnimator viewAnimator;
    private Typeface font;
    private TextView dateView;
    /**
     * A single-permit semaphore: a swipe goes ahead only if tryAcquire succeeds, and this class
     * only acquires it.
     */
    Semaphore swipeLock;
    /**
     * onStart appends image1, image2 and image3 in that order; imageIndex picks the entry that
     * receives the next bitmap.
     */
    ArrayList<ImageView> imageViews;
    /**
     * Kept in 0..2 by the modulo arithmetic in the swipe handlers.
     */
    int imageIndex;
    /**
     * Index into imagePaths of the shown image; the swipe handlers wrap it into 0..size-1.
     */
    int position;
    ArrayList<String> imagePaths;
    Context context;

    /**
     * When true, onStop asks the gallery activity to refresh.
     */
    private boolean needsGalleryRefresh = false;

    Tracker tracker;

    // touch-down position
    float touchDownX, touchDownY;

    // IdleWatcherThread
    long lastTouchTime = 0;
    Thread timerThread;
    /**
     * Either flag ends the IdleWatcherThread loop; onStop sets stopped.
     */
    boolean stopped = false;
    boolean cancelled = false;

    /**
     * BitmapRecycleThread polls this flag and does nothing until onStart sets it at its end.
     */
    boolean contentReady = false;
    private GalleryActivity gallery;

    /**
     * previousBitmap keeps the bitmap that this one replaced, so both can be recycled after the
     * dialog stops.
     */
    Bitmap currentBitmap;
    Bitmap previousBitmap;

    public ImageSliderDialog(Context context, int theme, ArrayList<String> imageList, int pos) {
        super(context, theme);
        // The paths are copied into a new list, so later adds or removes in the caller's list do
        // not shift positions here.
        imagePaths = new ArrayList<String>(imageList);
        position = pos;
        this.context = context;
        // The context has to be a GalleryActivity; any other context fails this cast.
        gallery = (GalleryActivity) this.context;
        imageViews = new ArrayList<ImageView>();
        swipeLock = new Semaphore(1);
        // BitmapLoader's sample mode is shared static state; mode 1 is the value that both this
        // dialog and BitmapLoadTask restore after switching to mode 2.
        BitmapLoader.setSampleMode(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ImageSliderDialog", "onCreate");
        // Orientation is applied before super.onCreate; the idle watcher started below later hands
        // it back to the sensor.
        OrientationHelper.applyOrientation((GalleryActivity) context);
        super.onCreate(savedInstanceState);

        // The application object has to be ColoringBook; its app tracker records a screen view
        // under this dialog's name.
        tracker = ((ColoringBook) context.getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);
        tracker.setScreenName("com.garvarel.pen.units.ImageSliderDialog");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Setting the time at open makes the idle watcher switch to sensor orientation about a
        // second after the dialog appears.
        lastTouchTime = System.currentTimeMillis();
        timerThread = new IdleWatcherThread(this);
        timerThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ImageSliderDialog", "onStop");
        // Ends the idle watcher's loop, after which it restores sensor orientation one last time.
        stopped = true;
        gallery = null;
        if (needsGalleryRefresh) {
            ((GalleryActivity) context).refreshGallery();
        }
        (new BitmapRecycleThread(this)).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The content view, views and listeners are set up on every start, not once in onCreate.
        setContentView(R.layout.image_slider);
        Log.d("ImageSliderDialog", "onStart");

        BufferedInputStream bufferedInputStream = null;
        File file = null;

        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        viewAnimator = (ViewAnimator) this.findViewById(R.id.va);

        imageViews.add((ImageView) this.findViewById(R.id.image1));
        imageViews.add((ImageView) this.findViewById(R.id.image2));
        imageViews.add((ImageView) this.findViewById(R.id.image3));

        try {
            file = new File(imagePaths.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the file cannot be opened, the stream stays null and is passed to decodeStream as
            // it is.
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        currentBitmap = BitmapLoader.decodeStream(context, bufferedInputStream);
        if (bufferedInputStream != null) try { bufferedInputStream.close(); } catch (IOException e) { }
        // The first image goes into the middle view (index 1), and showNext below moves the
        // animator from child 0 to that child.
        imageIndex = 1;
        imageViews.get(imageIndex).setImageBitmap(currentBitmap);

        viewAnimator.setOnTouchListener(this);
        viewAnimator.showNext();

        font = Typeface.createFromAsset(context.getAssets(), "fonts/comic.ttf");
        dateView = (TextView)findViewById(R.id.createdDate);
        dateView.setTypeface(font);
        Date date = new Date(file.lastModified());

        String text = null;
        // In portrait the date goes on a new line under the label, and in landscape it follows on
        // the same line, in dd.MM.yyyy format.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            text = context.getResources().getString(R.string.created) + " \n" + new SimpleDateFormat("dd.MM.yyyy").format(date);
        }
        else {
            text = context.getResources().getString(R.string.created) + " " + new SimpleDateFormat("dd.MM.yyyy").format(date);
        }
        dateView.setText(text);



        ImageButton share = (ImageButton)findViewById(R.id.btnShare);
        share.setOnClickListener(new ShareClickListener(this));
        Button delete = (Button)findViewById(R.id.btnDelete);
        delete.setOnClickListener(new DeletePictureClickListener(this));
        Button edit = (Button)findViewById(R.id.btnEdit);
        edit.setOnClickListener(new EditPictureClickListener(this));

        delete.setTypeface(font);
        edit.setTypeface(font);

        AdManager.prepare();
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.AdContainer);
        // The banner is attached to the AdContainer view inside this dialog, with the owning
        // activity passed as the Activity.
        AdManager.attachBanner((Activity) context, adContainer);

        // Set last, so the recycle thread cannot run while the views above are still being filled.
        contentReady = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Both coordinates are kept: X decides the swipe direction on release, and X and Y
                // together decide a tap.
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;

            // On release, horizontal travel decides the gesture: more than +100 px goes to the
            // previous image and less than -100 px to the next. A total movement under 20 px is a
            // tap that closes the dialog, and anything else does nothing.
            case MotionEvent.ACTION_UP:
                // swipe right
                if (event.getX() - touchDownX > 100) {
                    // tryAcquire fails while an earlier swipe holds the permit, so a second swipe
                    // in that time is dropped, not queued.
                    if (swipeLock.tryAcquire()) {
                        OrientationHelper.applyOrientation((GalleryActivity) context);
                        // Recording the touch lets the idle watcher hand orientation back to the
                        // sensor one second after this swipe.
                        lastTouchTime = System.currentTimeMillis();
                        viewAnimator.setInAnimation(slideInFromLeft());
                        viewAnimator.setOutAnimation(slideOutToRight());
                        // Wraps from the first image to the last; with 5 paths, position 0 becomes
                        // 4.
                        if (position == 0) {
                            position = imagePaths.size() - 1;
                        } else {
                            position--;
                        }

                        try {
                            // Keeps the gallery's selected position in step with the slider; any
                            // exception is printed and the swipe carries on.
                            gallery.setPosition(position);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Steps the view index forward cyclically, 1 -> 2 -> 0 -> 1, in step with
                        // showNext below.
                        imageIndex = (imageIndex + 1) % 3;

                        BufferedInputStream bufferedInputStream = null;
                        File file = null;
                        try {
                            file = new File(imagePaths.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // show bitmap
                        previousBitmap = currentBitmap;
                        // This decode uses whatever sample mode BitmapLoader holds at the moment;
                        // the left swipe switches to mode 2 first.
                        currentBitmap = BitmapLoader.decodeStream(context, bufferedInputStream, (short)4);
                        if (bufferedInputStream != null) try { bufferedInputStream.close(); } catch (IOException e) { }
                        // The bitmap is set on the incoming view before showNext, so it is already
                        // visible when the slide starts.
                        imageViews.get(imageIndex).setImageBitmap(currentBitmap);

                        viewAnimator.showNext();

                        // date
                        Date date = new Date(file.lastModified());
                        // Unlike onStart, the date here always follows the label on the same line,
                        // whatever the orientation.
                        String text = context.getResources().getString(R.string.created) + " " + new SimpleDateFormat("dd.MM.yyyy").format(date);
                        dateView.setText(text);

                        // load and show bitmap in separate thread
                        ImageLoadTask imageLoadTask = new ImageLoadTask(this);
                        imageLoadTask.execute(new InputStream[] { bufferedInputStream });
                    }
                }
                // swipe left
                else if (event.getX() - touchDownX < -100) {
                    if (swipeLock.tryAcquire()) {
                        OrientationHelper.applyOrientation((GalleryActivity) context);
                        lastTouchTime = System.currentTimeMillis();
                        viewAnimator.setInAnimation(slideInFromRight());
                        viewAnimator.setOutAnimation(slideOutToLeft());
                        // Wraps from the last image to the first; with 5 paths, position 4 becomes
                        // 0.
                        if (position == imagePaths.size() - 1) {
                            position = 0;
                        } else {
                            position++;
                        }

                        try {
                            gallery.setPosition(position);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Adding 2 modulo 3 steps the view index back by one, 1 -> 0 -> 2 -> 1, in
                        // step with showPrevious below.
                        imageIndex = (imageIndex + 2) % 3;

                        BufferedInputStream bufferedInputStream = null;
                        File file = null;
                        try {
                            file = new File(imagePaths.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // show bitmap
                        previousBitmap = currentBitmap;
                        // Mode 2 holds only for this decode and is set back to 1 after the stream
                        // is closed.
                        BitmapLoader.setSampleMode(2);
                        currentBitmap = BitmapLoader.decodeStream(context, bufferedInputStream, (short)4);
                        if (bufferedInputStream != null) try { bufferedInputStream.close(); } catch (IOException e) { }
                        BitmapLoader.setSampleMode(1);
                        imageViews.get(imageIndex).setImageBitmap(currentBitmap);

                        viewAnimator.showPrevious();

                        // date
                        Date date = new Date(file.lastModified());
                        String text = context.getResources().getString(R.string.created) + " " + new SimpleDateFormat("dd.MM.yyyy").format(date);
                        dateView.setText(text);

                        // load and show bitmap in separate thread
                        ImageLoadTask imageLoadTask = new ImageLoadTask(this);
                        imageLoadTask.execute(new InputStream[] { bufferedInputStream });
                    }
                }
                else if (Math.sqrt(Math.pow(event.getX() - touchDownX, 2) + Math.pow(event.getY() - touchDownY, 2)) < 20) {
                    dismiss();
                }
                break;
        }
        // Returning true consumes every event, so this listener also receives the ACTION_UP that
        // follows each ACTION_DOWN.
        return true;
    }

    // prepares animation for left swipe
    private Animation slideInFromRight() {
        // Starts one parent width to the right and slides into place over 200 ms, speeding up as
        // it goes.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    // prepares animation for left swipe
    private Animation slideOutToLeft() {
        // Slides from its place to one parent width to the left over 200 ms, accelerating.
        Animation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outToLeft.setDuration(200);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    // prepares animation for right swipe
    private Animation slideInFromLeft() {
        // Mirror of slideInFromRight: starts one parent width to the left.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    // prepares animation for right swipe
    private Animation slideOutToRight() {
        // Mirror of slideOutToLeft: moves one parent width to the right.
        Animation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outToRight.setDuration(200);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    // share image
    final void shareImage(String file)
    {
        File savedFile = new File(file);
        FileInputStream fInpStream = null;
        Bitmap bm = null;
        try
        {
            fInpStream = new FileInputStream(savedFile);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        // The decoded picture is copied as a mutable ARGB_8888 bitmap so a Canvas can draw on it;
        // if decoding gives null, copy throws NullPointerException and the share stops before any
        // analytics event.
        bm = BitmapLoader.decodeStream(context, fInpStream);
        try { fInpStream.close(); } catch (IOException e) { }
        Bitmap bitmap;
        try
        {
            bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return;
        }

        //analytics
        tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("Share_button").setValue(0L).build());

        Canvas c = new Canvas(bitmap);
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
        // The watermark image is drawn in the top-right corner, its right edge flush with the
        // bitmap's.
        c.drawBitmap(watermark, bitmap.getWidth() - watermark.getWidth(), 0, new Paint());

        Paint pen = new Paint();
        // Text size and band height scale with the shorter screen side against 800 px; a 480 px
        // side gives 0.6, so a text size of round(10.8) = 11 and a band round(18) = 18 px tall.
        float multiplier = Math.min(AppState.screenWidthPx, AppState.screenHeightPx) / 800.0f;
        pen.setTextSize(Math.round(18 * multiplier));
        pen.setColor(Color.parseColor("#f8bd88"));
        pen.setStyle(Paint.Style.FILL);
        // A filled band across the bottom, 30 scaled px tall, drawn before the text so it sits
        // behind it.
        c.drawRect(new Rect(0, bitmap.getHeight() - Math.round(30 * multiplier), bitmap.getWidth(), bitmap.getHeight()), pen);

        pen.setColor(Color.parseColor("#8f4400"));
        pen.setStyle(Paint.Style.STROKE);
        pen.setTextAlign(Paint.Align.LEFT);
        // Today's date in dd.MM.yyyy with the UK locale, drawn 10 px from the left edge and 10
        // scaled px above the bottom; the watermark text below is right-aligned 10 px from the
        // right edge.
        c.drawText(new SimpleDateFormat("dd.MM.yyyy", Locale.UK).format(Calendar.getInstance().getTime()), 10, bitmap.getHeight() - Math.round(10*multiplier), pen);
        pen.setTextAlign(Paint.Align.RIGHT);
        c.drawText(context.getResources().getString(R.string.watermark_text), bitmap.getWidth() - 10, bitmap.getHeight() - Math.round(10 * multiplier), pen);
        FileOutputStream fOutStream = null;
        // Every share writes to the same FingerPen/share/share.png on external storage, replacing
        // the previous one.
        File f = Environment.getExternalStorageDirectory();
        File f2 = new File(f, "FingerPen/share/");
        f2.mkdirs();
        File shareFile = new File(f, "FingerPen/share/" + "share.png");
        try
        {
            fOutStream = new FileOutputStream(shareFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
            fOutStream.flush();
            fOutStream.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            try { fOutStream.close(); } catch (IOException e2) { }
            return;
        }
        Uri uri = Uri.fromFile(shareFile);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        MusicPlayer.pause();
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(shareIntent);
    }
}
