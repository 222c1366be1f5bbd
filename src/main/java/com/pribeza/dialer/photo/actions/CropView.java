/*
 * Lets the user resize a crop rectangle, or drag the whole of it, over an image that
 * ScaledImageView fits into viewRect. The crop is kept in normalizedCropRect as fractions of the
 * image. getCropRect turns it into view pixels, and each drag step edits that pixel rect, keeps it
 * inside viewRect, and converts it back through mapRectNormalized before telling the listener. A
 * touch-down picks the active edges or MOVE_ALL, moves apply the deltas, and up or cancel clears
 * the selection. onDraw dims the area outside the crop and draws the border and handles.
 */
package com.pribeza.dialer.photo.actions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pribeza.dialer.R;

class CropView extends ScaledImageView
{

    // Touch modes: single edges are combined as bits, MOVE_ALL drags the whole rect
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    private static final int MOVE_ALL = 16;

    /**
     * Position of the previous touch event; each move turns it into a delta for updateCrop.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Zero when no drag is active; otherwise a mix of EDGE_* bits, or MOVE_ALL alone.
     */
    private int activeEdges;

    private CropChangeListener cropListener;

    private final Drawable handleDrawable;

    /**
     * Side in pixels of the square each handle is drawn in.
     */
    private final int handleSize;


    private final Paint borderPaint;

    /**
     * The crop as fractions of the image, from 0 to 1; it starts as the whole image.
     */
    private final RectF normalizedCropRect = new RectF(0, 0, 1, 1);


    public CropView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        Resources res = context.getResources();

        handleDrawable =                res.getDrawable(R.drawable.croph);
        handleSize =                    43;
        int borderColor =               res.getColor(R.color.crop_border);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * The listener gets a copy, so changes it makes to the rect do not reach normalizedCropRect.
     */
    private void notifyCropChanged(boolean fromUser)
    {
        if (cropListener != null)
            cropListener.onCropChanged(new RectF(normalizedCropRect), fromUser);
        invalidate();
    }

    /**
     * Fills one band with black at alpha 160 of 255; save and restore undo the clip so that later
     * drawing is not limited to the band.
     */
    private void dimOutside(Canvas canvas, float left, float top, float right, float bottom)
    {
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawARGB(160, 0, 0, 0);
        canvas.restore();
    }

    /**
     * Centers a handleSize square on the point; with 43 the half is 21, so cx = 100 gives bounds
     * 79 to 122.
     */
    private void drawHandle(Canvas canvas, Drawable d, float cx, float cy)
    {
        int left = (int) cx - handleSize / 2;
        int top = (int) cy - handleSize / 2;

        d.setBounds(left, top, left + handleSize, top + handleSize);
        d.draw(canvas);
    }

    /**
     * Picks at most one horizontal and one vertical edge within 25 px of the touch, so a touch
     * near a corner resizes both edges. When both opposite edges are in range, the nearer wins,
     * e.g. left 100, right 120, x 112 gives dl 12, dr 8 and selects the right edge. A touch inside
     * the rect that is near no edge moves the whole rect. A touch outside and away from the edges
     * leaves activeEdges 0, so the following moves do nothing.
     */
    private void selectEdges(float x, float y)
    {
        final float SNAP_MATCH_DISTANCE = 25;

        RectF cropRect = getCropRect();
        activeEdges = 0;

        // Try to snap an edge

        float dl = Math.abs(x - cropRect.left);
        float dr = Math.abs(x - cropRect.right);
        if ((dl <= SNAP_MATCH_DISTANCE) && (dl < dr)) {
            activeEdges |= EDGE_LEFT;
        } else if (dr <= SNAP_MATCH_DISTANCE) {
            activeEdges |= EDGE_RIGHT;
        }

        float dt = Math.abs(y - cropRect.top);
        float db = Math.abs(y - cropRect.bottom);
        if ((dt <= SNAP_MATCH_DISTANCE) & (dt < db)) {
            activeEdges |= EDGE_TOP;
        } else if (db <= SNAP_MATCH_DISTANCE) {
            activeEdges |= EDGE_BOTTOM;
        }

        if (cropRect.contains(x, y) && (activeEdges == 0))
            activeEdges = MOVE_ALL;

        invalidate();
    }

    /**
     * Works on a fresh pixel copy of the crop; the result persists only through mapRectNormalized.
     * When moving, the offset is clamped so the rect stays inside viewRect, e.g. right 290,
     * viewRect.right 300 and dx 25 give an offset of 10.
     */
    private void updateCrop(float dx, float dy)
    {
        final float MIN_SIZE = 1;

        RectF cropRect = getCropRect();
        if (activeEdges == MOVE_ALL) {
            // Move the crop
            cropRect.offset(
                    (dx > 0) ? Math.min(viewRect.right - cropRect.right, dx)
                            : Math.max(viewRect.left - cropRect.left, dx),
                    (dy > 0) ? Math.min(viewRect.bottom - cropRect.bottom, dy)
                            : Math.max(viewRect.top - cropRect.top, dy));
        }
        else
        {
            // Adjust the edges of the crop rect
            float minWidth = (MIN_SIZE * 2) * viewRect.width() / getImageWidth();
            // The minimum size is two image pixels expressed in view pixels; an image 1000 wide
            // shown 500 wide gives minWidth 1. Each dragged edge stops that far short of the
            // opposite edge.
            float minHeight = (MIN_SIZE * 2) * viewRect.height() / getImageHeight();
            if ((activeEdges & EDGE_LEFT) != 0)
                cropRect.left = Math.min(cropRect.left + dx, cropRect.right - minWidth);
            if ((activeEdges & EDGE_TOP) != 0)
                cropRect.top = Math.min(cropRect.top + dy, cropRect.bottom - minHeight);
            if ((activeEdges & EDGE_RIGHT) != 0)
                cropRect.right = Math.max(cropRect.right + dx, cropRect.left + minWidth);
            if ((activeEdges & EDGE_BOTTOM) != 0)
                cropRect.bottom = Math.max(cropRect.bottom + dy, cropRect.top + minHeight);
            // An edge dragged past the image area is clipped back to viewRect, so the fractions
            // stored next stay within 0 to 1.
            cropRect.intersect(viewRect);
        }

        // Update the input rect accordingly
        mapRectNormalized(cropRect, normalizedCropRect);
        notifyCropChanged(true);
    }

    /**
     * Scales the fractions by viewRect's size and shifts by its origin; left 0.25 with viewRect 40
     * to 440 gives 40 + 100 = 140.
     */
    private RectF getCropRect()
    {
        RectF cropRect = new RectF(normalizedCropRect);
        float width = viewRect.width();
        float height = viewRect.height();

        cropRect.set(
                cropRect.left * width,
                cropRect.top * height,
                cropRect.right * width,
                cropRect.bottom * height);
        cropRect.offset(viewRect.left, viewRect.top);

        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The four dim bands (full-width top, left and right strips, and a bottom strip between
        // the crop's sides) do not overlap, so no area is darkened twice.
        RectF cropRect = getCropRect();

        // Dim everything around the crop
        dimOutside(canvas, viewRect.left, viewRect.top, viewRect.right, cropRect.top);
        dimOutside(canvas, viewRect.left, cropRect.top, cropRect.left, viewRect.bottom);
        dimOutside(canvas, cropRect.right, cropRect.top, viewRect.right, viewRect.bottom);
        dimOutside(canvas, cropRect.left, cropRect.bottom, cropRect.right, viewRect.bottom);

        // Draw crop adjustment handles
        canvas.drawRect(cropRect, borderPaint);
        // With no drag all four handles show; while resizing only the selected edges show;
        // MOVE_ALL has no edge bits, so no handles show while moving.
        boolean centralTouch = (activeEdges == 0);
        if (((activeEdges & EDGE_TOP) != 0) || centralTouch) {
            drawHandle(canvas, handleDrawable, cropRect.centerX(), cropRect.top);
        }
        if (((activeEdges & EDGE_BOTTOM) != 0) || centralTouch) {
            drawHandle(canvas, handleDrawable, cropRect.centerX(), cropRect.bottom);
        }
        if (((activeEdges & EDGE_LEFT) != 0) || centralTouch) {
            drawHandle(canvas, handleDrawable, cropRect.left, cropRect.centerY());
        }
        if (((activeEdges & EDGE_RIGHT) != 0) || centralTouch) {
            drawHandle(canvas, handleDrawable, cropRect.right, cropRect.centerY());
        }
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture; when disabled it
     * consumes touches but ignores them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        if (!isEnabled())
            return true;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
        case MotionEvent.ACTION_MOVE:
            // The delta is measured from the previous event, not from touch-down, so each move
            // applies only the new motion.
            if (activeEdges != 0)
                updateCrop(x - lastTouchX, y - lastTouchY);
            lastTouchX = x;
            lastTouchY = y;
            break;

        case MotionEvent.ACTION_DOWN:
            selectEdges(x, y);
            lastTouchX = x;
            lastTouchY = y;
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Clearing the selection makes all four handles show again.
            activeEdges = 0;
            invalidate();
            break;
        }
        return true;
    }
}
