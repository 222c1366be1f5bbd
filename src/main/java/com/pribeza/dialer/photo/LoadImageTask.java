/*
 * Decodes an image Uri off the UI thread through BitmapUtils.loadBitmap, capped at 1280 by 960 in
 * either orientation, then reports the result on the UI thread. A failed load shows a centered
 * out-of-memory toast and still passes null to the callback, so the receiver has to accept null.
 */
package com.pribeza.dialer.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.pribeza.dialer.R;

public class LoadImageTask extends AsyncTask<Uri, Void, Bitmap> {

    private final Context context;

    private final LoadResultCallback callback;

    public LoadImageTask(final Context context, final LoadResultCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    protected Bitmap decode(final Uri... uris) {
        // Only the first Uri is read, and a null one skips decoding.
        if (uris[0] == null)
            return null;

        BitmapUtils bitmapUtils = new BitmapUtils(context);

        return bitmapUtils.loadBitmap(uris[0], 1280, 960);
    }

    protected void deliverResult(final Bitmap result) {
        // A null result means the decode or the file open failed.
        if (result == null) {
            final Toast toast = Toast.makeText(context, R.string.out_of_memory, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        this.callback.onBitmap(result);
    }

    @Override
    protected Bitmap doInBackground(final Uri... uris) {
        return this.decode(uris);
    }

    @Override
    protected void onPostExecute(final Bitmap result) {
        this.deliverResult(result);
    }

}
