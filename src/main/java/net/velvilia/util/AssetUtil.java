/*
 * Static helpers that reach the app's assets through the application context, for opening buffered
 * streams, listing a folder and decoding a bitmap.
 */
package net.velvilia.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

import net.velvilia.util.app.App;
import net.velvilia.util.log.xlog;

public class AssetUtil {


    public static AssetManager getAssetManager(){
        return App.context().getAssets();
    }

    public static InputStream openStream(String assetRelativePath) throws IOException {

        // ACCESS_BUFFER hints that the asset is read whole, which suits full decodes.
        return getAssetManager().open(assetRelativePath, AssetManager.ACCESS_BUFFER);
    }

    public static String[] listAssets(String dir) {
        String[] files= new String[0];
        try {
            // A trailing slash is stripped first, e.g. "img/" becomes "img".
            if(dir.endsWith("/")){
                dir = dir.substring(0, dir.length() - 1);
            }
            files = getAssetManager().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    public static Bitmap loadBitmap(String assetRelativePath) {

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = openStream(assetRelativePath);
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
                if (null != bitmap) {
                    // Decoded bitmaps are tagged high density, so drawing scales them to the
                    // screen's density.
                    bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                }
                return bitmap;

            }
        } catch (IOException e) {
            e.printStackTrace();
            xlog.INSTANCE.log();
        } finally {
            // The stream is closed on every path, including the early return.
            Util.closeQuietly(is);
        }

        // Null when opening fails or the stream came back null.
        return null;
    }
}
