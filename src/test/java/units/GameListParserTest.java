/*
 * Checks that GameListParser.parseGames keeps only entries that have a name, an icon and an id
 * under the store tag this Market uses, and that are not in the skip list. Each kept game carries
 * URLs built by the Market. Subclasses overriding getDetailsUrl and getWebUrl show that a game
 * needs at least one non-empty URL.
 */
package units;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.Market;

@RunWith(RobolectricTestRunner.class)
public class GameListParserTest {
	/**
	 * Each entry after the first breaks one rule: other store tag, empty id, skipped id, empty
	 * name, empty icon.
	 */
	private static final String FEED = "<data><games>"
			+ game("Kept", "kept", "<amazon><appid>com.example.kept</appid></amazon>")
			+ game("Other store", "other", "<google><appid>com.example.other</appid></google>")
			+ game("Empty id", "empty", "<amazon><appid></appid></amazon>")
			+ game("Skipped", "skipped", "<amazon><appid>com.example.skipped</appid></amazon>")
			+ game("", "noname", "<amazon><appid>com.example.noname</appid></amazon>")
			+ game("No icon", "", "<amazon><appid>com.example.noicon</appid></amazon>")
			+ "</games></data>";

	/**
	 * Builds one game element, inserting market as its raw store block.
	 */
	private static String game(String name, String icon, String market) {
		return "<game><name>" + name + "</name><icon>" + icon + "</icon><market>" + market + "</market></game>";
	}

	@Test
	public void keepsOnlyCompleteGamesOfThisStoreThatAreNotSkipped() throws Exception {
		Host.prepare();
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<String> skip = new ArrayList<String>(Arrays.asList("com.example.skipped"));

		ArrayList<GameInfo> games = parse(new Market(context, null), skip);
		assertEquals(1, games.size());
		assertEquals("Kept", games.get(0).getTitle());
		assertEquals("kept", games.get(0).getIconName());
		// Both URLs come from the same id, one in the store app's form and one as a web page.
		assertEquals("amzn://apps/android?p=com.example.kept", games.get(0).getMarketUrl());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.kept", games.get(0).getWebUrl());

		// One URL is enough; a game with neither is dropped.
		assertEquals(1, parse(new Market(context, null) {
			@Override
			public String getDetailsUrl(String appId, boolean byPackage) {
				return "";
			}
		}, skip).size());
		assertEquals(0, parse(new Market(context, null) {
			@Override
			public String getDetailsUrl(String appId, boolean byPackage) {
				return "";
			}

			@Override
			public String getWebUrl(String appId, boolean byPackage) {
				return "";
			}
		}, skip).size());
	}

	/**
	 * Wraps FEED in a new UTF-8 stream on each call, so every parse starts from the beginning.
	 */
	private static ArrayList<GameInfo> parse(Market market, ArrayList<String> skip) {
		return GameListParser.parseGames(new ByteArrayInputStream(FEED.getBytes(UTF_8)), market, skip);
	}
}
