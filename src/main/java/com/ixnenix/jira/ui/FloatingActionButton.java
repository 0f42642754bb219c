/*
 * Draws a filled circle in the button colour with an optional icon centred at its intrinsic size.
 * Builder gathers colour, icon, gravity and margins. create then makes the view, sizes it 72dp
 * square, and adds it to the activity's content frame with FrameLayout parameters.
 */
package com.ixnenix.jira.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A round button: a filled circle in the button colour with the drawable centred on it. Built and
 * added to an activity's content frame by Builder.
 */
public class FloatingActionButton extends View {
    private static final int SIZE_DP = 72;

    private final Paint mPaint;
    private Drawable mDrawable;

    public FloatingActionButton(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Marks the view clickable so it handles touches as a button.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The radius uses the shorter side, so the circle stays round and inside the view if the
        // view is not square.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
        if (mDrawable != null) {
            // At density 2 the view is 144 px wide, so a 48-pixel icon gets left = (144 - 48) / 2
            // = 48.
            int left = (width - mDrawable.getIntrinsicWidth()) / 2;
            int top = (height - mDrawable.getIntrinsicHeight()) / 2;
            mDrawable.setBounds(left, top, left + mDrawable.getIntrinsicWidth(), top + mDrawable.getIntrinsicHeight());
            mDrawable.draw(canvas);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private Drawable mDrawable;
        private int mButtonColor = Color.WHITE;
        /**
         * Defaults are a white fill, the bottom-right corner and zero margins.
         */
        private int mGravity = Gravity.BOTTOM | Gravity.RIGHT;
        private int mLeftMargin;
        private int mTopMargin;
        private int mRightMargin;
        private int mBottomMargin;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withDrawable(Drawable drawable) {
            mDrawable = drawable;
            return this;
        }

        public Builder withButtonColor(int color) {
            mButtonColor = color;
            return this;
        }

        public Builder withGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /**
         * Margins in dp.
         */
        public Builder withMargins(int left, int top, int right, int bottom) {
            mLeftMargin = left;
            mTopMargin = top;
            mRightMargin = right;
            mBottomMargin = bottom;
            return this;
        }

        public FloatingActionButton create() {
            FloatingActionButton button = new FloatingActionButton(mActivity);
            // The nested class can set the private field directly; the drawable is only read in
            // onDraw.
            button.mDrawable = mDrawable;
            button.mPaint.setColor(mButtonColor);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(SIZE_DP), dp(SIZE_DP), mGravity);
            params.setMargins(dp(mLeftMargin), dp(mTopMargin), dp(mRightMargin), dp(mBottomMargin));
            // The gravity in the FrameLayout parameters places the button within the content
            // frame. Each call to create adds another button.
            ViewGroup contentFrame = (ViewGroup) mActivity.findViewById(android.R.id.content);
            contentFrame.addView(button, params);
            return button;
        }

        private int dp(int value) {
            // Converts dp to pixels with rounding: at density 1.5, 72 becomes 108 and 5 becomes 8.
            return Math.round(value * mActivity.getResources().getDisplayMetrics().density);
        }
    }
}
