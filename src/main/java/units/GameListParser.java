/*
 * Reads a games XML feed from a stream and turns each game listed for the given market into a
 * GameInfo. One XPath query selects the matching game elements, and relative queries then pull
 * each game's app id, name and icon. The market object builds the detail and web URLs from the app
 * id. Games with no id, on the caller's skip list, or lacking a name, an icon or both URLs are
 * dropped, and the list keeps document order.
 */
package units;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.market.Market;

public final class GameListParser
{
    static final private String TAG = GameListParser.class.getSimpleName();

    static public ArrayList<GameInfo> parseGames(InputStream stream, Market market, ArrayList<String> appIdToSkip) {

        XPath xPath =  XPathFactory.newInstance().newXPath();
        // The predicate keeps only games with a market child named after the store; e.g. store
        // name "store" gives /data/games/game[market/store].
        String filterQuery = "/data/games/game[market/" + market.getStoreName() + "]";
        InputSource inputSource = new InputSource(stream);
        NodeList nodes = null;

        try {
            nodes = (NodeList)xPath.evaluate(filterQuery, inputSource, XPathConstants.NODESET);

        } catch (XPathExpressionException e) {
            Log.d(TAG, "eval error: " + e.getMessage());
            
            // A failed top-level query yields an empty list rather than null.
            ArrayList<GameInfo> result = new ArrayList<GameInfo>();
            return result;
        }

        int length = nodes.getLength();
        ArrayList<GameInfo> result = new ArrayList<GameInfo>();

        for (int i = 0; i < length; ++i) {

            Element node = (Element)nodes.item(i);

            String appId = null;
            String iconUrl = null;
            String nickname = null;
            String marketUrl = null;
            String browserUrl = null;

            try {
                // A string-typed XPath evaluation returns an empty string when the path matches
                // nothing, which the next check treats as not listed for this market.
                appId = xPath.evaluate("market/" + market.getStoreName() + "/appid", node);

                if ((appId == null) || (appId.isEmpty())) continue;

                // A null skip list skips nothing.
                if ((appIdToSkip != null) && appIdToSkip.contains(appId)) continue;

                nickname = xPath.evaluate("name", node);
                iconUrl = xPath.evaluate("icon", node);

                marketUrl = market.getDetailsUrl(appId, true);
                browserUrl = market.getWebUrl(appId, true);

                boolean validName = ((nickname != null) && (!nickname.isEmpty()));
                boolean validIcon = ((iconUrl != null) && (!iconUrl.isEmpty()));
                // Either URL is enough for a game to be kept.
                boolean validUrl = ((marketUrl != null) && (!marketUrl.isEmpty()))
                    || ((browserUrl != null) && (!browserUrl.isEmpty()));

                if (validName && validIcon && validUrl) {
                    // add game
                    GameInfo gi = new GameInfo(appId, iconUrl, nickname, marketUrl, browserUrl);
                    result.add(gi);
                }

            } catch (XPathExpressionException e) {
                // An error on one game drops only that game, and the loop goes on.
                Log.d(TAG, "elem eval error: " + e.getMessage());
            }
        }

        return result;
    }
}
