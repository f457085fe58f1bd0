package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.homescreen.Section;

/**
 * A section shown as a table under its title (section_media_item_table, section_ad_table).
 */
public abstract class SectionTable extends LinearLayout implements SectionView {
	protected TableLayout tableLayout = null;
	protected ViewGroup itemContainer = null;
	protected int nroOfColumns = 1;
	protected final Handler handler = new Handler();
	protected boolean decorationEnabled = false;
	boolean inFlipper = false;

	public SectionTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tableLayout = (TableLayout) findViewById(ViewIds.tableLayout);
		itemContainer = tableLayout;
	}

	public final void setNroOfColumns(int nroOfColumns) {
		this.nroOfColumns = nroOfColumns;
	}

	/**
	 * Readies the table as one page of a flipper: the page is a piece of a section, so it has no
	 * title of its own.
	 */
	final void prepare() {
		hideHeader();
	}

	/**
	 * The section's name is its title (the homescreen gives each section its title as its id).
	 */
	final void setTitleAndDescription(Section section) {
		((TextView) findViewById(ViewIds.textView)).setText(section.getId());
	}

	final void hideHeader() {
		findViewById(ViewIds.textView).setVisibility(GONE);
	}
}
