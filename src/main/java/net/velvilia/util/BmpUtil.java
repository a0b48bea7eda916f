/*
 * Bitmap helpers built on BitmapFactory and Canvas: creating solid bitmaps and drawables, masking
 * to round shapes, decoding URIs and files within a pixel-area budget, and saving as JPEG or PNG.
 * Sampled decoding first reads only the bounds, derives an inSampleSize from the area ratio, then
 * opens a second stream for the real decode. The decode and compress helpers close the stream they
 * are given, and failures mostly come back as null or false after a printed stack trace.
 */
package net.velvilia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.velvilia.file.SdAppFile;
import net.velvilia.util.app.App;

public class BmpUtil {

    public static Bitmap createSolidBitmap(int width, int height, int color) {

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Tagged DENSITY_HIGH like the asset bitmaps, so it scales the same way when drawn.
        bmp.setDensity(DisplayMetrics.DENSITY_HIGH);
        new Canvas(bmp).drawColor(color);
        return bmp;
    }

    public static Bitmap toRoundedBitmap(Bitmap bitmap) {

        if (null == bitmap) {
            return null;
        }
        // Size is scaled to the display density, e.g. a 100 px high-density bitmap on a 320 dpi
        // display gives 133.
        int w = bitmap.getScaledWidth(App.resources().getDisplayMetrics());
        int h = bitmap.getScaledHeight(App.resources().getDisplayMetrics());


        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap roundedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        RectF rectF = new RectF(0, 0, w, h);
        // Corner radii of half the width and height make an oval mask, a circle when the bitmap is
        // square; SRC_IN then keeps bitmap pixels only inside it.
        canvas.drawRoundRect(rectF, w / 2, h / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return roundedBitmap;
    }

    public static Bitmap decodeSampled(Uri uriLocal, int maxArea, Bitmap.Config config) {
        if (null != uriLocal) {
            try {
                MySize mySize = readSize(uriLocal);
                // Sampling happens only when the image exceeds a positive budget; a maxArea of 0
                // or less decodes at full size.
                if (mySize.area() > maxArea && maxArea > 0) {
                    // The side shrink is the square root of the area ratio, rounded up: 4000x3000
                    // with a budget of 1,000,000 gives sqrt(12) = 3.46, so 4.
                    int sample_size = (int) Math.ceil(Math.sqrt((float) mySize.area() / maxArea));
                    // Reading the bounds closed its stream, so a fresh one is opened for the real
                    // decode.
                    return decodeSampledStream(App.openStream(uriLocal), sample_size, config);

                } else {

                    // Under budget the config argument is not applied.
                    return decodeStream(App.openStream(uriLocal));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap decodeSampled(File imageFile, int maxArea, Bitmap.Config config) {
        // A null or missing file returns null without trying.
        if (null != imageFile && imageFile.exists()) {
            try {
                MySize mySize = readSize(imageFile);
                if (mySize.area() > maxArea && maxArea > 0) {
                    int sample_size = (int) Math.ceil(Math.sqrt((float) mySize.area() / maxArea));
                    return decodeSampledStream(new FileInputStream(imageFile), sample_size, config);

                } else {

                    return decodeStream(new FileInputStream(imageFile));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static Bitmap decodeSampledStream(InputStream isrc, int sample_size, Bitmap.Config config) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample_size;
        options.inPreferredConfig = config;
        options.inInputShareable = true;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isrc, null, options);
        // Closes the caller's stream after decoding, so each stream serves one decode.
        Util.closeQuietly(isrc);
        return bitmap;
    }

    public static File saveThumbnail(Uri uriLocal, int max_sample_area) {

        Bitmap bitmap = decodeSampled(uriLocal, max_sample_area, Bitmap.Config.ARGB_8888);
        if (null != bitmap) {

            File tmpFile = SdAppFile.INSTANCE.tempFile(".jpg");
            boolean ok = BmpUtil.saveAsJpg(bitmap, tmpFile);
            // A failed or missing save deletes the temp file and returns null; a null bitmap
            // returns null without creating a file.
            if (ok && tmpFile.exists()) {
                return tmpFile;
            }

            tmpFile.delete();
        }
        return null;
    }

    public static MySize readSize(Uri uriLocal) throws FileNotFoundException {
        // Both public overloads open a stream that the private readSize closes.
        return readSize(App.openStream(uriLocal));
    }

    public static MySize readSize(File fileLocal) throws FileNotFoundException {
        return readSize(new FileInputStream(fileLocal));
    }

    private static MySize readSize(InputStream is) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds only: no pixels are allocated and decodeStream returns null while outWidth
            // and outHeight are filled, or left at -1 if the data cannot be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            return new MySize(options.outWidth, options.outHeight);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(is);
        }
        // Null only when an exception was caught.
        return null;
    }

    private static Bitmap decodeStream(InputStream is) {

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        Util.closeQuietly(is);
        return bitmap;
    }

    public static boolean saveAsPng(Bitmap bmpSrc, File dstFile) {

        boolean bsave_ok = false;

        try {
            // compressPng closes this stream even when compression throws.
            FileOutputStream fos = new FileOutputStream(dstFile);
            bsave_ok = compressPng(bmpSrc, fos);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bsave_ok;
    }

    public static boolean compressPng(Bitmap bmpSrc, OutputStream os) {

        boolean bsave_ok = false;
        try {
            // The quality value does not matter for PNG, which is lossless.
            bsave_ok = bmpSrc.compress(Bitmap.CompressFormat.PNG, 100, os);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(os);
        }
        return bsave_ok;
    }

    public static Bitmap toCircleBitmap(Bitmap myBitmap) {
        if (null == myBitmap) {
            return null;
        }
        int w = myBitmap.getScaledWidth(App.resources().getDisplayMetrics());
        int h = myBitmap.getScaledHeight(App.resources().getDisplayMetrics());
        // The square's side is the shorter scaled edge, e.g. 300x200 gives 200.
        int W = Math.min(w, h);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap circleBitmap = Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        RectF rectF = new RectF(0, 0, W, W);
        canvas.drawRoundRect(rectF, W / 2, W / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        canvas.drawBitmap(myBitmap, (w - W) / 2, (h - W) / 2, paint);
        return circleBitmap;
    }

    public static BitmapDrawable createDrawable(int width, int height, int color) {

        // Built with the app resources so the drawable takes the display density.
        return new BitmapDrawable(App.resources(), createSolidBitmap(width, height, color));

    }

    public static boolean saveAsJpg(Bitmap bMapSrc, File dstFile) {

        boolean bsave_ok = false;

        try {
            FileOutputStream fos = new FileOutputStream(dstFile);
            bsave_ok = compressJpg(bMapSrc, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bsave_ok;
    }

    public static boolean compressJpg(Bitmap bMapSrc, OutputStream os) {
        boolean bsave_ok = false;
        try {

            // JPEG at quality 100; the stream is closed in finally whatever the outcome.
            bsave_ok = bMapSrc.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(os);
        }
        return bsave_ok;
    }

    /**
     * Same as createDrawable.
     */
    public static BitmapDrawable colorDrawable(int width, int height, int color) {
        return createDrawable(width, height, color);
    }

    public static Bitmap decodeFile(File imageFile, int maxArea, Bitmap.Config config) {
        return decodeSampled(imageFile, maxArea, config);
    }

    /**
     * Decodes the image at most maxPixels large and writes it to a temp .jpg for uploading.
     */
    public static File compress(Uri uriLocal, int maxPixels) {
        return saveThumbnail(uriLocal, maxPixels);
    }

    /**
     * The copy is ARGB_8888 and immutable because the mutable flag is false.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Always writes JPEG, whatever the file's extension.
     */
    public static boolean saveBitmap(Bitmap bitmap, File dstFile) {
        return saveAsJpg(bitmap, dstFile);
    }

}
