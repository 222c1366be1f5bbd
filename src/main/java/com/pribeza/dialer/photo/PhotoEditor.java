/*
 * Screen that shows one photo from its launching intent, lets the user rotate and save it, and
 * returns the saved Uri. Loading starts in onResume, and only while the preview is empty. The
 * rotate button and the title bar buttons hand work to the listener and runnable classes. Those
 * classes run AsyncTasks behind the shared WaitDialog and write results back through the
 * package-visible photoView and resultUri. WaitDialog.setContext in onCreate has to come before
 * any showDialog, because the dialog is built from that context.
 */
package com.pribeza.dialer.photo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pribeza.dialer.ApplicationBar;
import com.pribeza.dialer.R;
import com.pribeza.dialer.photo.actions.ActionLayout;
import com.pribeza.dialer.photo.actions.CropActionLayout;
import com.pribeza.dialer.photo.actions.RotateActionLayout;

public class PhotoEditor extends Activity {

    private LayoutInflater inflater;

    private ActionLayout primaryAction;

    private ActionLayout secondaryAction;

    /**
     * photoUri is the source taken from the intent. resultUri is the saved copy, kept across
     * recreation under the key save_uri.
     */
    Uri photoUri, resultUri;

    private Button rotateButton, leftButton, centerButton, saveButton;

    ImageView photoView;

    private ApplicationBar titleBar;

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setClickAction(final View view, final Runnable runnable) {
        view.setOnClickListener(new RunnableClickListener(this,runnable));
    }

    private void loadImage() {
        // With no data Uri, nothing loads and no wait dialog appears. Otherwise the dialog opened
        // here is closed by ShowLoadedCallback.
        if (photoUri != null) {
            WaitDialog.showDialog();
            ShowLoadedCallback loadResult = new ShowLoadedCallback(this);
            final Uri[] params = { this.photoUri };
            final LoadImageTask task = new LoadImageTask(this, loadResult);
            task.execute(params);
        }
    }

    private Runnable createSaveAction() {
        return new SaveRunnable(this);
    }

    private Runnable createFinishAction() {
        return new FinishRunnable(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_editor);
        WaitDialog.setContext(null,this);
        photoView = findViewById(R.id.imagePreview);
        leftButton = findViewById(R.id.leftButton);
        centerButton = findViewById(R.id.centerButton);
        rotateButton = findViewById(R.id.rotateButton);
        saveButton = findViewById(R.id.saveButton);
        titleBar = findViewById(R.id.secondary_title);

        titleBar.setBarStyle(20);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The right title button saves and the left one closes without saving.
        setClickAction(titleBar.getRightButton(), createSaveAction());
        setClickAction(titleBar.getLeftButton(), createFinishAction());
        this.photoUri = getIntent().getData();

        if (savedInstanceState != null) {
            resultUri = savedInstanceState.getParcelable("save_uri");
        }
        this.primaryAction = new RotateActionLayout(this, null);

        this.centerButton.setOnClickListener(new EmptyClickListener(this));

        this.secondaryAction = new CropActionLayout(this, null);

        this.rotateButton.setOnClickListener(new RotateClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog here keeps it from outliving the paused screen. A task that finishes
        // later calls dismissDialog, which does nothing when no instance exists.
        WaitDialog.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once an image is shown, a resume keeps it with the rotations already applied.
        if (photoView.getDrawable() == null)
            loadImage();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("save_uri", this.resultUri);
    }

}
