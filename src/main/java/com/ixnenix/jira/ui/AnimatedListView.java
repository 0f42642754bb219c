/*
 * Adds no behaviour to ObservableListView; AnimateAddAdapter.addRow takes this type and reads its
 * header count, first visible position and children to animate a new row.
 */
package com.ixnenix.jira.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

/**
 * An ObservableListView whose rows AnimateAddAdapter.addRow animates in.
 */
public class AnimatedListView extends ObservableListView {
    public AnimatedListView(Context context) {
        super(context);
    }

    public AnimatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
