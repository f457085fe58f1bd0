/*
 * Splits a section's items into table rows of a fixed column count. Each cell is an inflated item
 * view set up for focus, touch and click, and paired with its Content in a Cell. The rows come
 * back as Halt objects holding each TableRow with its cells, so the caller can reach every cell's
 * image and title views.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.coremobile.Drawables;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.utils.Size;

import java.util.Vector;

/**
 * Builds the rows of a section table.
 */
final class Node {

	/**
	 * One row per columns items, in item order; each cell is the item view of the metric's level,
	 * sized by the metric, showing the item's title until its image is loaded.
	 */
	static Vector<Halt> createRows(Context context, Vector<Content> items, int columns, SectionListener listener, Metric metric) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final Size size = MediaItemViewFactory.getItemSize(context, metric);
		final int margin = ScreenConfig.getInstance().cellMargin;
		final Vector<Halt> rows = new Vector<Halt>();
		Halt row = null;
		for (Content item : items) {
			// A new row starts when there is none yet or the current one is full. With 7 items and
			// 3 columns the rows hold 3, 3 and 1 cells.
			if (row == null || row.cells.size() == columns) {
				row = new Halt(new TableRow(context));
				rows.add(row);
			}
			final View view = MediaItemViewFactory.inflateItemView(inflater, metric);
			final Cell cell = new Cell(item, (ImageView) view.findViewById(ViewIds.adapter_media_item_imageview),
					(TextView) view.findViewById(ViewIds.adapter_media_item_primary_text), listener);
			// The item's id is the cell's text, parsed as HTML.
			cell.textView.setText(Html.fromHtml(item.getId()));
			// The default background shows until an image is set on the cell.
			cell.imageView.setImageResource(Drawables.default_background);
			view.setFocusable(true);
			view.setBackgroundResource(Drawables.shape_media_item_idle);
			view.setOnTouchListener(new TouchHighlightListener(view));
			view.setOnFocusChangeListener(new FocusHighlightListener(view));
			// The Cell is the click listener, so a tap reports its Content to the listener.
			view.setOnClickListener(cell);

			final TableRow.LayoutParams params = new TableRow.LayoutParams(size.width, size.height);
			// Margins go left, right and bottom only, so stacked rows are one margin apart.
			params.setMargins(margin, 0, margin, margin);
			row.tableRow.addView(view, params);
			row.cells.add(cell);
		}
		// With no items, the list of rows is empty.
		return rows;
	}
}
