/*
 * Picker that lists users and reports the one tapped. init inflates the layout, attaches a
 * TaggerListAdapter and sets the list's item-click listener, which the adapter's rows call.
 * bindData replaces the users, and the optional OnSelectedListener receives the chosen JiraUser.
 */
package com.ixnenix.jira.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraUser;

import java.util.List;

public class TaggerView extends FrameLayout {
	public interface OnSelectedListener {
		public void selected(final JiraUser user);
	}

	public TaggerView(Context context) {
		super(context);
		init(context);
	}

	public TaggerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TaggerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public int getListViewRowHeight() {
		// Gives the measured height of the first row, or 0 before any row is laid out. Together
		// with getListViewItemCount it gives the full list height: 3 users with 60-pixel rows need
		// 180 pixels.
		return mListView.getChildCount() != 0 ? mListView.getChildAt(0).getMeasuredHeight() : 0;
	}

	public int getListViewItemCount() {
		return mAdapter.getCount();
	}

	public void bindData(List<JiraUser> users) {
		mAdapter.setData(users);
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		mListener = listener;
	}

	private void init(final Context context) {
		mContext = context;

		View v = LayoutInflater.from(mContext).inflate(R.layout.tagger_view, this);
		mListView = (ListView)v.findViewById(R.id.tagger_view_list);
		
		mAdapter = new TaggerListAdapter(mContext, mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// A tap before any listener is set is dropped. The field is read at click time, so
				// a listener set later still applies.
				if (mListener != null) {
					mListener.selected((JiraUser)mAdapter.getItem(position));
				}
			}
		});
	}

	private ListView mListView;
	private Context mContext;
	private TaggerListAdapter mAdapter;
	private OnSelectedListener mListener;
}
