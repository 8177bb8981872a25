package units;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric lacks, shared by the start and the tests: media info for every
 * sound, a surface size for the drawing surface, an external-storage folder with no '-' in its
 * path, and a fresh process state for each run.
 */
public final class Host {
	public static final File SCREENS = new File("target/screens");

	public static File prepare() throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		File storage = Files.createTempDirectory("storage").toFile();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new process starts with these empty; Robolectric keeps them between tests.
		AppState.prefs = null;
		AppState.categories.clear();
		AppState.categoryProjects.clear();
		// The more-games update downloads from the net; a test's downloads stay on this machine
		// (a closed loopback port unless the test runs a server and points this at it).
		System.setProperty("filesync.server", "http://127.0.0.1:1");
		return storage;
	}

	public static void sizeSurface(SurfaceView surface, int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
	}

	public static File screenshot(Activity activity, String name) throws IOException {
		return screenshot(activity.getWindow().getDecorView(), name);
	}

	public static File screenshot(View view, String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		SCREENS.mkdirs();
		File file = new File(SCREENS, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
