package com.ixnenix.jira.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of rows, which can append a row and animate it in. Subclasses give getView.
 */
public abstract class AnimateAddAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private List<T> mData = new ArrayList<T>();

    public AnimateAddAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        mData = new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    /**
     * Appends the item and, once the list has laid out the new row, slides it in if it is on
     * screen. The list's header views come before the rows.
     */
    public void addRow(final AnimatedListView listView, T item) {
        mData.add(item);
        notifyDataSetChanged();
        final int position = mData.size() - 1 + listView.getHeaderViewsCount();
        listView.post(new Runnable() {
            @Override
            public void run() {
                View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (row != null) {
                    row.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left));
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
