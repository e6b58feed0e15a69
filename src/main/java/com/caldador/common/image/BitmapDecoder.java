/*
 * Decodes images from files, content URIs, raw resources and assets into Bitmaps, optionally
 * downsampled and rescaled to fit a target box. Most sampled loaders make two passes over a
 * freshly opened source. First, readBounds reads only the header and gets a power-of-two
 * inSampleSize from calculateSampleSize. Then decodeConfigured decodes the pixels with those
 * options and hands the bitmap to scaleBitmap, which sizes it with a matrix. OutOfMemoryError is
 * swallowed and retried a few times, so callers get null instead of an error when decoding or
 * scaling keeps failing.
 */
package com.caldador.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Reads only the header, so no pixel memory is allocated. It compares total pixel counts, not
     * each side: a 2000x300 image (600000 px) passes a 1024x768 limit (786432 px) although it is
     * wider.
     */
    public static boolean isWithinLimit(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap img = BitmapFactory.decodeStream(in, null, opts);
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        boolean result = outWidth * outHeight <= maxWidth * maxHeight;
        if (img != null) {
            img.recycle();
        }
        in.close();
        return result;
    }

    /**
     * Same area check for a file path; a missing file surfaces as FileNotFoundException from the
     * stream constructor.
     */
    public static boolean isWithinLimit(String path, int maxWidth, int maxHeight) throws IOException {
        InputStream in = new FileInputStream(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap img = BitmapFactory.decodeStream(in, null, opts);
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        boolean result = outWidth * outHeight <= maxWidth * maxHeight;
        if (img != null) {
            img.recycle();
        }
        in.close();
        return result;
    }

    /**
     * Returns the encoded width and height without decoding pixels; for data BitmapFactory cannot
     * parse, both come back as -1.
     */
    public static Point getImageSize(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        Point pnt = new Point(outWidth, outHeight);
        in.close();
        return pnt;
    }

    public static Bitmap decodeFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        return decodeStream(in);
    }

    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        return decodeStream(in);
    }

    /**
     * Makes at most five attempts and stops at the first non-null bitmap; OutOfMemoryError is
     * swallowed, so repeated failure yields null. The stream is closed here, so callers must not
     * reuse it.
     */
    public static Bitmap decodeStream(InputStream in) throws IOException {
        Bitmap res = null;
        for (int i = 0; i < 5 && res == null; i++) {
            try {
                res = BitmapFactory.decodeStream(in);
            } catch (OutOfMemoryError e) {
            }
        }
        in.close();
        return res;
    }

    /**
     * The source is opened twice because readBounds closes its stream after the header; the second
     * stream starts at the first byte for the real decode. fill=false makes scaleBitmap take the
     * larger factor, so the result covers the box and may exceed one side.
     */
    public static Bitmap decodeSampledFile(String path, int maxWidth, int maxHeight) throws IOException {
        Options opts = readBounds(new FileInputStream(path), maxWidth, maxHeight, false);
        return decodeWithOptions(new FileInputStream(path), opts, maxWidth, maxHeight, false);
    }

    /**
     * Raw-resource counterpart of decodeSampledFile, with the same two opens and covering scale.
     */
    public static Bitmap decodeResource(Resources res, int id,
            int maxWidth, int maxHeight) throws IOException {
        Options opts = readBounds(res.openRawResource(id), maxWidth, maxHeight, false);
        return decodeWithOptions(res.openRawResource(id), opts, maxWidth, maxHeight, false);
    }

    public static Bitmap decodeSampledUri(Context context, Uri uri,
            int maxWidth, int maxHeight) throws IOException {
        Options opts = readBounds(context.getContentResolver().openInputStream(uri),
                maxWidth, maxHeight, false);
        return decodeWithOptions(context.getContentResolver().openInputStream(uri), opts, maxWidth, maxHeight, false);
    }

    /**
     * Differs from decodeResource only in fill=true, so the result fits inside maxWidth x
     * maxHeight.
     */
    public static Bitmap decodeResourceScaled(Resources res, int id,
            int maxWidth, int maxHeight) throws IOException {
        Options opts = readBounds(res.openRawResource(id), maxWidth, maxHeight, false);
        return decodeWithOptions(res.openRawResource(id), opts, maxWidth, maxHeight, true);
    }

    /**
     * Small images are decoded at full size with no scaling, e.g. 800x600 under 1024x768 (480000 ≤
     * 786432 px). Larger ones go through decodeFileFill and are fitted into the box.
     */
    public static Bitmap decodeFileAuto(String path, int maxWidth, int maxHeight) throws IOException {
        boolean withinLimit = isWithinLimit(path, maxWidth, maxHeight);
        if (withinLimit) {
            return decodeFile(path);
        }
        return decodeFileFill(path, maxWidth, maxHeight);
    }

    public static Bitmap decodeFileFill(String path, int maxWidth, int maxHeight) throws IOException {
        Options opts = readBounds(new FileInputStream(path), maxWidth, maxHeight, false);
        return decodeWithOptions(new FileInputStream(path), opts, maxWidth, maxHeight, true);
    }

    public static Bitmap decodeFileWithConfig(String path, int maxWidth,
            int maxHeight, Config inPreferredConfig) throws IOException {
        Options opts = readBounds(new FileInputStream(path), maxWidth, maxHeight, false);
        return decodeConfigured(new FileInputStream(path), opts, maxWidth, maxHeight, true, inPreferredConfig);
    }

    /**
     * The box is the original size times scale, truncated: 4000x3000 at 0.5 gives 2000x1500.
     * calculateSampleSize returns 1 because 1500 is not above 1500, and scaleBitmap then halves
     * the full decode.
     */
    public static Bitmap decodeFileByScale(String path, float scale) throws IOException {
        InputStream in = new FileInputStream(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        int maxWidth = (int) (scale * opts.outWidth);
        int maxHeight = (int) (scale * opts.outHeight);
        opts.inSampleSize = calculateSampleSize(opts, maxWidth, maxHeight);
        return decodeWithOptions(new FileInputStream(path), opts, maxWidth, maxHeight, true);
    }

    /**
     * Asset counterpart of decodeFileFill: the asset is opened twice and the result is fitted
     * inside the box.
     */
    public static Bitmap decodeAsset(Context context, String path, int maxWidth, int maxHeight) throws IOException {
        Options opts = readBounds(context.getAssets().open(path), maxWidth, maxHeight, true);
        return decodeWithOptions(context.getAssets().open(path), opts, maxWidth, maxHeight, true);
    }

    public static Bitmap decodeAssetWithConfig(Context context, String path, int maxWidth,
            int maxHeight, Config inPreferredConfig) throws IOException {
        Options opts = readBounds(context.getAssets().open(path), maxWidth, maxHeight, true);
        return decodeConfigured(context.getAssets().open(path), opts, maxWidth, maxHeight, true, inPreferredConfig);
    }

    public static Bitmap decodeAssetByScale(Context context, String path, float scale) throws IOException {
        InputStream in = context.getAssets().open(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        int maxWidth = (int) (scale * opts.outWidth);
        int maxHeight = (int) (scale * opts.outHeight);
        opts.inSampleSize = calculateSampleSize(opts, maxWidth, maxHeight);
        return decodeWithOptions(context.getAssets().open(path), opts, maxWidth, maxHeight, true);
    }

    public static Bitmap decodeUriFill(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        Options opts = readBounds(context.getContentResolver().openInputStream(uri), maxWidth, maxHeight, true);
        return decodeWithOptions(context.getContentResolver().openInputStream(uri), opts, maxWidth, maxHeight, true);
    }

    private static Bitmap decodeWithOptions(InputStream in, Options opts, int maxWidth, int maxHeight,
            boolean fill) throws IOException {
        return decodeConfigured(in, opts, maxWidth, maxHeight, fill, Bitmap.Config.RGB_565);
    }

    /**
     * Reuses the Options from readBounds, so its inSampleSize carries over into this decode.
     */
    private static Bitmap decodeConfigured(InputStream in, Options opts, int maxWidth, int maxHeight,
            boolean fill, Config inPreferredConfig) throws IOException {
        opts.inPreferredConfig = inPreferredConfig;
        // A fresh 16 KiB scratch buffer for the decoder on every call.
        opts.inTempStorage = new byte[16 * 1024];
        opts.inDither = false;
        // Must be reset, because readBounds left it true, and with it true the decoder returns
        // only the size, never a bitmap.
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Bitmap img = decodeRetrying(in, opts);
        // The stream is closed after decoding but before scaling, whether or not a bitmap was
        // produced.
        in.close();
        return scaleBitmap(img, maxWidth, maxHeight, fill);
    }

    /**
     * Like decodeStream but with options and without closing the stream; decodeConfigured closes
     * it.
     */
    private static Bitmap decodeRetrying(InputStream in, Options opts) {
        Bitmap res = null;
        for (int i = 0; i < 5 && res == null; i++) {
            try {
                res = BitmapFactory.decodeStream(in, null, opts);
            } catch (OutOfMemoryError e) {
            }
        }
        return res;
    }

    /**
     * Scales input by one uniform factor, keeping its aspect ratio. Except for the two early
     * returns, which hand back input itself, input is recycled on success and on failure and must
     * not be used afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap input, int maxWidth, int maxHeight, boolean fill) {
        if (input == null) {
            return null;
        }
        int realWidth = input.getWidth();
        int realHeight = input.getHeight();
        if (realWidth == maxWidth && realHeight == maxHeight) {
            return input;
        }
        float scaleX = (float) maxWidth / realWidth;
        float scaleY = (float) maxHeight / realHeight;
        float scale;
        // when set, the smaller factor is taken; otherwise the larger one
        if (fill) {
            // Example, 2000x1500 into 1000x1000: scaleX is 0.5 and scaleY is 0.667. With fill the
            // factor is 0.5, giving 1000x750; otherwise it is 0.667, giving 1333x1000.
            scale = scaleX > scaleY ? scaleY : scaleX;
        } else {
            scale = scaleX < scaleY ? scaleY : scaleX;
        }
        // Reached when the chosen factor is 0, e.g. a max side of 0 with fill; input is returned
        // unscaled and not recycled.
        if (scale == 0) {
            return input;
        }
        Bitmap res = null;
        // i runs from 0 to 5 inclusive, so there are up to six attempts. An OutOfMemoryError or
        // any other exception, such as createBitmap rejecting a truncated size of 0, discards the
        // partial result and retries.
        for (int i = 0; i <= 5 && res == null; i++) {
            try {
                // The new bitmap keeps input's pixel config; sizes are truncated, not rounded.
                res = Bitmap.createBitmap((int) (realWidth * scale), (int) (realHeight * scale), input.getConfig());

                Matrix transformation = new Matrix();
                transformation.setScale(scale, scale);
                Canvas canvas = new Canvas(res);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                // CLEAR sets every pixel of the new bitmap to transparent before drawing; the
                // rectangle reaches 5 px past each edge.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(-5, -5, res.getWidth() + 5,
                        res.getHeight() + 5, paint);
                // The matrix is set after clearing, so the clear uses unscaled coordinates while
                // the image drawn at 0,0 is scaled by the factor.
                canvas.setMatrix(transformation);
                // FILTER_BITMAP_FLAG applies bilinear filtering when the image is resampled.
                Paint rPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(input, 0, 0, rPaint);
            } catch (OutOfMemoryError e) {
                res = null;
            } catch (Exception e) {
                res = null;
            }
        }
        // Runs even when res is null, so after total failure neither the input nor a result
        // remains.
        input.recycle();
        return res;
    }

    /**
     * Header-only pass: it fills outWidth and outHeight, sets inSampleSize from the box and closes
     * the stream, logging a close failure instead of throwing it. The returned Options still has
     * inJustDecodeBounds set, which decodeConfigured resets.
     */
    private static Options readBounds(InputStream in, int maxWidth, int maxHeight, boolean fill) {
        Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap img = BitmapFactory.decodeStream(in, null, opts);
        opts.inSampleSize = calculateSampleSize(opts, maxWidth, maxHeight);
        if (img != null) {
            img.recycle();
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return opts;
    }

    /**
     * Example: 4000x3000 for a 1000x1000 request gives halves 1500 and 2000, both above 1000 at
     * sample 1, so it doubles to 2. At 2, 750 is not above 1000, so the result is 2 and the decode
     * yields 2000x1500. Images already within the box get 1.
     */
    private static int calculateSampleSize(Options opt, int reqWidth, int reqHeight) {
        int height = opt.outHeight;
        int width = opt.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Both sides must stay above the request for another doubling, so each decoded side
            // stays at least about the requested size.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
