/*
 * Shows the saved drawings in a grid and lets the user open, share or delete them. onCreate scans
 * the FingerPen folder through loadImages into imagePaths, wraps that list in a GalleryAdapter,
 * and hooks click and long-click listeners that call back into showFullScreen,
 * showImageActionDialog and showDeleteDialog. deleteImage and refreshGallery rescan the folder and
 * install a fresh adapter, so the grid follows the disk after a change. The grid sits in a static
 * field so the static visible-position getters can be read without an instance. onDestroy clears
 * that field and the dialogs and recycles the background bitmap.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.babydrawing.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GalleryActivity extends Activity  {
	


	private static final List<String> publishPermissions = Arrays.asList("publish_actions");
	Context context;
	/**
	 * Static so getFirstVisiblePosition and getLastVisiblePosition can answer without an instance;
	 * set to null in onDestroy, after which both getters return 0.
	 */
	private static GridView gv;
	private ArrayList<String> imagePaths;
	private units.GalleryAdapter adapter;
	private SharedPreferences settings;
	private RelativeLayout container;
	private Bitmap background;
	View clickedView;


	Dialog actionDialog;
	Dialog deleteDialog;
	units.ImageSliderDialog fullScreenDialog;



	LinearLayout adContainer;
	boolean refreshPending = false;
	private boolean pendingPublish = false;
	/**
	 * Index into imagePaths of the image shown full screen, or -1 when none; it is saved in
	 * onSaveInstanceState and read back in onCreate, where showFullScreen ignores negative values.
	 */
	int position = -1;
	boolean destroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // Shared app state and the locale are set up before the layout is inflated.
        units.AppState.initialize(this);
		context = this;

		units.AppState.applyLocale(this);
		setContentView(R.layout.gallery_activity);

		container = (RelativeLayout) findViewById(R.id.my_gallery_container);
		// The decoded bitmap is kept in a field so onDestroy can detach it from the container and
		// recycle it.
		this.background = units.BitmapLoader.decodeResource(this, R.drawable.my_gallery_bg, Bitmap.Config.ARGB_8888);
		BitmapDrawable db1 = new BitmapDrawable(background);
		container.setBackgroundDrawable(db1);
		new units.HeaderBinder(this).bind();

		
		this.imagePaths = new ArrayList<String>();

		gv = (GridView)findViewById(R.id.grid);
		settings = getSharedPreferences("settings", MODE_PRIVATE);



		// A failed scan is only logged; imagePaths then holds whatever loadImages had added to its
		// fresh list, and the adapter shows that.
		try {
			loadImages();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		
		if(imagePaths.size() > 0){

		}
		adapter = new units.GalleryAdapter(this, imagePaths);
		// When the stored swdp value lies in (320, 620], the column width is picked by
		// orientation: 220 dp in portrait, 190 dp otherwise. With the default of 320 the branch is
		// skipped.
		if(
				settings.getInt("swdp", 320) > 320 &&
				settings.getInt("swdp", 320) <= 620
				){
			if(super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				gv.setColumnWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, super.getResources().getDisplayMetrics())));
				
				
			}
			else{
				gv.setColumnWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, super.getResources().getDisplayMetrics())));
				
				
			}
		}
		
		// This runs on every screen after the branch above, so the width from the
		// gallery_item_width dimension is the one the grid keeps.
		gv.setColumnWidth(Math.round(getResources().getDimensionPixelSize(R.dimen.gallery_item_width)));
		
		
		gv.setAdapter(adapter);
		
		gv.setOnItemClickListener(new GalleryItemClickListener(this));
		gv.setOnItemLongClickListener(new GalleryItemLongClickListener(this));
		this.adContainer = (LinearLayout)findViewById(R.id.AdContainer);
		units.AdManager.attach(this, adContainer);
		// After a recreation such as a rotation, the saved position reopens the full-screen
		// viewer; a saved -1 opens nothing.
		if(savedInstanceState !=null){
			position = savedInstanceState.getInt("position");
			showFullScreen(position);
		}

	}





	public void setPosition(int position){
		this.position = position;

	}


	/**
	 * Opens the slider dialog at the given index of imagePaths and does nothing for negative
	 * values. The index is stored in position so onSaveInstanceState can carry it across a
	 * recreation.
	 */
	void showFullScreen(int position){
		if(position >= 0){
			String tag = new File(imagePaths.get(position)).getName();
			fullScreenDialog = new units.ImageSliderDialog(this.context, R.style.full_screen_dialog, imagePaths, position);
			fullScreenDialog.setOnDismissListener(new GalleryDismissListener(this));
			this.position = position;

			fullScreenDialog.show();
		}


	}




	/**
	 * Rebuilds imagePaths as a new list from the FingerPen folder: on external storage when it is
	 * mounted, otherwise under the app's files directory. Only entries whose full path splits into
	 * exactly three parts on '-' are kept. For example, /mnt/sdcard/FingerPen/animals-cat-3.png
	 * gives three parts and is listed, while a name with no hyphen gives one part and is skipped.
	 * The order is whatever listFiles returns; no sorting is done.
	 */
	private void loadImages() throws XmlPullParserException {
		this.imagePaths = new ArrayList<String>();
		final String state = Environment.getExternalStorageState();
		String pathPrefix = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			pathPrefix = Environment.getExternalStorageDirectory().toString();
		} else {
			// Load another directory, probably local memory
			pathPrefix = "" + context.getFilesDir();
		}
		File[] list = new File(pathPrefix +"/FingerPen/").listFiles();
		Log.d("LIST", list[0].toString());
		for(int i = 0; i < list.length; i++){
			String nameCheck = list[i].toString();  
			String[] elements = nameCheck.split("-");
			if(elements.length == 3){
				this.imagePaths.add(list[i].toString()); 
			}
		} 
	}

	/**
	 * Both getters read the static grid and return 0 once it has been cleared.
	 */
	public static int getFirstVisiblePosition(){
		if(gv != null){
			return gv.getFirstVisiblePosition();
		}
		else{
			return 0;
		}
	}

	public static int getLastVisiblePosition(){
		if(gv != null){
			return gv.getLastVisiblePosition();
		}
		else{
			return 0;
		}
	}

	@Override 
	public void onResume() {

		super.onResume();
        units.AdManager.resume();
       // The ad container is looked up again and reattached on each resume, after the ad manager
       // is resumed.
       adContainer = (LinearLayout)findViewById(R.id.AdContainer);
		units.AdManager.attach(this, adContainer);
		units.MusicPlayer.resume(this);

	}

	@Override
	public void onPause() {
		units.AdManager.pause();
		super.onPause(); 
		// The adapter's cache is cleared every time the activity leaves the foreground.
		adapter.clearCache(); 
		units.MusicPlayer.onAppPause(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}



	@Override
	public void onDestroy() {
		Log.d("GalleryActivity", "onDestroy");
		destroyed = true;
		// The background is detached from the container before it is recycled, so the view no
		// longer references the recycled bitmap.
		if(container != null) container.setBackgroundResource(0);
		if(background != null && !background.isRecycled()){
			background.recycle();
		}
		background = null;

		if(actionDialog != null)actionDialog.dismiss();
		if(deleteDialog != null){
			deleteDialog.dismiss();
			deleteDialog = null;
		}
		if(fullScreenDialog != null)fullScreenDialog.dismiss();
		fullScreenDialog = null;
		// Clearing the static grid keeps it from outliving this activity; the static getters fall
		// back to 0 afterwards.
		gv = null;
	units.AdManager.destroy();

		super.onDestroy();
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are written, but only position is read back in onCreate.
		outState.putBoolean("pendingPublishReauthorization", pendingPublish);
		outState.putInt("position", position);

	}

	

	@Override 
	public void onBackPressed(){
		
			// Back always goes to ColoringBookActivity and finishes this screen instead of popping
			// the back stack.
			Intent back = new Intent(GalleryActivity.this, ColoringBookActivity.class);
			startActivity(back);
			finish();
	}




	void shareImage(String path){

		// Create the new Intent using the 'Send' action.
		File file = new File(path);
		Uri imageUri = Uri.fromFile(file);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Set the MIME type
		share.setType("image/*");

		// Add the URI to the Intent.
		share.putExtra(Intent.EXTRA_STREAM, imageUri);

		units.MusicPlayer.pause();
		// Let the user pick the app to share with.
		startActivity(Intent.createChooser(share, "Share via"));

	}

	
	/**
	 * The folder is rescanned whether or not the delete succeeded; refreshGallery then scans once
	 * more and swaps in a new adapter.
	 */
	void deleteImage(String path){
		File f = new File(path);
		f.delete();
		try {
			loadImages();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		refreshPending = true;
		refreshGallery();
	}

	/**
	 * A new adapter is needed because loadImages replaces imagePaths with a new list object, and
	 * the old adapter still holds the previous list.
	 */
	public void refreshGallery(){

		try {
			loadImages();
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		adapter = new units.GalleryAdapter(this, imagePaths);
		gv.setAdapter(adapter);

		gv.invalidateViews();

	}

	/**
	 * The previous dialog is handed to the delete dialog, and the new dialog is kept in
	 * deleteDialog so onDestroy can dismiss it.
	 */
	public void showDeleteDialog(String path, Dialog previous){
		Log.d("TAG IN DELETE", path);
		deleteDialog = new DeleteImageDialog(this, context, previous, path);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.show();
	}


	/**
	 * The tapped view is kept in clickedView for the action dialog, which is built with this
	 * activity. The dialog is stored so onDestroy can dismiss it.
	 */
	public void showImageActionDialog(View v){
		clickedView = v;
		Log.d("VIEW TAG", clickedView.getTag()+"");
		actionDialog = new ImageActionDialog(this, this);

		actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		actionDialog.show();
	}

	

}
