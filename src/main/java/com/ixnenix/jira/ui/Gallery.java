/*
 * Full-screen pager for image attachments. launchActivity keeps only attachments whose MIME type
 * contains "image", ignoring case, and passes them with a start position as intent extras.
 * onCreate injects the image loader, builds the adapter around it, attaches the adapter to the
 * pager, loads the list and then jumps to the start page. The nested adapter creates one network
 * image view per page and caches the views of live pages by position.
 */
package com.ixnenix.jira.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.Attachment;
import com.ixnenix.jira.network.JiraImageLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class Gallery extends ActionBarActivity {
	@Inject JiraImageLoader mImageLoader;
	
	private static final String ATTACHMENTS_EXTRA_KEY = "attachmentsExtraKey";
	private static final String POSITION_EXTRA_KEY = "positionExtraKey";
	private GalleryPagerAdapter mAdapter;
	private PinchableViewPager mGalleryPager;
	
	public static void launchActivity(final Activity activity,
										List<Attachment> attachments,
										int position) {
		Intent intent = new Intent(activity, Gallery.class);
		ArrayList<Attachment> imageAttachments = Lists.newArrayList();
		for (Attachment attachment : attachments) {
			// containsIgnoreCase returns false for a null MIME type, so such attachments are
			// skipped; "image/png" is kept and "application/pdf" dropped.
			if (StringUtils.containsIgnoreCase(attachment.mimeType, "image")) {
				imageAttachments.add(attachment);
			}
		}
		intent.putParcelableArrayListExtra(ATTACHMENTS_EXTRA_KEY, imageAttachments);
		intent.putExtra(POSITION_EXTRA_KEY, position);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before the adapter is built below, because the adapter keeps the
		// mImageLoader reference it is handed.
		JiraApplication.getInstance().inject(this);
		JiraApplication.getInstance().logEvent("attachment_opened");
		
		List<Attachment> attachments = getIntent().
				getParcelableArrayListExtra(ATTACHMENTS_EXTRA_KEY);
		
		mAdapter = new GalleryPagerAdapter(this, mImageLoader);
		
		setContentView(R.layout.gallery);
		mGalleryPager = (PinchableViewPager)this.findViewById(R.id.gallery_pager);
		mGalleryPager.setAdapter(mAdapter);
		
		// The data is set after the pager has its adapter, and notifyDataSetChanged tells the
		// pager the count went from zero to the list size.
		mAdapter.setAttachments(attachments);
		mAdapter.notifyDataSetChanged();
		
		// Runs last so the requested page exists; a missing extra opens the first page.
		mGalleryPager.setCurrentItem(getIntent().getIntExtra(POSITION_EXTRA_KEY, 0));
	}
	
	private static class GalleryPagerAdapter extends PagerAdapter {
		private final Context mContext;
		private final JiraImageLoader mImageLoader;
		private final SparseArray<View> mViews;
		private List<Attachment> mAttachments;
		
		GalleryPagerAdapter(final Context context, 
						final JiraImageLoader imageLoader) {
			mContext = context;
			mImageLoader = imageLoader;
			mViews = new SparseArray<View>();
			mAttachments = Lists.newArrayList();
		}
		
		@Override
		public int getCount() {
			return mAttachments.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mViews.get(position);
			
			if (v == null) {
				PinchableNetworkImageView imageView = new PinchableNetworkImageView(mContext);
				v = imageView;
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// The view is only built when the cache has no entry for this position, and it
				// loads the attachment's content URL through the shared loader.
				imageView.setImageUrl(mAttachments.get(position).content, mImageLoader);
			}
			container.addView(v);
			mViews.put(position, v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View)object;
			container.removeView(view);
			mViews.remove(position);
		}
		
		public void setAttachments(final List<Attachment> attachments) {
			// Copies the list so later changes to the caller's list don't reach the adapter; the
			// caller still has to call notifyDataSetChanged.
			mAttachments = Lists.newArrayList(attachments);
		}
	}
	
}
