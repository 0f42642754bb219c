/*
 * Shows a network image that fits the view, zooms by pinching between 1x and 4x, and pans with one
 * finger while zoomed. All drawing goes through one shared Matrix. fitImage resets it to the
 * fitted state whenever the drawable or view size changes, the scale listener post-scales it
 * around the pinch point, and touch moves post-translate it. After every scale or pan,
 * keepInBounds corrects the result, and touch events reach the scale detector before the drag
 * logic so an active pinch suppresses panning.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The app's own NetworkImageView with pinch zoom. The image is fitted to the view at zoom 1.0 and
 * can be dragged while zoomed in. getCurrentZoom() is exactly 1.0f whenever it is not zoomed.
 */
public class TouchImageView extends NetworkImageView {
    private static final float MAX_ZOOM = 4f;

    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    private float mCurrentZoom = 1f;
    /**
     * Id of the finger whose movement drives panning; mLastX and mLastY hold its last position in
     * view coordinates.
     */
    private int mActivePointerId;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps to 1..MAX_ZOOM: at zoom 3, a scale factor of 1.5 gives 4.5, which is
                // clamped to 4.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mCurrentZoom * detector.getScaleFactor()));
                // Reaching the floor refits from scratch instead of scaling by a ratio, so the
                // zoom is exactly 1 and the image sits centred.
                if (zoom == 1f) {
                    fitImage();
                    return true;
                }
                // Relative step from the matrix's current zoom; going from 3 to 4 gives 4/3.
                float factor = zoom / mCurrentZoom;
                mCurrentZoom = zoom;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                setImageMatrix(mMatrix);
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
    }

    public float getCurrentZoom() {
        return mCurrentZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When the dragging finger lifts, the drag goes on with another one.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == mActivePointerId) {
                    // Picks whichever of the first two pointers did not lift.
                    int newIndex = index == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newIndex);
                    mLastX = event.getX(newIndex);
                    mLastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(mActivePointerId);
                // -1 means the tracked pointer is not in this event, so there is nothing to
                // follow.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (mCurrentZoom > 1f && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepInBounds();
                    setImageMatrix(mMatrix);
                }
                // Updated even when not panning, so a drag starts from the current spot instead of
                // jumping.
                mLastX = x;
                mLastY = y;
                break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Scales the image to fit the view, centred, and sets the zoom back to 1.0.
     */
    private void fitImage() {
        // ImageView's XML constructor may set a drawable before init has run.
        if (mMatrix == null) {
            return;
        }
        mCurrentZoom = 1f;
        mMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            // For a 1000x500 view and a 200x200 image, min(5, 2.5) = 2.5, so the image becomes
            // 500x500 and is shifted 250 horizontally and 0 vertically.
            float scale = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((viewWidth - d.getIntrinsicWidth() * scale) / 2, (viewHeight - d.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Centres the image on an axis where it is smaller than the view; otherwise lets no gap show
     * at either edge.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
    }

    /**
     * Returns the shift along one axis for content spanning start..end in a view of length size.
     * In a 1000-wide view, 200..700 moves by 50 to sit centred at 250..750; 100..2100 moves by
     * -100; -1500..500 moves by 500; and -500..1500 needs no shift.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
