/*
 * A ListView that overrides its measured size with the screen width and a height of one
 * card-minimum height per item plus one more. This makes its height grow with the adapter's count.
 */
package com.pribeza.dialer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ListView;

import com.pribeza.dialer.R;

public class ContactCardListView extends ListView {

    private int screenWidth;

    private int itemHeight;

    public ContactCardListView(Context context) {
        this(context, null);
    }

    public ContactCardListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactCardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A dimension resource converted to whole pixels.
        itemHeight = getResources().getDimensionPixelSize(R.dimen.contact_detail_card_min_height);

        DisplayMetrics dm =new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Read once at construction and used for every later measure.
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("contacts", "getCount():" + getCount());
        // The result of super.onMeasure is replaced; for example, 3 items with itemHeight 100 give
        // a height of 400.
        setMeasuredDimension(screenWidth, itemHeight * (getCount() + 1));
    }

}
