/*
 * Arranges child views in rows, each at its wrap_content size, and starts a new row when the next
 * child would pass the available width. onMeasure measures every visible child, then runs
 * placeChildren without laying anything out to get the content size. onLayout runs the same walk
 * again with the final width and places the children, so both passes share one wrapping rule. Each
 * child's LayoutParams add space after it in its row and below its row.
 */
package com.ixnenix.jira.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit.
 * Children are measured wrap_content; their LayoutParams give the spacing after them.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row; otherwise
        // the limit is the given width minus horizontal padding, never below zero.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        // AT_MOST lets a child be narrower than a row but no wider; heights are unbounded because
        // rows grow to fit their tallest child.
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        int[] size = placeChildren(maxWidth, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The final width can differ from the one measured against, so rows are recomputed here
        // from the bounds actually given.
        placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the measured children row by row, laying them out if asked; returns the width and
     * height of the content.
     */
    private int[] placeChildren(int maxWidth, boolean layout) {
        int left = getPaddingLeft();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        int rowSpacing = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The cast holds because checkLayoutParams rejects any other type, so added children
            // get their params from generateLayoutParams.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // A row wraps only when it already holds a child, so a child wider than maxWidth still
            // gets a row of its own. Example: maxWidth 100, spacing 8, widths 40, 50, 30: 40 goes
            // at 0, 50 at 48 and ends at 98, then 106 + 30 = 136 > 100 starts a new row.
            if (x > left && x + width - left > maxWidth) {
                x = left;
                // The gap below a row is the largest verticalSpacing among its children, and it is
                // added only when a following row begins.
                y += rowHeight + rowSpacing;
                rowHeight = 0;
                rowSpacing = 0;
            }
            if (layout) {
                child.layout(x, y, x + width, y + height);
            }
            // Taken before the spacing is added, so a row's trailing horizontal gap does not widen
            // the content.
            widest = Math.max(widest, x + width - left);
            x += width + lp.horizontalSpacing;
            rowHeight = Math.max(rowHeight, height);
            rowSpacing = Math.max(rowSpacing, lp.verticalSpacing);
        }
        // The last row's vertical spacing is left out; with no visible children both values are
        // zero.
        return new int[] {widest, y + rowHeight - getPaddingTop()};
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get zero spacing in both directions.
        return new LayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type is replaced by zero spacing; its width and height are not carried
        // over.
        return new LayoutParams(0, 0);
    }

    /**
     * The space left after a child (horizontalSpacing) and below its row (verticalSpacing).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            // Always wrap_content: onMeasure measures children with its own specs and does not
            // read these sizes.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }
}
