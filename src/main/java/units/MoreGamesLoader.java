/*
 * Builds the list of other games from a downloaded more_games.xml in the app's files directory,
 * falling back to the bundled games raw resource when that file is missing or can't be opened. The
 * parser also receives the market and the app ids to leave out.
 */
package units;

import android.app.Activity;

import app.market.Market;
import com.babydrawing.cn.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class MoreGamesLoader
{
    private Activity activity;
    
    public MoreGamesLoader(Activity a)
    {
        this.activity = a;
    }
    
    public ArrayList<GameInfo> loadGameList(Market market, ArrayList<String> appIdsToSkip)
    {
        File directory = activity.getFilesDir();
        File file = new File(directory, "more_games.xml");
        
        InputStream inputStream = null;
        if (file.exists())
        {
            try {
                inputStream = new FileInputStream(file);
            } 
            catch (FileNotFoundException e) {}
        }
        
        // A FileNotFoundException above leaves inputStream null, which routes here to the bundled
        // copy.
        if (inputStream == null)
            inputStream = activity.getResources().openRawResource(R.raw.games); 
        
        ArrayList<GameInfo> list = GameListParser.parseGames(inputStream, market, appIdsToSkip);
        // Whichever source was used is closed after parsing, and errors on close are ignored.
        try { inputStream.close(); } catch (IOException e) { }
        
        return list;
    }

}
