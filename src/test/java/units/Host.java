package units;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import app.market.Market;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric lacks, shared by the start and the tests: media info for every
 * sound, a surface size for the drawing surface, an external-storage folder with no '-' in its
 * path, a fresh process state for each run (app statics, the music player, the store's owned
 * products, ACRA), downloads kept on this machine, and a device's surface for a SurfaceView
 * (registered in robolectric.properties): once sized it is valid, its canvas is a bitmap of its
 * size, a frame is shown every 16 ms as a display would, and screenshots show the last frame over
 * the view.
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
		ReflectionHelpers.setStaticField(InterstitialAdManager.class, "interstitial", null);
		// The more-games update downloads from the net; a test's downloads stay on this machine
		// (a closed loopback port unless the test runs a server and points this at it).
		System.setProperty("filesync.server", "http://127.0.0.1:1");
		return storage;
	}

	public static void sizeSurface(SurfaceView surface, int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
	}

	/** Waits until the surface has shown {@code frames} more frames. */
	public static void awaitFrames(SurfaceView surface, int frames) throws InterruptedException {
		((DeviceSurfaceView) Shadow.extract(surface)).holder.await(frames);
	}

	/** Joins every live thread of this name (the app's threads end by themselves). */
	public static void join(String threadName) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals(threadName))
				thread.join(10000);
	}

	public static File screenshot(Activity activity, String name) throws IOException {
		return screenshot(activity.getWindow().getDecorView(), name);
	}

	public static File screenshot(View view, String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		drawSurfaces(view, view, canvas);
		SCREENS.mkdirs();
		File file = new File(SCREENS, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void drawSurfaces(View root, View view, Canvas canvas) {
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				drawSurfaces(root, ((ViewGroup) view).getChildAt(i), canvas);
		if (!(view instanceof SurfaceView) || !view.isShown()
				|| !(Shadow.extract(view) instanceof DeviceSurfaceView))
			return;
		Bitmap frame = ((DeviceSurfaceView) Shadow.extract(view)).holder.shown;
		if (frame == null)
			return;
		int left = 0, top = 0;
		for (View v = view; v != root; v = (View) v.getParent()) {
			left += v.getLeft() - v.getScrollX();
			top += v.getTop() - v.getScrollY();
		}
		synchronized (frame) {
			canvas.drawBitmap(frame, left, top, null);
		}
	}

	@Implements(SurfaceView.class)
	public static class DeviceSurfaceView extends ShadowSurfaceView {
		final DeviceHolder holder = new DeviceHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	static class DeviceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		private volatile Bitmap drawn;
		volatile Bitmap shown;
		private int frames;
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return drawn != null;
			}
		};

		@Override
		public void emitSurfaceChanged(int format, int width, int height) {
			drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			super.emitSurfaceChanged(format, width, height);
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Rect getSurfaceFrame() {
			return drawn == null ? new Rect() : new Rect(0, 0, drawn.getWidth(), drawn.getHeight());
		}

		@Override
		public Canvas lockCanvas() {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return null;
			}
			return drawn == null ? null : new Canvas(drawn);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (shown) {
				new Canvas(shown).drawBitmap(drawn, 0, 0, null);
			}
			synchronized (this) {
				frames++;
				notifyAll();
			}
		}

		synchronized void await(int count) throws InterruptedException {
			int target = frames + count;
			long end = System.currentTimeMillis() + 10000;
			while (frames < target && System.currentTimeMillis() < end)
				wait(100);
		}
	}
}
