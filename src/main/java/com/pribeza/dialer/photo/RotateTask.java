/*
 * Rotates the preview bitmap by 90 degrees with BitmapRotator off the UI thread, then hands the
 * result to an EditResultCallback in onPostExecute.
 */
package com.pribeza.dialer.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public class RotateTask extends AsyncTask<Drawable, Void, Bitmap> {

    private final Context context;

    private final EditResultCallback callback;

    public RotateTask(final Context context, final EditResultCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    protected Bitmap rotate(final Drawable... drawables) {
        if (drawables[0] == null)
            return null;
        // The cast holds because the callbacks fill the view with setImageBitmap, which wraps the
        // bitmap in a BitmapDrawable. Only the first drawable is used, and a null one gives a null
        // result.
        return BitmapRotator.rotate(((BitmapDrawable) drawables[0]).getBitmap(), 90.0F);
    }

    protected void deliverResult(final Bitmap result) {
        this.callback.onBitmap(result);
    }

    @Override
    protected Bitmap doInBackground(final Drawable... drawables) {
        return this.rotate(drawables);
    }

    @Override
    protected void onPostExecute(final Bitmap result) {
        this.deliverResult(result);
    }

}
