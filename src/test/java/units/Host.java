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

import app.market.Market;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.robolectric.Shadows;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric lacks, shared by the start and the tests: media info for every
 * sound, a surface size for the drawing surface, an external-storage folder with no '-' in its
 * path, a fresh process state for each run (app statics, the music player, the store's owned
 * products, ACRA) and downloads kept on this machine.
 */
public final class Host implements TestEnvironmentLifecyclePlugin {
	public static final File SCREENS = new File("target/screens");

	/**
	 * Robolectric calls this before it makes each test's Application (listed in
	 * META-INF/services). A new process starts without ACRA, but Robolectric keeps ACRA's statics,
	 * so ColoringBook's ACRA.init would refuse every Application after the first and leave crash
	 * reports with a torn-down one: ACRA forgets it here, and its crash handler gives back the one
	 * it wrapped.
	 */
	@Override
	public void onSetupApplicationState() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler instanceof ErrorReporter)
			Thread.setDefaultUncaughtExceptionHandler(ReflectionHelpers.getField(handler, "mDfltExceptionHandler"));
		ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
		ReflectionHelpers.setStaticField(ACRA.class, "configProxy", null);
	}

	public static File prepare() throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		File storage = Files.createTempDirectory("storage").toFile();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new process starts with these empty; Robolectric keeps them between tests.
		AppState.prefs = null;
		AppState.categories.clear();
		AppState.categoryProjects.clear();
		MusicPlayer.player = null;
		MusicPlayer.paused = true;
		MusicPlayer.suppressed = false;
		MusicPlayer.waitingForUnlock = false;
		Market.setOwned(null);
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
