/*
 * Run it with execute(bitmap). The context is kept only to build a BitmapUtils in the background
 * step, and the callback gets the URI or null.
 */
package com.pribeza.dialer.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

/**
 * Writes the first bitmap (the edited image of the source URI) to a PNG file in the cache dir
 * off the main thread, then hands the file's URI (null when it could not be written) to the
 * callback on the main thread.
 */
public class SaveTask extends AsyncTask<Bitmap, Void, Uri> {

    private final Context context;

    private final UriCallback callback;

    public SaveTask(final Context context, final Uri sourceUri, final UriCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Uri doInBackground(final Bitmap... bitmaps) {
        final String name = "photo_" + System.currentTimeMillis();
        final File file = new BitmapUtils(context).saveBitmap(bitmaps[0], null, name, Bitmap.CompressFormat.PNG);
        // Uri.fromFile gives a file URI; a null file passes through as null.
        return file == null ? null : Uri.fromFile(file);
    }

    @Override
    protected void onPostExecute(final Uri result) {
        this.callback.onComplete(result);
    }

}
