/*
 * Keeps the section given to setSection for its subclasses and gives stop and release nothing to
 * do, so a subclass supplies only start and the listener setter; whether the view is active is
 * read from its visibility.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eldelin.fuugo.homescreen.Section;

/**
 * A section view with nothing to stop or release (ViewPagerSectionLayout, WebViewSectionLayout):
 * it is active while it shows.
 */
public abstract class SimpleSectionLayout extends LinearLayout implements SectionView {
	protected Section section = null;

	public SimpleSectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSection(Section section) {
		this.section = section;
	}

	@Override
	public Section getSection() {
		return section;
	}

	@Override
	public void stop() {
	}

	@Override
	public void setActive(boolean active) {
		setVisibility(active ? VISIBLE : GONE);
	}

	@Override
	public final boolean isActive() {
		// Only GONE counts as inactive: a view made INVISIBLE elsewhere still reports active.
		return getVisibility() != GONE;
	}

	@Override
	public void release() {
	}
}
