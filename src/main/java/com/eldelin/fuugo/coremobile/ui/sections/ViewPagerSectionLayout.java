package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

import java.util.Vector;

/**
 * Shows a section as pages of a grid (GridLayoutFragment) in a ViewPager; the section's metric
 * gives the columns and rows of a page. The host activity must be a FragmentActivity that
 * implements FragmentHelper.
 */
public class ViewPagerSectionLayout extends SimpleSectionLayout implements View.OnClickListener {
	private SectionListener listener = null;
	private boolean autoScaling = true;
	private SizingMode rowCountPolicy = SizingMode.CONFIG_DEFINED;
	private ViewPager pager = null;

	public ViewPagerSectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pager = (ViewPager) findViewById(ViewIds.pager);
	}

	/**
	 * The height of an item's text, under its image.
	 */
	static int getMetadataHeight(Metric metric) {
		return metric.height - metric.imageHeight;
	}

	/**
	 * The item width that goes with the whole text height: a grid that shrinks the text area
	 * narrows its items in proportion.
	 */
	static int getMetadataHeightZoom(Metric metric) {
		return metric.width;
	}

	public void setAutoScaling(boolean autoScaling) {
		this.autoScaling = autoScaling;
	}

	public void setRowCountPolicy(SizingMode rowCountPolicy) {
		this.rowCountPolicy = rowCountPolicy;
	}

	@Override
	public void setSection(Section section) {
		this.section = section;
		((TextView) findViewById(ViewIds.textView)).setText(section.getId());
	}

	@Override
	public void setMediaItemSelectionListener(SectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the pages: each holds columns * rows items, in item order.
	 */
	@Override
	public void start() {
		final Metric metric = ScreenConfig.getInstance().getMetric(getContext(), section.primarySize, section.header);
		final int columns = metric.columns;
		final int rows = metric.visibleItemCount / columns;
		final int spacing = getResources().getDimensionPixelSize(R.dimen.spacer_pager);
		final int width = getResources().getDisplayMetrics().widthPixels;
		final int height = rows * (metric.height + spacing * 2);
		final Vector<Content> items = section.getItems();
		final int pageCount = (items.size() + columns * rows - 1) / (columns * rows);
		pager.getLayoutParams().height = height;
		pager.setAdapter(new FragmentStatePagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pageCount;
			}

			@Override
			public Fragment getItem(int page) {
				final Vector<Content> pageItems = new Vector<Content>(
						items.subList(page * columns * rows, Math.min(items.size(), (page + 1) * columns * rows)));
				return GridLayoutFragment.newInstance(section.getId(), page, pageItems, metric, ViewPagerSectionLayout.this,
						width, height, autoScaling, rowCountPolicy, rows, columns);
			}
		});
	}

	/**
	 * A grid item was tapped: its view is tagged with its item.
	 */
	@Override
	public void onClick(View v) {
		listener.onItemSelected((Content) v.getTag());
	}
}
