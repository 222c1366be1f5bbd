/*
 * Provides a launch test and a snapshot helper that other tests share. start() resolves the
 * launcher activity from the package manager's launch intent and drives it through setup. save()
 * lays out any activity's window at a fixed size, renders it to a PNG and dumps its visible text.
 * The text is gathered depth-first from the decor view, so the lines follow view-tree order.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): launches the activity the manifest names as the launcher, the way
 * a phone does, with the host's providers registered and nothing else added, then leaves the
 * screen as target/start.png and its visible text as target/start.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HostProviders.register();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry. Its component class is
        // loaded by name and checked to be an Activity; a non-activity class fails with
        // ClassCastException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        save(Robolectric.buildActivity(launcher, launch).setup().get(), "start");
    }

    /** Draws the activity's window at 480x800 into target/NAME.png and its visible text into target/NAME.txt. */
    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 480x800 measure specs and a matching layout fix the window size, so the picture
        // doesn't depend on the device configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        new File("target").mkdirs();
        try (FileOutputStream png = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        try (FileWriter out = new FileWriter("target/" + name + ".txt")) {
            out.write(text.toString());
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is invisible or gone is skipped with its whole subtree, so hidden children
        // never reach the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are included;
        // empty text adds no blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
