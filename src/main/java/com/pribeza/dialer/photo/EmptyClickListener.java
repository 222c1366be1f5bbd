/*
 * Click listener whose onClick does nothing; PhotoEditor sets it on the center button, so taps
 * there have no effect.
 */
package com.pribeza.dialer.photo;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final PhotoEditor editor;

    EmptyClickListener(PhotoEditor photoEditor) { editor = photoEditor; }

    @Override
    public void onClick(View v) {
    }
}
