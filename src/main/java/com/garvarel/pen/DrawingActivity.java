/*
 * Runs one coloring screen. onCreate finds the project named in the intent extras and loads its
 * asset image, plus an optional stored photo or a bitmap restored from saved state, then picks the
 * orientation, sizes the DrawingSurface from the screen metrics and wires the tool buttons.
 * onTouch turns finger events into paths, zoom rectangles or fill requests for the surface,
 * depending on toolMode (1 plain color, 2 rainbow, 3 zoom selection, 4 fill). It shares paint,
 * path, lastX/lastY and touchCounter with setPaintColor. playSoundAtPoint hit-tests touches
 * against the project's polygons to play region sounds, and onDestroy recycles every bitmap the
 * activity holds.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.babydrawing.cn.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import units.AdManager;
import units.AppConfig;
import units.AppState;
import units.BitmapLoader;
import units.ColorPaletteDialog;
import units.InterstitialAdWrapper;
import units.MusicPlayer;
import units.OrientationHelper;
import units.PointGroup;
import units.ProjectDescriptor;
import units.TipsDialog;

/**
 * Registered in onCreate as the touch listener of the drawing surface, so every touch on the
 * canvas goes through onTouch.
 */
public class DrawingActivity extends Activity implements OnTouchListener {
	/**
	 * Project image decoded from assets in ARGB_8888; its size is copied into bitmapWidth and
	 * bitmapHeight.
	 */
	Bitmap sourceBitmap;
	/**
	 * Source of the zoom crop in onTouch; recycled in onDestroy.
	 */
	Bitmap scaledBitmap;
	/**
	 * Half-size crop of scaledBitmap drawn at twice the scale and handed to the surface while
	 * zoomed in.
	 */
	private Bitmap zoomedBitmap;
	/**
	 * Photo decoded from external or internal storage when the intent names one; it decides the
	 * orientation before cacheBitmap or the project does.
	 */
	private Bitmap editBitmap;
	/**
	 * Bitmap restored from the saved-state bundle under "CacheBitmap", then given to the surface
	 * to continue editing.
	 */
	private Bitmap cacheBitmap;
	private InterstitialAdWrapper interstitial;
	public ColorPaletteDialog paletteDialog;
	ProjectDescriptor project;
	DrawingSurface surface;
	Context context = this;

	String category;
	/**
	 * True once the user has drawn, filled or restored a saved color; onBackPressed then shows the
	 * save dialog instead of leaving.
	 */
	boolean colorPicked = false;
	boolean busy=false;

	/**
	 * Stroke in progress, in bitmap coordinates; null between strokes and after each rainbow
	 * segment.
	 */
	private Path path;
	Paint paint;
	private Paint cachePaint;
	/**
	 * Last touch point in bitmap coordinates, used as the start of the next curve or rainbow
	 * segment.
	 */
	private float lastX = 0;
	private float lastY = 0;

	boolean paused=false;
	/**
	 * onBackPressed does nothing while this stays true.
	 */
	boolean backEnabled = true;
	
	/**
	 * Reused buffer for reading surface.matrix when mapping touches from view to bitmap
	 * coordinates.
	 */
	private float[] matrixValues = new float[9];
	private Thread scaleThread = null;

	/**
	 * Phase counter of the rainbow colors; it advances on each down event and each rainbow move,
	 * and is reset on up once past 1000000.
	 */
	private int touchCounter = 0;
	private long lastTouchTime;

	/**
	 * Color strings: lastColor and previousColor hold the last plain "#RRGGBB" color, currentColor
	 * is whatever setPaintColor last received (including "rainbow"), and tempColor is the current
	 * rainbow segment color.
	 */
	String lastColor;
	String previousColor; 
	private String tempColor;
	private String currentColor;
	
	/**
	 * 1 plain strokes, 2 rainbow strokes, 3 zoom-rectangle selection, 4 fill on release;
	 * defaultToolMode is what zooming returns to.
	 */
	int toolMode = 1;
	int defaultToolMode = 1;
	
	float scale;
	int bitmapWidth, bitmapHeight;
	
	private RelativeLayout canvasLayout;
	public Button saveButton, zoomButton, undoButton;
	ImageButton pencilButton, tubeButton, dropButton, rubberButton;
	
    String[] colorHexes; //tablica zawierająca zakodowane wartości pięciu kolorów
    /**
     * Index into colorHexes used for the starting color when no color was saved.
     */
    int colorIndex;
	
    private ArrayList<ImageButton> toolButtons;
    private Bitmap backgroundBitmap;
    
	Dialog dialog;
	/**
	 * Read once in onCreate; when false, touches play no region sounds.
	 */
	private Boolean soundEnabled;
    /**
     * Created empty in onCreate so isPlaying and release work before any sound; playSoundAtPoint
     * replaces it on each hit.
     */
    private MediaPlayer player;
    
    
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		Log.d("DrawingActivity", "onCreate");

		// Created before anything else in onCreate.
		interstitial = new InterstitialAdWrapper(this);
        
	    
		AppState.initialize(this);
        AppState.loadCategories(this);
        
		OrientationHelper.applyOrientation(this);
		super.onCreate(savedInstanceState);
		AppState.applyLocale(this);
		// Background music stays paused while drawing; onBackPressed sets its track again when
		// leaving.
		MusicPlayer.pause();

		cacheBitmap = null;
		Bundle extras = getIntent().getExtras();

		// After a restart the surface's last edit bitmap comes back here and later sets the
		// orientation.
		if (savedInstanceState != null)
			cacheBitmap = savedInstanceState.getParcelable("CacheBitmap");

		lastTouchTime = 0;
		
		ProjectDescriptor tmpProject;
		// The intent must carry extras, since getExtras() is dereferenced without a check.
		tmpProject = AppState.findProject(extras.getString("category"), extras.getString("name"));
		if (tmpProject==null){
			Log.d("DrawingActivity","tmpProject is null");
		} else {
			Log.d("DrawingActivity","tmpProject: "+tmpProject.getName());
		}
		// Falls back to an empty default descriptor when no project matches, so later calls on
		// project have an object to work on.
		if (tmpProject!=null)
			project = new ProjectDescriptor(tmpProject);
		else
			project = new ProjectDescriptor();
				
		String photo = extras.getString("photo");

		// The file is looked up in a folder under external storage when it is mounted, otherwise
		// under the app's internal files directory.
		if (photo != null) {
			String rootPath;
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				rootPath = Environment.getExternalStorageDirectory().toString();
			} else {
				rootPath = context.getFilesDir().toString();
			}

			File path = null;
			try {
				path = new File(rootPath + "/FingerPen/" + photo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			BufferedInputStream stream = null;

			try {
				// If the file is missing, stream stays null after the caught exception and is
				// passed to decodeStream as it is.
				stream = new BufferedInputStream(
						new FileInputStream(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			editBitmap = BitmapLoader.decodeStream(context, stream);
			if (stream != null) try { stream.close(); } catch (IOException e) { }
		} else {
			editBitmap = null;
		}
		// orientation 1 = portrait, 0 = landscape; stop here when the helper reports it handled the request
		if (editBitmap != null) {
			// Taller than wide means portrait; a square image counts as landscape. Example:
			// 600x800 gives portrait, 800x800 gives landscape. Each branch returns early when the
			// helper reports it took the request.
			if (editBitmap.getWidth() < editBitmap.getHeight()) {
				if (OrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
					return;
			} else {
				if (OrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
					return;
			}
		} else if (cacheBitmap != null){
			if (cacheBitmap.getWidth() < cacheBitmap.getHeight()) {
				if (OrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
					return;
			} else {
				if (OrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
					return;
			}
		} else {
			// Only the two explicit orientation values trigger a request; any other project value
			// leaves the orientation unchanged.
			if (project.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				if (OrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
					return;
			} else if (project.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				if (OrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
					return;
			}
		}
		
		category = extras.getString("category");

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AssetManager mngr = getAssets();
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);

		// Writes true under the key category plus name, e.g. category "a" and name "b" give key
		// "ab", when the app version is at least the project's version.
		if (AppState.versionCode >= project.getVersion()) {
			Editor editor = prefs.edit();
			editor.putBoolean(project.getCategory() + project.getName(), true);
			editor.commit();
		}

		InputStream in = null;
		// The path uses the category from the extras, not the one stored in the project.
		String fileName = "projects/" + category + "/" + project.getImage();
		Log.d("DrawingActivity", "opening file " + fileName + " from assets");
		try {
			in = mngr.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		sourceBitmap = BitmapLoader.decodeStream(context, in, Bitmap.Config.ARGB_8888);
		if (in != null) try { in.close(); } catch (IOException e) { }
		bitmapWidth = sourceBitmap.getWidth(); 
		bitmapHeight = sourceBitmap.getHeight();	



		Log.e("TAG",""+this.bitmapWidth);

		paletteDialog = new ColorPaletteDialog(context, R.style.DialogSlideAnim);

		setContentView(R.layout.drawing_activity_new);

		
		canvasLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		canvasLayout.invalidate();
		
		// Kept in a field so onDestroy can recycle it; RGB_565 uses two bytes per pixel.
		backgroundBitmap = BitmapLoader.decodeResource(
				this, R.drawable.drawing_activity_bg, Bitmap.Config.RGB_565);
		BitmapDrawable bg_bitmap = new BitmapDrawable(context.getResources(), backgroundBitmap);

		// setBackground exists from API 16; older devices need the deprecated
		// setBackgroundDrawable.
		int sdk = android.os.Build.VERSION.SDK_INT;
        if(sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	canvasLayout.setBackground(bg_bitmap);
        } else {
        	canvasLayout.setBackgroundDrawable(bg_bitmap);
        }
        
		saveButton = (Button) findViewById(R.id.saveButton);
		
		zoomButton = (Button) findViewById(R.id.zoomButton);
		
		undoButton = (Button) findViewById(R.id.undoButton);

		try {
			saveButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/comic.ttf"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		saveButton.setOnClickListener(new SaveImageClickListener(this));
		zoomButton.setOnClickListener(new ZoomToggleClickListener(this));
		undoButton.setOnClickListener(new UndoClickListener(this));
		// Stays disabled until the first finished stroke or fill in onTouch.
		undoButton.setEnabled(false);
		
		surface = (DrawingSurface) findViewById(R.id.surfaceView);
		if (AppConfig.testMode)
			surface.setProject(project);

		if (editBitmap != null)
			surface.setOverlayBitmap(editBitmap, photo);

		if (cacheBitmap != null)
			surface.setBitmapToEdit(cacheBitmap);
		
		surface.setCategory(project.getCategory());
		surface.setName(project.getName());
		// setZOrderOnTop places the surface above the activity window, so the canvas is drawn over
		// the background set above.
		surface.setZOrderOnTop(true);
		
		surface.activity = this;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Stored globally before initPaint, which derives the stroke widths from these sizes.
		AppState.screenWidthPx = metrics.widthPixels;
		AppState.screenHeightPx = metrics.heightPixels;
		
		AppState.widthDp = Math.round(AppState.screenWidthPx/this.getResources().getDisplayMetrics().density);
		AppState.heightDp = Math.round(AppState.screenHeightPx/this.getResources().getDisplayMetrics().density);


		// The landscape layout is chosen when the surface_width dimension exceeds surface_height.
		// Example on 1280x800: height round(0.9*800)=720, top margin round(0.0875*800)=70, width
		// round(0.704*1280)=901, left margin 22. With a 90 px top banner the height drops by 20 to
		// 700 and the top margin becomes 90.
		if (getResources().getDimensionPixelSize(R.dimen.surface_width) 
				> getResources().getDimensionPixelSize(R.dimen.surface_height)) {		
			int surfaceHeight = Math.round(0.900f * Math.min(AppState.screenWidthPx, AppState.screenHeightPx));
			int marginTop = Math.round(0.0875f * Math.min(AppState.screenWidthPx, AppState.screenHeightPx));	
			int topMargin = AdManager.getAdHeight(context);
			
			// A top banner taller than the margin pushes the surface down and shortens it by the
			// same amount, so its bottom edge stays put.
			if (marginTop < topMargin && AdManager.isTopBannerEnabled()) {
				if ("com.garvarel.pen".equals("com.garvarel.pen")) {
					surfaceHeight -= topMargin - marginTop;
					marginTop = topMargin;
				}
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Math.round(0.704f * Math.max(AppState.screenWidthPx, AppState.screenHeightPx)),
					surfaceHeight);
			params.setMargins(Math.round(0.01700f * Math.max(AppState.screenWidthPx, AppState.screenHeightPx)), marginTop, 0, 0);
			surface.setLayoutParams(params);		
		} else {
			// Portrait layout. Example on 800x1280: height round(0.671*1280)=859, top margin
			// round(0.0731*1280)=94, width round(0.95*800)=760, left margin round(0.02125*800)=17.
			int surfaceHeight = Math.round(0.671f * Math.max(AppState.screenWidthPx, AppState.screenHeightPx));
			int marginTop = Math.round(0.0731f * Math.max(AppState.screenWidthPx, AppState.screenHeightPx));
			int topMargin = AdManager.getAdHeight(context);
			
			if (marginTop < topMargin && AdManager.isTopBannerEnabled()) {
				if ("com.garvarel.pen".equals("com.garvarel.pen")) {
					surfaceHeight -= topMargin - marginTop;
					marginTop = topMargin;
				}
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Math.round(0.950f * Math.min(AppState.screenWidthPx, AppState.screenHeightPx)), 
					surfaceHeight);
			params.setMargins(Math.round(0.02125f * Math.min(AppState.screenWidthPx, AppState.screenHeightPx)), marginTop, 0, 0);
			surface.setLayoutParams(params);
		}

		// Must run after the surface lookup and the screen metrics, because initPaint calls
		// surface setters and reads AppState sizes.
		initPaint();
		surface.setOnTouchListener(this);

		ArrayList<String> colors = project.getColors();

		// The project's first color, or red when it lists none; setPaintColor below replaces it
		// with the saved or random color.
		if (colors.size() == 0)
			paint.setColor(Color.RED);
		else
			paint.setColor(Color.parseColor(AppConfig.colorForName(colors.get(0))));

		surface.setPaint(paint);
		surface.setCachePaint(cachePaint);
	
		toolButtons = new ArrayList<ImageButton>();
		

		colorHexes = new String[5]; //definiowanie kolorów które zostana wylosowane
		colorHexes[0]= new String("d71921"); //red
		colorHexes[1]= new String("ffda00"); //yellow
		colorHexes[2]= new String("00aeef"); //blue
		colorHexes[3]= new String("702c91"); //purple
		colorHexes[4]= new String("5dbb47"); //green
		
		//metoda wybiera losowy kolor poczatkowy na podstawie wczesniej zdefiniowanej tablicy hexadecymalnych kolorów  
		Random rand = new Random();
		// nextInt(5) yields 0 to 4.
		colorIndex = rand.nextInt(5);
		if (colorIndex>4) colorIndex=4; //zabezpieczenie przed wylosowaniem wartości 5
		
		pencilButton = (ImageButton) findViewById(R.id.buttonPencil); //ołówek
		rubberButton = (ImageButton) findViewById(R.id.buttonRubber); //gumka
		ImageButton buttonPalete = (ImageButton) findViewById(R.id.buttonPalete); //paleta wyboru kolorów
		tubeButton = (ImageButton) findViewById(R.id.buttonTube);
		dropButton = (ImageButton) findViewById(R.id.buttonDrop); //pipeta
		
		pencilButton.setOnClickListener(new PencilClickListener(this));
		rubberButton.setOnClickListener(new EraserClickListener(this));
		tubeButton.setOnClickListener(new TubeClickListener(this));
		dropButton.setOnClickListener(new DropClickListener(this));
		buttonPalete.setOnClickListener(new PaletteClickListener(this));
		
		// The string "null" marks that no color is saved; onBackPressed writes it back so the next
		// visit starts with a random color.
		String defaultColor = prefs.getString("lastColor", "null");
		if (defaultColor.equals("null")) {
			setPaintColor("#" + colorHexes[colorIndex]);
			Log.d("DrawingActivity"," normalny warunek");
		}else{
			setPaintColor(prefs.getString("lastColor", "null"));
			colorPicked = true;
		}
		
		// Started only after the surface and paint are set up.
		scaleThread = new ScaleBitmapThread(this, "scale Map");
		scaleThread.start();
		
		soundEnabled = AppState.isPictureSoundOn(context);
		
		// In demo mode the tips dialog is shown once and the flag is cleared; otherwise the save
		// button stays hidden until the first stroke or fill makes it visible.
		if (AppState.isDemoMode()) {
			TipsDialog d = new TipsDialog(this, R.style.full_screen_dialog, getWindowManager());

			if (!isFinishing())
				d.show();

			AppState.setBooleanPref("showTips", false);
		} else
			saveButton.setVisibility(View.INVISIBLE);
		
		player = new MediaPlayer();
		
		LinearLayout lm = (LinearLayout)findViewById(R.id.AdContainer);
		AdManager.showBanner(this, lm, 0);
	}

	/**
	 * Each call stores the color under "lastColor", so the next onCreate starts with it. Plain
	 * colors must be "#RRGGBB" strings, since Color.parseColor throws IllegalArgumentException on
	 * anything it can't parse.
	 */
	public void setPaintColor(String color){
		Log.d("DrawingActivity","changing color to "+color);
		this.currentColor = color;
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("lastColor", color);
		editor.commit();
		if ("rainbow".equals(color)) {
			// Rainbow keeps zoom selection (3) active and otherwise switches to mode 2.
			if (toolMode != 3)
				toolMode = 2;
			if (!color.equals(lastColor)) { // zmiana z dowolnego koloru
				// With no earlier color, it applies "#00aeef" as a plain color and returns; that
				// plain branch sets toolMode back to 1, so this call ends on a plain color.
				if (lastColor==null){ // pierwsze uruchomienie z tęczy
					setPaintColor("#00aeef");
					return;
				} else {
					// previousColor keeps the last plain color; onTouch paints the first dot of a
					// rainbow stroke with it.
					previousColor = lastColor;
					lastColor = color;

				}
			}
			pencilButton.setImageResource(context.getResources().getIdentifier("pencil_rainbow", "drawable", context.getPackageName()));
			pencilButton.setBackgroundResource(R.drawable.pencil_bg);
			dropButton.setBackgroundResource(R.color.Transparent);
			tubeButton.setBackgroundResource(R.color.Transparent);
			rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);

		} else {
			// A plain color turns rainbow mode back into plain mode but leaves zoom (3) and fill
			// (4) as they are.
			if (toolMode == 1 || toolMode == 2) {
				pencilButton.setBackgroundResource(R.drawable.pencil_bg);
				rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);
				toolMode = 1;
			}
			paint.setColor(Color.parseColor(color));
			lastColor = color;
			previousColor = color;

			// The icon names come from the hex digits, e.g. "#d71921" looks up drawables
			// "pencil_d71921" and "drop_d71921".
			pencilButton.setImageResource(context.getResources().getIdentifier("pencil_"+lastColor.replace("#", ""), "drawable", context.getPackageName()));

			dropButton.setImageResource(context.getResources().getIdentifier("drop_"+previousColor.replace("#", ""), "drawable", context.getPackageName()));
			
			surface.setColor(lastColor);
		}
	}
	
	@Override
	public void onResume(){
		Log.d("DrawingActivity", "onResume");
		super.onResume();
		AdManager.resumeAds();
		LinearLayout lm = (LinearLayout)findViewById(R.id.AdContainer);
		AdManager.showBanner(this, lm, 0);
		if (surface!=null){
			// Pairs with stopDrawing in onPause.
			surface.startDrawing();
		}
	}

	@Override
	public void onPause() {
		Log.d("DrawingActivity", "onPause");

		// paused is set only when the activity is finishing, not on every pause.
		if (isFinishing())
			paused = true;

		if (surface != null)
			surface.stopDrawing();
		
		AdManager.pauseAds();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		Log.d("DrawingActivity", "onSaveInstanceState");

		// Both bitmaps go under the same key; when both exist, the surface's edit bitmap, written
		// second, is the one kept.
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			Log.d("DrawingActivity", "saving cacheBitmap");
			outState.putParcelable("CacheBitmap", cacheBitmap);
		}

		if (surface != null && surface.editBitmap != null && 
				!surface.editBitmap.isRecycled()) {
			Log.d("DrawingActivity", "saving tempBmp");
			outState.putParcelable("CacheBitmap", surface.editBitmap);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d("DrawingActivity", "onDestroy");

		if (paletteDialog != null)
			paletteDialog.recycleBitmaps();

		scaleThread = null;
		
		if (surface != null) {
			Log.d("DrawingActivity", "Surface destroy");

			surface.recycleBitmaps();
		}

		if (sourceBitmap != null && !sourceBitmap.isRecycled())
			sourceBitmap.recycle();	
		sourceBitmap = null;

		// Each bitmap is recycled only if it is not null and not yet recycled, then its field is
		// nulled, so nothing here touches a recycled bitmap twice.
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {		      
			Log.d("DrawingActivity", "recycle scaledBitmap");
			scaledBitmap.recycle();		
		}
		scaledBitmap = null;

		if (zoomedBitmap != null && !zoomedBitmap.isRecycled()) {
			Log.d("DrawingActivity", "recycle zoomedBitmap");
			zoomedBitmap.recycle();
		}
		zoomedBitmap = null;

		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			Log.d("DrawingActivity", "recycle cacheBitmap");
			cacheBitmap.recycle();
		}
		cacheBitmap = null;
		
		if (editBitmap != null && !editBitmap.isRecycled()) {
			Log.d("DrawingActivity", "recycle editBitmap");
			editBitmap.recycle();
		}
		editBitmap = null;
		
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
			backgroundBitmap.recycle();
		backgroundBitmap = null;
		
		if (dialog != null)
			dialog.dismiss();
		
		dialog = null;

		if (player != null)
			player.release();
				
		AdManager.destroyAds();

		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if(!backEnabled){
			// Clears the saved color before leaving, so the next session picks a random starting
			// color.
			SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putString("lastColor", "null");
			editor.commit();

			if (colorPicked) {
				showSaveDialog(1);
			} else {
				// When nothing was drawn, the "from" extra must be present, since its value is
				// compared without a null check.
				if(this.getIntent().getExtras().getString("from").equals("ColoringBookActivity")){
					Intent i = new Intent(this, ColoringBookActivity.class);
					startActivity(i);
				}else if(this.getIntent().getExtras().getString("from").equals("GalleryActivity")){
					Intent i = new Intent(this, GalleryActivity.class);
					startActivity(i);
				}else{
					Intent i = new Intent(this, ProjectListActivity.class);
					i.putExtra("category", this.category);
					startActivity(i);
				}
				MusicPlayer.pause();
				MusicPlayer.setTrack(R.raw.background_music);
				finish();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until the surface reports its bitmap drawn, events return false and the surface does not
		// handle them.
		if (!surface.bitmapDrawn)
			return false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Fill mode waits for the up event and only consumes the down.
			if (toolMode == 4) {
				return true;
			}
			else if (toolMode == 3) {
				// Places a half-size rectangle centered on the finger and clamps it inside the
				// view. Example: view 800x600, touch (100,500): dx=min(max(100-200,0),400)=0 and
				// dy=min(max(500-150,0),300)=300, giving rect (0,300,400,600).
				int dx = (int)Math.min(Math.max(event.getX() - surface.viewWidth/4, 0),
						surface.viewWidth/2);
				int dy = (int)Math.min(Math.max(event.getY() - surface.viewHeight/4, 0),
						surface.viewHeight/2);
				RectF r = new RectF(dx, dy, dx + surface.viewWidth/2, dy + surface.viewHeight/2);
				surface.setRect(r);
				return true;
			}
			path = new Path();
			// Advances the rainbow phase, so each new stroke starts on a new hue.
			touchCounter++;

			float eventX, eventY;

			// While zoomed, the surface matrix maps bitmap to view, so the touch is mapped back.
			// Example: scale 2 and translate -400 turn x=100 into (100+400)/2=250.
			if (surface.matrix != null) {

				surface.matrix.getValues(matrixValues);
				eventX = (event.getX() - matrixValues[Matrix.MTRANS_X])
						/ matrixValues[Matrix.MSCALE_X];
				eventY = (event.getY() - matrixValues[Matrix.MTRANS_Y])
						/ matrixValues[Matrix.MSCALE_Y];
			} else {
				eventX = event.getX();
				eventY = event.getY();
			}

			path.moveTo(eventX, eventY);
			// A one-pixel line makes a tap without movement still leave a dot.
			path.lineTo(eventX+1f, eventY+1f);
			lastX = eventX+1f;
			lastY = eventY+1f;
			saveButton.setVisibility(View.VISIBLE);
			colorPicked = true;

			try {
				if (toolMode == 2) {
					// A rainbow stroke commits its first dot right away in the previous plain
					// color; other modes only preview it until release.
					surface.addPath(new Path(path), previousColor);
				} else {
					surface.setPreviewPath(new Path(path), surface.getColor());
					String color = surface.getColor();
					// A difference between the requested color and the surface's color is only
					// logged; drawing goes on with the surface color.
					if (toolMode == 1 && !currentColor.equals(color) && !color.equals(AppConfig.backgroundColor)) {
						String project = this.project.getCategory() + "/" + this.project.getName();
						Log.d("DrawingActivity", "color mismatch: " + currentColor +" requested, painting with "+surface.getColor() + "; project: "+project);
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if (soundEnabled) {
				playSoundAtPoint(new PointF(eventX, eventY));
				Log.d("Drawing", "pointIn Actiondown1");
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (toolMode == 4) {
				return true;
			}
			else if (toolMode == 3) {
				// When already zoomed, selection mode falls back to the default tool, but the
				// rectangle is still updated for this move.
				if (surface.matrix != null)
					toolMode = defaultToolMode;		
				
				int dx = (int)Math.min(Math.max(event.getX() - surface.viewWidth/4, 0),
						surface.viewWidth/2);
				int dy = (int)Math.min(Math.max(event.getY() - surface.viewHeight/4, 0),
						surface.viewHeight/2);
				RectF r = new RectF(dx, dy, dx + surface.viewWidth/2, dy + surface.viewHeight/2);
				surface.setRect(r);
				return true;
			}

			// Each rainbow move starts a new straight segment from the last point, so every
			// segment can carry its own color.
			if (toolMode == 2)
			{
				path = new Path();
				path.moveTo(lastX, lastY);
			}

			float eventX, eventY;

			if (surface.matrix != null) {

				surface.matrix.getValues(matrixValues);
				eventX = (event.getX() - matrixValues[Matrix.MTRANS_X])
						/ matrixValues[Matrix.MSCALE_X];
				eventY = (event.getY() - matrixValues[Matrix.MTRANS_Y])
						/ matrixValues[Matrix.MSCALE_Y];
			} else {
				eventX = event.getX();
				eventY = event.getY();
			}

			// Rainbow color comes from three sines 2 radians apart, each 127*sin+128 in 1 to 255.
			// Example at touchCounter 0: red 128 gives "80", green int(127*sin 2+128)=243 gives
			// "f3", blue int(127*sin 4+128)=31 gives "1f", so "#80f31f".
			if (toolMode == 2) {

				// rainbow effect

				int red = (int)(127 * Math.sin(0 + 0.10*touchCounter) + 128);
				String r;

				// Values below 16 get a leading zero, so each channel has two hex digits and
				// parseColor receives seven characters.
				if (red < 16)
					r = "#0" + Integer.toHexString(red);
				else
					r = "#" + Integer.toHexString(red);

				int green = (int)(127 * Math.sin(2 + 0.10*touchCounter) + 128);
				String g = r;

				if (green < 16)
					g += "0" + Integer.toHexString(green);
				else
					g += Integer.toHexString(green);

				int blue = (int)(127 * Math.sin(4 + 0.10*touchCounter) + 128);
				String b = g;

				if (blue < 16)
					b += "0" + Integer.toHexString(blue);
				else
					b += Integer.toHexString(blue);

				// A step of 0.1 radians per segment cycles through the hues in about 63 segments.
				touchCounter++;

				paint.setColor(Color.parseColor(b));
				surface.setColor(b);
				path.lineTo(eventX, eventY); // no curves!
				tempColor = b;
				paint.setColor(Color.parseColor(tempColor));
				surface.setPaint(paint);

				try {
					surface.addPath(new Path(path), tempColor);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The segment is already committed, so clearing path lets the next move start
				// fresh from lastX/lastY.
				path = null;
			} else if (path != null) {
				// The midpoint of the last and current points becomes the control point, which
				// smooths the preview curve.
				path.quadTo((lastX + eventX) / 2, (lastY + eventY) / 2,
						eventX, eventY);

				try {
					surface.setPreviewPath(path, surface.getColor());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			lastX = eventX;
			lastY = eventY;

			if (soundEnabled){
				playSoundAtPoint(new PointF(eventX, eventY));
				Log.d("Drawing", "pointIn Actionmove");
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releasing in selection mode with no zoom yet builds the zoom: setRectToRect with
			// CENTER maps the half-size rectangle onto the whole view, i.e. scale 2 and
			// translation -2*dx, -2*dy.
			if (toolMode == 3 && surface.matrix == null) {
				surface.matrix = new Matrix();
				int dx = (int)Math.min(Math.max(event.getX() - surface.viewWidth/4, 0),
						surface.viewWidth/2);
				int dy = (int)Math.min(Math.max(event.getY() - surface.viewHeight/4, 0),
						surface.viewHeight/2);
				RectF rect = new RectF(dx, dy, dx + surface.viewWidth/2, dy + surface.viewHeight/2);
				surface.setRect(rect);
				surface.matrix.setRectToRect(rect, new RectF(0, 0, surface.viewWidth, surface.viewHeight),ScaleToFit.CENTER);
				float[] matrixValues = new float[9];
				surface.matrix.getValues(matrixValues);
				toolMode = defaultToolMode;
				Matrix m = new Matrix();
				m.postScale(2, 2);

				try {
					// The crop origin is the negated translation halved, i.e. the rectangle's
					// corner; e.g. dy=300 gives translate -600 and crop y 300. Bitmap.createBitmap
					// throws IllegalArgumentException when the crop falls outside scaledBitmap,
					// and the catch then undoes all zoom state.
					zoomedBitmap = Bitmap.createBitmap(scaledBitmap, 
							-Math.round(matrixValues[Matrix.MTRANS_X]/2), 
							-Math.round(matrixValues[Matrix.MTRANS_Y]/2), 
							scaledBitmap.getWidth()/2, 
							scaledBitmap.getHeight()/2, 
							m, 
							false);

					surface.setZoomedBmp(zoomedBitmap);
					surface.clearRect();
					zoomButton.setBackgroundResource(R.drawable.button_zoom_out);
					
				} catch (IllegalArgumentException e) {
					if (zoomedBitmap != null && !zoomedBitmap.isRecycled())
						zoomedBitmap.recycle();
					zoomedBitmap = null;
					surface.setZoomedBmp(null);
					surface.clearRect();
					toolMode = defaultToolMode;
					surface.matrix = null;
					zoomButton.setBackgroundResource(R.drawable.button_zoom_in);
				}
				
				return true;
			}

			// Keeps the rainbow phase counter bounded over long sessions.
			if (touchCounter > 1000000)
				touchCounter = 0;

			float eventX, eventY;

			if (surface.matrix != null) {

				surface.matrix.getValues(matrixValues);
				eventX = (event.getX() - matrixValues[Matrix.MTRANS_X])
						/ matrixValues[Matrix.MSCALE_X];
				eventY = (event.getY() - matrixValues[Matrix.MTRANS_Y])
						/ matrixValues[Matrix.MSCALE_Y];
			} else {
				eventX = event.getX();
				eventY = event.getY();
			}

			// Fill works on the mapped bitmap point; a BitmapSizeException is only logged and the
			// save, undo and sound updates are skipped.
			if (toolMode == 4) {

				try {
					surface.fill((int)eventX, (int)eventY);
					saveButton.setVisibility(View.VISIBLE);
					colorPicked = true;
					undoButton.setEnabled(true);
					if (soundEnabled) {
						playSoundAtPoint(new PointF(eventX, eventY));
						Log.d("Drawing", "pointIn Actionup1");
					}
				} catch (BitmapSizeException e) {
					Log.e("DrawingActivity", e.getMessage());
				}

				return true;
			}

			// Finishes the stroke with a last curve, commits a copy to the surface in its current
			// color, then clears the preview.
			if (path != null) {
				path.quadTo((lastX + eventX) / 2, (lastY + eventY) / 2,
						eventX, eventY);
				undoButton.setEnabled(true);

				try {
					surface.addPath(new Path(path), surface.getColor());
					undoButton.setEnabled(true);
					surface.clearHistory();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				surface.clearPreviewPath();
				path = null;

				if (soundEnabled) {
					playSoundAtPoint(new PointF(eventX, eventY));
					Log.d("Drawing", "pointIn Actionup2");
				}
			}
		}

		return true;
	}
	
	/**
	 * Needs surface and the AppState screen sizes already set.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		// Scales strokes against a 1280 px longest side. Example: 800 px gives 1.6, so the paint
		// width is 23/1.6=14.375; on 1920 px the factor is 0.667, the paint keeps 23, but the
		// surface's normal width becomes 34.5.
		final float normalizedSize = 1280f / Math.max(AppState.screenWidthPx, AppState.screenHeightPx);

		if (normalizedSize > 1f)
	    	paint.setStrokeWidth((23f / normalizedSize));
	    else 
	    	paint.setStrokeWidth(23f);
		
		paint.setFilterBitmap(false);

		paint.setDither(true);
		paint.setAntiAlias(true);

		// The Paint copy constructor takes over all settings made above.
		cachePaint = new Paint(paint);

		surface.setNormalStrokeWidth(23f / normalizedSize);
		// The zoomed width is half the normal one, matching the zoom's scale of 2.
		surface.setZoomStrokeWidth(23f / normalizedSize / 2);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Returns true when the point lies in one of the project's polygons; the first matching group
	 * wins. It returns false without playing when a sound is still playing, and false when no
	 * group matches.
	 */
	public Boolean playSoundAtPoint(PointF point) {
		
		lastTouchTime = System.currentTimeMillis();
		Boolean hit = false;
		if (player.isPlaying())
			Log.d("DrawingActivity", "playerisplaying1");

		Log.d("DrawingActivity", "point");
		
		ArrayList<PointGroup> coordinates = project.getCoordinates();
			
		// Ray casting: each edge that crosses the point's y to the right of the point flips hit,
		// so an odd count means inside. Example: square (0,0),(10,0),(10,10),(0,10) with point
		// (5,5) flips only on the edge at x=10, so it is inside. A group with no points never
		// hits.
		for (int g = 0; g < coordinates.size(); g++) { 
			hit = false;
			ArrayList<PointF> coords = coordinates.get(g).points;
			int j = coords.size() - 1;

			// point-in-polygon test (ray casting)
			for (int i = 0; i < coords.size(); i++)
			{

				if ( (coords.get(i).y > point.y) !=
						(coords.get(j).y > point.y) )
				{

					float p1 = point.x;
					float p2 = ((coords.get(j).x - coords.get(i).x) * 
							(point.y - coords.get(i).y)) / (coords.get(j).y - coords.get(i).y);

					float p3 = coords.get(i).x;

					if (p1 < p2 + p3) {
						hit = !hit;
					}

				}

				j = i;
			}

			if (hit) {
				Log.d("DrawingActivityHIT TEST", "TRUE");

				try {
					if (player.isPlaying()) {
						Log.d("DrawingActivity", "playerisplaying");
						return false;
					}
					AssetFileDescriptor afd;
					afd = getAssets().openFd("projects/" + category + "/" + coordinates.get(g).getSound());
					// The player is released and replaced on each hit, so it is prepared fresh for
					// each sound file.
					player.release();
					player = new MediaPlayer();
					
					this.player.setOnCompletionListener(new DrawingCompletionListener(this));
					
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					player.prepare();
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A hit returns true even when opening or starting the sound throws, since the
				// exception is caught above.
				return true;
			}
		}
		return hit;
	}
	
	public void showSaveDialog(int i ){
		// Kept in the dialog field so onDestroy can dismiss it; it is not shown if the activity is
		// already finishing.
		dialog = new SaveImageDialog(this, context, i);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (! isFinishing()) 
		dialog.show();
	}
	
	@Override
	  public void onStart() {
	    Log.d("DrawingActivity", "onStart");
	    super.onStart();
	  }
	  
	  @Override
	  public void onStop() {
	    Log.d("DrawingActivity", "onStop");
	    super.onStop();
	  }
	  
	public void resetToolMode() {
		toolMode = defaultToolMode;
		// runOnUiThread lets this be called off the UI thread while the view update still runs on
		// it.
		runOnUiThread(new ZoomInBackgroundRunnable(this));
	}
}
