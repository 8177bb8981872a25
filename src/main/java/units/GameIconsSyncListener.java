/*
 * Handles callbacks for the more-games XML sync: it remembers the local XML file, reports a status
 * code to analytics, compares that file's timestamp with a given one, and parses the XML to fetch
 * stale game icons. The parsing step reads the icons base URL and every /data/games/game/icon
 * element. It skips names that would resolve outside the more_games directory. Each icon whose
 * local file is older than its ts attribute has its file and URL passed to a second downloader,
 * which is run once after the loop. a(long) reads the file stored by a(File, URL), so that call
 * has to come first.
 */
package units;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class GameIconsSyncListener extends com.b.a.a.a.a.b {
    private File xmlFile;
    final Tracker tracker;
    final Context context;

    GameIconsSyncListener(Tracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void a(File file, URL url) {
        // Kept so that a(long) can compare this file's timestamp.
        this.xmlFile = file;
    }

    @Override
    public void a(int status) {
        // Sends a MoreGames/update event whose label is the status as text, so status 200 becomes
        // the label "200".
        this.tracker.send(new HitBuilders.EventBuilder().setCategory("MoreGames").setAction("update").setLabel(Integer.toString(status)).build());
    }

    @Override
    public boolean a(long lastModified) {
        // File.lastModified returns 0 for a missing file, so a missing file counts as older than
        // any positive lastModified.
        return this.xmlFile.lastModified() < lastModified;
    }

    @Override
    public boolean a(File xmlFile) {
        XPath xpath = null;
        Node root = null;
        FileInputStream fin = null;
        InputSource source = null;
        NodeList nodeList = null;
        Element icon = null;
        String iconsUrl = null;
        File appHome = null;
        File moreGamesIconsDir = null;
        com.b.a.a.a.a.a downloader = null;

        try {
            xpath = XPathFactory.newInstance().newXPath();
            fin = new FileInputStream(xmlFile);
            source = new InputSource(fin);
            // The stream is parsed once into a root node, and the later expressions reuse that
            // node because the InputSource can be read only once.
            root = (Node) xpath.evaluate("/", source, XPathConstants.NODE);
            // This base URL is joined with each icon file name below to build its download
            // address.
            iconsUrl = xpath.evaluate("/data/meta/url/icons", root);
            try {
                nodeList = (NodeList) xpath.evaluate("/data/games/game/icon", root, XPathConstants.NODESET);
            } catch (XPathExpressionException e) {
                Log.e(MoreGamesDownloader.TAG, "eval error: " + e.getMessage());
                return false;
            }

            int count = nodeList.getLength();

            appHome = context.getFilesDir();
            moreGamesIconsDir = new File(appHome, "more_games");
            // mkdir returns false when the directory already exists, and that result is not
            // checked.
            moreGamesIconsDir.mkdir();

            downloader = new com.b.a.a.a.a.a(null);

            for (int i = 0; i < count; i++) {
                icon = (Element) nodeList.item(i);

                String iconFileName = icon.getTextContent() + ".jpg";
                // ts is parsed as a decimal long; a missing or non-numeric value throws
                // NumberFormatException, which leaves this method.
                Long remoteLastModified = Long.valueOf(icon.getAttribute("ts"), 10);
                File iconFile = new File(moreGamesIconsDir, iconFileName);
                // The text is resolved to a canonical path, so a name such as "../x" that lands
                // outside more_games is logged and skipped.
                if (!isInsideDir(moreGamesIconsDir, iconFile)) {
                    Log.e(MoreGamesDownloader.TAG, "invalid icon name: " + iconFileName);
                    continue;
                }
                // ts is in seconds and lastModified is in milliseconds, hence the factor 1000;
                // with ts 1500, a file modified before 1,500,000 ms is fetched again, and a
                // missing file (time 0) always qualifies.
                boolean needsUpdate = iconFile.lastModified() < (remoteLastModified * 1000);

                if (needsUpdate) {
                    String uri = iconsUrl + "/" + iconFileName;
                    try {
                        downloader.a(iconFile, new URL(uri));
                    } catch (MalformedURLException e) {
                        Log.e(MoreGamesDownloader.TAG, "invalid url: " + uri);
                    }
                }
            }
            // run is called on the current thread only after every stale icon has been handed to
            // the downloader.
            downloader.run();
            return true;
        } catch (XPathExpressionException e) {
            Log.e(MoreGamesDownloader.TAG, "xpath error: " + e.getMessage());
            return false;
        } catch (IOException e) {
            // An IOException, including one from the canonical-path check, is logged and falls
            // through to return false.
            Log.e(MoreGamesDownloader.TAG, "io error: " + e.getMessage());
        } finally {
            // The input stream is closed on every exit, including the early returns inside the
            // try.
            if (fin != null) try { fin.close(); } catch (IOException e) { }
        }

        return false;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops a sibling such as more_games2 from matching the prefix
        // more_games.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
