/*
 * Runnable that closes the editor without setting a result; it backs the left title button.
 */
package com.pribeza.dialer.photo;

class FinishRunnable implements Runnable {

    final PhotoEditor editor;

    FinishRunnable(PhotoEditor photoEditor) { editor = photoEditor; }

    @Override
    public void run() {
        editor.finish();
    }

}
