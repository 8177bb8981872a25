/*
 * Reads asset files into strings one byte at a time through a ByteArrayOutputStream, decoding with
 * the platform default charset, or opens them as raw streams.
 */
package units;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    
    public static String readAssetText(String assetPath, AssetManager assetManager) throws IOException {
        
        InputStream stream = assetManager.open(assetPath);
        String text = readStreamText(stream);
        stream.close();
        return text;
    }
    
    static String readStreamText(InputStream stream) throws IOException {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        // read() returns -1 at end of stream, so an empty asset yields an empty string.
        int readByte = stream.read();
        
        while (readByte != -1) {
            
            byteOutput.write(readByte);
            readByte = stream.read();
            
        }
        
        stream.close();

	    String text = byteOutput.toString();
        byteOutput.close();
        return text;
    
    }

    /**
     * The caller owns the returned stream and closes it.
     */
    public static InputStream openAsset (String assetPath, AssetManager assetManager) throws IOException {

        return assetManager.open(assetPath);
    }

}
