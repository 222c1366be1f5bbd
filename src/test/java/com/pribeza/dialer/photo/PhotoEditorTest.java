/*
 * Checks PhotoEditor. It loads the image named by an ACTION_EDIT intent's file URI in the
 * background and turns it with the rotate button. The app bar's right button saves the image to a
 * file whose URI is returned as the result data, and the left button cancels. A 4 by 2 source
 * image, red on the left half and blue on the right, makes each turn visible in pixel (0,0).
 */
package com.pribeza.dialer.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.pribeza.dialer.ApplicationBar;
import com.pribeza.dialer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * Up to 500 rounds of 10 ms, about 5 seconds. The final assert makes a timeout fail here
     * rather than in a later check.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(PhotoEditor editor) {
        // Each turn replaces the drawable's bitmap object, which is what the rotate loop waits
        // for.
        return ((BitmapDrawable) editor.photoView.getDrawable()).getBitmap();
    }

    /**
     * Kept so that the test can pause and resume the same activity.
     */
    private ActivityController<PhotoEditor> controller;

    private PhotoEditor start() throws Exception {
        // Left half red, right half blue.
        Bitmap image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // Columns 2 and 3 of both rows are blue.
        image.setPixel(2, 0, Color.BLUE); image.setPixel(3, 0, Color.BLUE);
        image.setPixel(2, 1, Color.BLUE); image.setPixel(3, 1, Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(file));
        controller = Robolectric.buildActivity(PhotoEditor.class, intent).setup();
        final PhotoEditor editor = controller.get();
        // The file is decoded off the main thread, so the view has no drawable until that work is
        // posted back.
        await(() -> editor.photoView.getDrawable() != null);
        return editor;
    }

    @Test
    public void rotatesTwiceAndReturnsTheSavedImage() throws Exception {
        final PhotoEditor editor = start();
        assertEquals(Color.RED, shown(editor).getPixel(0, 0));

        // Two quarter turns make a half turn. That maps (x,y) to (3-x,1-y), so the width is 4
        // again and (0,0) takes the blue pixel from (3,1).
        for (int turn = 1; turn <= 2; turn++) {
            final Bitmap before = shown(editor);
            editor.findViewById(R.id.rotateButton).performClick();
            await(() -> shown(editor) != before);
        }
        assertEquals(4, shown(editor).getWidth());
        assertEquals(Color.BLUE, shown(editor).getPixel(0, 0));
        // Switching away and back keeps the turned image rather than loading the file again.
        controller.pause().resume();
        // A fixed half second of idling instead of await, because the point is that nothing
        // changes, so there is no condition to wait for.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.BLUE, shown(editor).getPixel(0, 0));

        ((ApplicationBar) editor.findViewById(R.id.secondary_title)).getRightButton().performClick();
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved file has blue at (0,0) and red at (3,1), so the turned image was saved rather
        // than the source.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(shadowOf(editor).getResultIntent().getData().getPath()));
        assertEquals(Color.BLUE, saved.getPixel(0, 0));
        assertEquals(Color.RED, saved.getPixel(3, 1));
    }

    @Test
    public void leftButtonCancels() throws Exception {
        PhotoEditor editor = start();
        ((ApplicationBar) editor.findViewById(R.id.secondary_title)).getLeftButton().performClick();
        // Cancelling finishes at once with RESULT_CANCELED and no background wait.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
