package com.pribeza.dialer.photo.actions;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base for overlays on an image fitted and centred in the view. viewRect is the image area in view
 * pixels; imageMatrix maps view pixels back to image pixels.
 */
abstract class ScaledImageView extends View
{

    protected final RectF viewRect = new RectF();

    private final Matrix imageMatrix = new Matrix();

    private RectF imageRect = new RectF();


    public ScaledImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected float getImageWidth()
    {
        return imageRect.width();
    }

    protected float getImageHeight()
    {
        return imageRect.height();
    }

    /**
     * Divides by imageRect width and height; e.g. 250..750 in a 1000 px wide image gives
     * 0.25..0.75. An empty image gives an empty dst.
     */
    protected void mapRectNormalized(RectF src, RectF dst)
    {
        if (imageRect.isEmpty())
            dst.setEmpty();
        else
        {
            imageMatrix.mapRect(dst, src);
            dst.set(dst.left / imageRect.width(),   dst.top / imageRect.height(),
                    dst.right / imageRect.width(), dst.bottom / imageRect.height());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        viewRect.setEmpty();
        imageMatrix.reset();

        // With an empty image, viewRect stays empty and imageMatrix stays the identity.
        if (!imageRect.isEmpty())
        {
            Matrix m = new Matrix();
            if (m.setRectToRect(imageRect, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER))
                m.mapRect(viewRect, imageRect);
            // Inverted because callers map from view to image coordinates.
            m.invert(imageMatrix);
        }
    }

}
