/*
 * An ImageView whose setPhoto shows the given bitmap, or the default contact picture for null, so
 * a missing photo never leaves it blank.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pribeza.dialer.R;

/**
 * The contact's photo in the editor, or the default picture when it has none.
 */
public class PhotoEditorView extends ImageView {
	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPhoto(Bitmap photo) {
		if (photo == null)
			setImageResource(R.drawable.ic_contact_picture);
		else
			setImageBitmap(photo);
	}
}
