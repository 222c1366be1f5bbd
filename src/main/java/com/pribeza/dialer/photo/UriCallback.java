/*
 * Callback for the Uri a save produced; SaveUriCallback implements it.
 */
package com.pribeza.dialer.photo;

import android.net.Uri;

public interface UriCallback {
    public void onComplete(final Uri photo);
}
