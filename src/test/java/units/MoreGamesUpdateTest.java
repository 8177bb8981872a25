/*
 * Runs the daily more-games update against an HttpServer on a loopback port: the server answers
 * each path from the served map, 404 otherwise, and records every requested path in order. Each
 * test lets the download run, either by joining the "downloader" thread or by calling run()
 * directly, then checks the paths requested, the files under the app's files folder and what
 * MoreGamesActivity lists on the next visit. Since an unserved path gets 404, each test serves
 * only the responses it needs.
 */
package units;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.babydrawing.cn.R;
import com.garvarel.pen.MoreGamesActivity;
import com.google.android.gms.analytics.Tracker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily more-games update against a feed server on loopback: MoreGamesUpdater starts
 * MoreGamesDownloader, GameIconsSyncListener fetches the icons, the next visit lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesUpdateTest {
	/**
	 * One game whose icon is named new_game with ts 1; the test expects that icon requested from
	 * this server at /icons/new_game.jpg.
	 */
	private static final String FEED = "<data><meta><url><icons>http://downloads.example/icons</icons></url></meta><games>"
			+ "<game><name>New Game</name><icon ts=\"1\">new_game</icon>"
			+ "<market><amazon><appid>com.example.newgame</appid></amazon></market></game></games></data>";

	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	/**
	 * Synchronized because the server's handler thread adds paths while the test thread reads
	 * them.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		Host.prepare();
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			byte[] body = served.get(path);
			// A length of -1 sends headers with no body, which is how the 404 goes out.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		// Replaces the closed port that Host.prepare set, so the app's downloads reach this
		// server.
		System.setProperty("filesync.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void visitFetchesTheFeedAndItsIconsAndTheNextVisitListsThem() throws Exception {
		served.put("/games.xml", FEED.getBytes(UTF_8));
		served.put("/icons/new_game.jpg", png(Color.RED));
		Robolectric.buildActivity(MoreGamesActivity.class).setup();
		// The first visit starts the download on its own thread; the requests are checked only
		// after that thread ends.
		joinDownloads();
		assertEquals(Arrays.asList("/games.xml", "/icons/new_game.jpg"), requests);

		MoreGamesActivity next = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		// Idling the main looper lets the grid lay out its cell before the screenshot and the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		Host.screenshot(next, "more_games_updated");
		GridView grid = next.findViewById(R.id.grid);
		assertEquals(1, grid.getCount());
		View cell = grid.getChildAt(0);
		assertEquals("New Game", ((TextView) cell.findViewById(R.id.game_name)).getText().toString());
		ImageView icon = cell.findViewById(R.id.game_icon);
		// A red pixel shows the cell draws the downloaded icon, not a bundled one.
		assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void updaterStartsAtMostOneDownloadPerDay() throws Exception {
		MoreGamesActivity games = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		joinDownloads();
		// With nothing served the feed request still counts, as a 404.
		assertEquals(1, requests.size());

		SharedPreferences prefs = games.getSharedPreferences("more_games", Context.MODE_PRIVATE);
		// Milliseconds in a day; one minute short of a day since last_update starts nothing, one
		// minute past a day starts one more download, making 2 requests.
		long day = 24 * 60 * 60 * 1000L;
		prefs.edit().putLong("last_update", System.currentTimeMillis() - day + 60000).commit();
		new MoreGamesUpdater(games, new Tracker()).checkForUpdate();
		joinDownloads();
		assertEquals(1, requests.size());

		prefs.edit().putLong("last_update", System.currentTimeMillis() - day - 60000).commit();
		new MoreGamesUpdater(games, new Tracker()).checkForUpdate();
		joinDownloads();
		assertEquals(2, requests.size());
	}

	@Test
	public void iconsAreFetchedOnlyWhenNewerAndNeverOutsideTheirFolder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Icon ts is compared in seconds with the local file's time: stale (ts 2000 against a file
		// at 1000 s) is fetched, current (ts 1000 against 2000 s) is not, and ../escape is never
		// requested.
		served.put("/games.xml", ("<data><meta><url><icons>http://downloads.example/icons</icons></url></meta><games>"
				+ "<game><icon ts=\"2000\">stale</icon></game><game><icon ts=\"1000\">current</icon></game>"
				+ "<game><icon ts=\"2000\">../escape</icon></game></games></data>").getBytes(UTF_8));
		served.put("/icons/stale.jpg", png(Color.BLUE));
		File icons = new File(context.getFilesDir(), "more_games");
		icons.mkdirs();
		File stale = new File(icons, "stale.jpg");
		File current = new File(icons, "current.jpg");
		stale.createNewFile();
		current.createNewFile();
		// setLastModified takes milliseconds, so 1000 * 1000 ms is 1000 s.
		stale.setLastModified(1000 * 1000L);
		current.setLastModified(2000 * 1000L);

		// run() on the test thread finishes the whole download before the checks.
		MoreGamesDownloader.createDownloader(context, new Tracker()).run();

		assertEquals(Arrays.asList("/games.xml", "/icons/stale.jpg"), requests);
		assertTrue(stale.length() > 0);
		assertEquals(0, current.length());
		// Following ../ out of the more_games folder would have written escape.jpg into the files
		// folder itself.
		assertFalse(new File(context.getFilesDir(), "escape.jpg").exists());
	}

	@Test
	public void aFailedOrUnreadableDownloadLeavesTheBundledList() throws Exception {
		// Nothing is served yet, so the first visit's download gets a 404 and writes no feed file.
		MoreGamesActivity first = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		joinDownloads();
		File feed = new File(first.getFilesDir(), "more_games.xml");
		assertFalse(feed.exists());

		// A body that is not a feed must not replace the list either.
		served.put("/games.xml", "not a feed".getBytes(UTF_8));
		MoreGamesDownloader.createDownloader(first, new Tracker()).run();
		assertFalse(feed.exists());

		MoreGamesActivity next = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		// The next visit still lists the 3 games of the bundled list.
		assertEquals(3, ((GridView) next.findViewById(R.id.grid)).getCount());
	}

	/**
	 * An 8 by 8 PNG of one colour, so any pixel read back shows which icon was drawn.
	 */
	private static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** MoreGamesUpdater keeps no handle on the thread it starts; it is found by its name. */
	private static void joinDownloads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("downloader"))
				thread.join(10000);
	}
}
