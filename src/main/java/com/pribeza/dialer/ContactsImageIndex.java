/*
 * Image view that draws an alphabet index strip and maps a vertical touch position to one of 28
 * section labels. onFinishInflate takes the width and height from the drawable. setHeaderVisible
 * changes the height and the top offset. letterAt splits that height into equal rows that start
 * below the offset.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ContactsImageIndex extends ImageView {

    private int indexHeight;

    /**
     * Rows run top to bottom in this order, and letterAt divides the height by its 28 entries.
     */
    public static final String[] sectionLabels = {
        "$", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
        "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
        "U", "V", "W", "X", "Y", "Z"
    };
    private float indexWidth;
    private float rowHeight;
    private boolean headerVisible;
    private String indexLetters;
    private char[] labelChars;
    private int itemWidth;

    public ContactsImageIndex(Context context) {
        super(context);
        indexLetters = context.getString(R.string.index_letters);
    }

    public ContactsImageIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexLetters = context.getString(R.string.index_letters);
    }

    public ContactsImageIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indexLetters = context.getString(R.string.index_letters);
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        if (!headerVisible) {
            // Hiding the header takes 12 off the height that letterAt splits into rows.
            indexHeight -= 12;
        }
    }

    /** Maps a touch position to its section label, or "" outside the index. */
    public String letterAt(float x, float y) {
        indexWidth = itemWidth;
        // Example: indexHeight 280 gives rowHeight 10. With the header visible the offset is 16,
        // so y = 40 gives (40 - 16) / 10 = 2.4, row 2, label "A".
        rowHeight = indexHeight / 28.0F;

        // The first row starts 12 pixels down, or 16 when the header is visible.
        int offset = 12;
        if (headerVisible) {
            offset = 16;
        }

        int row = (int)((y - offset) / rowHeight);
        // Touches below the last row, or far enough above the first, fall outside the labels and
        // return an empty string.
        if (row < 0 || row >= sectionLabels.length) {
            return "";
        }

        return sectionLabels[row];
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Drawable indexDrawable = getDrawable();
        itemWidth = indexDrawable.getIntrinsicWidth();
        indexHeight = indexDrawable.getIntrinsicHeight() - 8;

        labelChars = indexLetters.toCharArray();
    }

    @Override
    public void setPressed(boolean pressed) {
        // don't take the pressed state while the parent is pressed
        View parent = (View) getParent();
        if (!pressed || !parent.isPressed()) {
            super.setPressed(pressed);
        }
    }

}
