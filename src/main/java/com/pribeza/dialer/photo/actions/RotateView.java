/*
 * Turns the image by dragging around the view's center, and reports the angle in degrees to an
 * AngleChangeListener. currentAngle is kept in radians, with the opposite sign to the reported
 * degrees. Touch-down records currentAngle and the finger's angle; each move adds how far the
 * finger has swept around the center since then. onSizeChanged builds a dashed quarter grid over
 * the image and a cross of axes. onDraw draws them, rotating the axes with the angle, only when
 * gridVisible is true.
 */
package com.pribeza.dialer.photo.actions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pribeza.dialer.R;

class RotateView extends ScaledImageView
{

    private AngleChangeListener angleListener;


    private final Path gridPath = new Path();

    private final Path axisPath = new Path();

    private final Paint paint = new Paint();

    private final int gridColor;
    private final int axisColor;

    private boolean gridVisible;

    // Half a turn either way, the range of the touch angle; a drag across it is re-based.
    private float minAngleOffset = (float) -Math.PI;
    private float maxAngleOffset = (float) Math.PI;

    private int centerX;
    private int centerY;
    private float currentAngle;  // in radians
    /**
     * currentAngle at the start of the drag, or at its last re-base.
     */
    private float angleAtTouchDown;
    /**
     * The finger's angle at that same moment, from getTouchAngle.
     */
    private float touchStartAngle;


    public RotateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes of 15 px drawn and 5 px skipped, starting 1 px into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[] { 15.0f, 5.0f }, 1));
        paint.setStrokeWidth(2);

        gridColor = context.getResources().getColor(R.color.rotate_grid);
        axisColor = context.getResources().getColor(R.color.rotate_axis);
    }

    /**
     * Flips y so that up is positive, and measures the angle counterclockwise from the positive x
     * axis. atan covers only the right half, so points left of center are shifted by pi: (-1, 1)
     * gives atan(-1) = -pi/4 + pi = 3pi/4, and (-1, -1) gives pi/4 - pi = -3pi/4. x == 0 is
     * handled directly because y/x there would be infinite, or not a number at the center.
     */
    private float getTouchAngle(MotionEvent event)
    {
        float x = event.getX() - centerX;
        float y = centerY - event.getY();

        float angle = (x == 0.0f)
              ? ((y >= 0) ? (float) Math.PI / 2 : (float) -Math.PI / 2)
              : (float) Math.atan(y / x);

        if ((angle >= 0) && (x < 0))
            angle -= (float) Math.PI;
        else if ((angle < 0) && (x < 0))
            angle += (float) Math.PI;
        return angle;
    }

    /**
     * Takes degrees and stores the negated radians, e.g. 90 becomes -pi/2; the listener gets the
     * degrees unchanged.
     */
    private void applyAngle(float degrees, boolean fromUser)
    {
        currentAngle = -degrees / (float) (180.0 / Math.PI);
        if (angleListener != null)
            angleListener.onAngleChanged(degrees, fromUser);
        invalidate();
    }

    /**
     * The grid is drawn before the rotation, so it stays upright. The canvas is then turned by the
     * reported degrees before the axes are drawn. restore undoes both the clip and the rotation.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (!gridVisible)
            return;
        canvas.save();
        canvas.clipRect(viewRect);
        paint.setColor(gridColor);
        canvas.drawPath(gridPath, paint);
        canvas.rotate(-currentAngle * (float) (180.0 / Math.PI), centerX, centerY);
        paint.setColor(axisColor);
        canvas.drawPath(axisPath, paint);
        canvas.restore();
    }

    /**
     * Must run after super.onSizeChanged, which sets the viewRect used by the grid.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;

        // Each axis reaches r, half the diagonal, from the center, so it still spans the view at
        // any rotation. For a 600 by 800 view, r is 500 and the horizontal axis runs from -200 to
        // 800.
        axisPath.reset();
        float r = (float) Math.hypot(centerX, centerY);
        float x = r - centerX;
        axisPath.moveTo(-x, centerY);
        axisPath.lineTo(x + getWidth(), centerY);
        float y = r - centerY;
        axisPath.moveTo(centerX, -y);
        axisPath.lineTo(centerX, y + getHeight());

        gridPath.reset();
        // Steps of a quarter of viewRect give three inner lines each way.
        float dx = viewRect.width() / 4f;
        for (x = viewRect.left + dx; x < viewRect.right; x += dx)
        {
            gridPath.moveTo(x, viewRect.top);
            gridPath.lineTo(x, viewRect.bottom);
        }
        float dy = viewRect.height() / 4f;
        for (y = viewRect.top + dy; y < viewRect.bottom; y += dy)
        {
            gridPath.moveTo(viewRect.left, y);
            gridPath.lineTo(viewRect.right, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        if (!isEnabled())
            return true;

        switch (event.getAction())
        {
        case MotionEvent.ACTION_MOVE:
            {
                float touchAngle = getTouchAngle(event);
                // The angle at touch-down plus the sweep since then, touchAngle - touchStartAngle,
                // in counterclockwise radians.
                float newAngle = angleAtTouchDown - (touchStartAngle - touchAngle);

                // See if the user is trying to turn the
                // view beyond the max or min angle
                if ((newAngle > maxAngleOffset) || (newAngle < minAngleOffset))
                {
                    // Crossing the left side of the view makes getTouchAngle jump between about pi
                    // and -pi. Instead of applying that jump, the drag restarts from the current
                    // angle and finger position.
                    angleAtTouchDown = currentAngle;
                    touchStartAngle = touchAngle;
                    break;
                }

                // If not then we go ahead and turn the
                // UI to this angle
                applyAngle(-newAngle * (float) (180 / Math.PI), true);
            }
            // Reached when no re-base happened and the new angle has been applied through
            // applyAngle.
            break;
        case MotionEvent.ACTION_DOWN:
            angleAtTouchDown = currentAngle;
            touchStartAngle = getTouchAngle(event);
            if (angleListener != null)
                angleListener.onStartTrackingTouch();
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (angleListener != null)
                angleListener.onStopTrackingTouch();
            break;
        }
        return true;
    }


}
