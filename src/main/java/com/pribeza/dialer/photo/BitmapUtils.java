/*
 * Loads an image from a content Uri, shrunk to fit a target size in either orientation and turned
 * upright by its MediaStore orientation, and can also write a bitmap to a file. loadBitmap drives
 * the read path. decodeSampled first reads only the bounds, then decodes with a sample size and
 * forces ARGB_8888, then scales down through transformBitmap. readOrientation then supplies the
 * angle for a second transformBitmap pass. Each intermediate bitmap is recycled once its
 * replacement exists, so only the returned bitmap stays usable. saveBitmap is separate from this
 * path.
 */
package com.pribeza.dialer.photo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Supplies the content resolver for every read and the cache directory for saveBitmap.
     */
    private final Context context;

    /**
     * Holds a single column, so readOrientation reads it at index 0.
     */
    private static final String[] ORIENTATION_PROJECTION = {MediaStore.Images.ImageColumns.ORIENTATION,};

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * Draws the source region (x, y, width, height) into a new bitmap, through the matrix if one
     * is given. With no matrix or an identity matrix, the result is a plain copy of the region at
     * its own size. Otherwise the region's rectangle is mapped through the matrix to size the
     * output, and the canvas is shifted so the mapped content starts at the origin. For example,
     * rotating a w by h region by 90 maps it to left -h, top 0, so the output is h by w and the
     * canvas moves right by h.
     */
    static Bitmap transformBitmap(final Bitmap bitmap, final int x, final int y, final int width,
            final int height, Matrix matrix) {
        final Canvas canvas = new Canvas();
        Paint paint = null;
        Bitmap resizeBitmap;
        if (matrix == null || matrix.isIdentity()) {
            resizeBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
            canvas.setBitmap(resizeBitmap);
        } else {
            final RectF rect = new RectF(0, 0, width, height);
            matrix.mapRect(rect);

            final int nWidth = Math.round(rect.width());
            final int nHeight = Math.round(rect.height());
            resizeBitmap = Bitmap.createBitmap(nWidth, nHeight, bitmap.getConfig());
            // setBitmap resets the canvas matrix, so it comes before the transform.
            canvas.setBitmap(resizeBitmap);

            canvas.translate(-rect.left, -rect.top);
            canvas.concat(matrix);

            // Filtering smooths scaled pixels. Anti-aliasing is added only when the matrix turns
            // edges off the axes, as a 45 degree rotation does.
            paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (!matrix.rectStaysRect())
                paint.setAntiAlias(true);
        }
        // Keeps the source density so the new bitmap draws at the same size on screen.
        resizeBitmap.setDensity(bitmap.getDensity());
        canvas.drawBitmap(bitmap, new Rect(x, y, x + width, y + height), new RectF(0, 0, width, height), paint);
        return resizeBitmap;
    }

    /**
     * Returns a bitmap no larger than dstWidth by dstHeight in one of the two orientations, or
     * null if the Uri cannot be opened or decoded. The sample size is the smaller of the two
     * per-orientation ratios. For a 4000 by 3000 source and a 1280 by 960 target, it is min(max(3,
     * 3), max(4, 2)) = 3, which the decoder rounds down to 2, giving 2000 by 1500.
     */
    private Bitmap decodeSampled(Uri uri, int dstWidth, int dstHeight) {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            final Rect bounds = readBounds(uri);
            final int w0 = bounds.width() / dstWidth;
            final int h0 = bounds.height() / dstHeight;
            final int w1 = bounds.width() / dstHeight;
            final int h1 = bounds.height() / dstWidth;
            final int srcSize = Math.min(Math.max(w0, h0), Math.max(w1, h1));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A ratio of zero, as from the 0 by 0 bounds that readBounds returns when the open
            // fails, still decodes at full size.
            options.inSampleSize = Math.max(srcSize, 1);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            Log.e("BitmapUtils", "FileNotFoundException: " + uri);
        } finally {
            closeStream(in);
        }

        // A bitmap decoded in another config is copied to a mutable ARGB_8888 one, and the
        // original is recycled.
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            // Nothing to convert.
        } else {
            final Bitmap prev = bitmap;
            bitmap = prev.copy(Bitmap.Config.ARGB_8888, true);
            prev.recycle();
        }

        if (bitmap != null) {
            // The larger of the two fit scales fills the target in whichever orientation suits
            // better. Continuing the example, min(0.64, 0.64) and min(0.48, 0.85) give 0.64, so
            // 2000 by 1500 becomes 1280 by 960.
            final float scale0 = Math.min(dstWidth / (float) bitmap.getWidth(), dstHeight / (float) bitmap.getHeight());
            final float scale1 = Math.min(dstHeight / (float) bitmap.getWidth(), dstWidth / (float) bitmap.getHeight());
            final float scale = Math.max(scale0, scale1);
            // Only scales below 1 are applied, so a small image is never enlarged.
            if (scale < 1.0f) {
                final Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap dest = transformBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix);
                bitmap.recycle();
                bitmap = dest;
            }
        }
        return bitmap;
    }

    /**
     * Closes a stream that may be null, logging a failed close instead of throwing, so it can sit
     * inside finally blocks.
     */
    private void closeStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads only the image header to get its pixel size as a Rect at the origin. If the Uri cannot
     * be opened, the Rect stays 0 by 0.
     */
    private Rect readBounds(final Uri uri) {
        InputStream in = null;
        final Rect bounds = new Rect();
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            bounds.right = options.outWidth;
            bounds.bottom = options.outHeight;
        } catch (final FileNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            closeStream(in);
        }
        return bounds;
    }

    /**
     * Returns the orientation in degrees from the row the query yields, or 0 (no rotation) when
     * there is no row or the query throws.
     */
    private int readOrientation(final Uri uri) {
        Cursor cursor = null;
        int orientation = 0;
        try {
            cursor = context.getContentResolver().query(uri, ORIENTATION_PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                orientation = cursor.getInt(0);
            }
        } catch (final Exception ex) {
            orientation = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orientation;
    }

    /**
     * A null directory means the app cache dir. A directory that is missing and cannot be created,
     * or a file that cannot be opened, gives null.
     */
    public File saveBitmap(final Bitmap bitmap, final String directory, final String name,
            final Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        String path;
        if (directory == null) {
            path = context.getCacheDir().getAbsolutePath();
        } else {
            File dir = new File(directory);
            if (dir.isDirectory() || dir.mkdirs()) {
                path = directory;
            } else {
                return null;
            }
        }
        File file = null;
        try {
            String extname = null;
            // PNG gets .png, and every other format gets .jpg.
            if (format == Bitmap.CompressFormat.PNG) {
                extname = ".png";
            } else {
                extname = ".jpg";
            }
            file = new File(path, name + extname);
            fos = new FileOutputStream(file);
            bitmap.compress(format, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        } finally {
            closeStream(fos);
        }
        return file;
    }

    /**
     * Entry point for the read path: returns the shrunk bitmap turned upright, or null if decoding
     * failed.
     */
    public Bitmap loadBitmap(final Uri uri, int width, int height) {
        Bitmap resizeBitmap = decodeSampled(uri, width, height);
        if (resizeBitmap != null) {
            int orientation = readOrientation(uri);
            // A nonzero orientation such as 90 goes through transformBitmap, which swaps width and
            // height.
            if (orientation != 0) {
                Bitmap rotateBimap = null;
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                rotateBimap = transformBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(),
                        matrix);
                resizeBitmap.recycle();
                resizeBitmap = rotateBimap;
            }
        }
        return resizeBitmap;
    }
}
