/*
 * Builds one page of a paged grid of media items. onCreateView inflates a GridLayout, sizes each
 * cell from the section's configured item size and the page's pixel size, and keeps a
 * ProgressRunnable holder per item. A loader picked in onCreate receives playable items, and its
 * onItemSelected callbacks fill the matching holder's texts and image, while non-playable items
 * are filled at once. The listener is added in onStart and removed, with the loader cleared, in
 * onStop, and onResume queues the items again each time.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.utils.DummyLoader;
import com.eldelin.fuugo.coremobile.Drawables;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.coremobile.ui.helper.FragmentHelper;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.Size;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public final class GridLayoutFragment extends Fragment implements
		SelectionListener {
	private String name;
	private View.OnClickListener itemClickListener;
	/**
	 * width and height are the page's pixel size used to fit cells; page only appears in toString.
	 */
	private int width = 0, height = 0, page;
	private boolean autoAdjust = true;
	private SizingMode sizingMode = SizingMode.CONFIG_DEFINED;
	private Metric section;
	private int rows;
	private int columns;
	private Vector<Content> items;
	private FragmentHelper helper = null;
	private ContentCollection loader = null;
	/**
	 * Set when the placeholder loader was chosen, so onResume keeps retrying the switch to
	 * MediaItemLoader.
	 */
	private boolean usingDummyLoader = false;
	/**
	 * One holder per item in display order, rebuilt by each onCreateView; populateItem searches it
	 * by identity.
	 */
	private Vector<ProgressRunnable> viewHolders = new Vector<ProgressRunnable>();

	/**
	 * rows and columns must be positive because onCreateView divides by them.
	 */
	static GridLayoutFragment newInstance(String name, int page,
			Vector<Content> items, Metric section,
			View.OnClickListener clickListener, int width, int height,
			boolean autoAdjust, SizingMode sizingMode, int rows, int columns) {
		GridLayoutFragment instance = new GridLayoutFragment();

		instance.items = items;
		instance.section = section;
		instance.itemClickListener = clickListener;
		instance.name = name;
		instance.page = page;
		instance.width = width;
		instance.height = height;
		instance.autoAdjust = autoAdjust;
		instance.sizingMode = sizingMode;
		instance.rows = rows;
		instance.columns = columns;

		return instance;
	}

	@Override
	public final String toString() {
		return "GridLayoutFragment@" + "name=" + name + ", page=" + page;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		new StringBuilder("onAttach() - ").append(this);

		try {
			// The host activity must implement FragmentHelper; otherwise attaching fails with a
			// message naming the activity.
			helper = (FragmentHelper) activity;

		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentHelper");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new StringBuilder("onCreate() - ").append(this);

		// Depends on helper, which onAttach sets before onCreate runs.
		if (helper.areNativeLibrariesLoaded()) {
			loader = new MediaItemLoader();

		} else {
			loader = new DummyLoader();
			usingDummyLoader = true;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		GridLayout result = null;

		// With no section, no view hierarchy is built and null is returned.
		if (section != null) {
			// Dropped so holders from an earlier view are not populated by later callbacks.
			viewHolders.clear();
			result = (GridLayout) inflater.inflate(LayoutIds.fragment_grid_layout,
					container, false);

			result.setColumnCount(columns);
			result.setRowCount(rows);

			int currentColumn = 0, currentRow = 0;
			int margin;
			int spacing = getResources().getDimensionPixelSize(
					R.dimen.spacer_pager);
			// Each inner gap gets spacing from both neighbours, e.g. spacing 8 and 4 columns give
			// 8×3×2 = 48.
			int horizontalSpacing = spacing * (columns - 1) * 2;
			int verticalSpacing = spacing * (rows - 1) * 2;
			int itemWidth, itemHeight, itemHorizontalMargin;

			final Size defaultSize = MediaItemViewFactory.getItemSize(getActivity(), section);

			final int metadataHeightZoom = ViewPagerSectionLayout.getMetadataHeightZoom(section);
			final int metadataHeight = ViewPagerSectionLayout.getMetadataHeight(section);

			if (autoAdjust) {
				// Cell size left after spacing, e.g. height 600, 2 rows, spacing 8 give (600−16)/2
				// = 292; width 1000, 4 columns give (1000−48)/4 = 238.
				int adjustedItemHeight = (height - verticalSpacing) / rows;
				int adjustedItemWidth = (width - horizontalSpacing) / columns;

				// Fit the available cell against the configured item size
				final int defaultWidth = defaultSize.width;
				final int defaultHeight = defaultSize.height;
				// Positive overflow means the configured size is larger than the cell; each case
				// keeps one cell dimension and derives the other from the default aspect. Example:
				// default 300×200 in a 238×292 cell gives overflows 62 and −92, so height becomes
				// 200×238/300 = 158. Overflow pairs (0,0), (0,<0) and (<0,0) match no branch and
				// keep the cell size.
				final int widthOverflow = defaultWidth - adjustedItemWidth;
				final int heightOverflow = defaultHeight - adjustedItemHeight;

				if (widthOverflow > 0 && heightOverflow == 0) {
					adjustedItemHeight = adjustedItemHeight * adjustedItemWidth / defaultWidth;
				} else if (widthOverflow > 0 && heightOverflow < 0) {
					adjustedItemHeight = defaultHeight * adjustedItemWidth / defaultWidth;
				} else if (widthOverflow > 0 && heightOverflow > 0) {
					// When both dimensions are too large, Size.isWithinRatio decides whether width
					// or height is kept.
					if (Size.isWithinRatio(adjustedItemWidth, adjustedItemHeight, defaultWidth, defaultHeight)) {
						adjustedItemHeight = defaultHeight * adjustedItemWidth / defaultWidth;
					} else {
						adjustedItemWidth = defaultWidth * adjustedItemHeight / defaultHeight;
					}
				} else if (widthOverflow == 0 && heightOverflow > 0) {
					adjustedItemWidth = adjustedItemWidth * adjustedItemHeight / defaultHeight;
				} else if (widthOverflow < 0 && heightOverflow < 0) {
					if (Size.isWithinRatio(adjustedItemWidth, adjustedItemHeight, defaultWidth, defaultHeight)) {
						adjustedItemHeight = defaultHeight * adjustedItemWidth / defaultWidth;
					} else {
						adjustedItemWidth = defaultWidth * adjustedItemHeight / defaultHeight;
					}
				} else if (widthOverflow < 0 && heightOverflow > 0) {
					adjustedItemWidth = defaultWidth * adjustedItemHeight / defaultHeight;
				}

				Size newSize = new Size(adjustedItemWidth, adjustedItemHeight);

				int itemHeightWithoutText = defaultSize.height - metadataHeight;
				boolean hasVerticalSpaceLeft = ((rows * newSize.height) + verticalSpacing) < height;

				itemHeight = newSize.height;
				// The fitted width is not used; width comes from the share of metadataHeight left
				// above the text-free height, times metadataHeightZoom, rounded up. Example:
				// default height 200, metadataHeight 40, new height 180, zoom 300 give
				// (180−160)/40 × 300 = 150.
				itemWidth = (int) (Math.ceil(((double) (newSize.height - itemHeightWithoutText) / (double) metadataHeight) * metadataHeightZoom));

				// Leftover vertical space is split between the first row's top margin and the last
				// row's bottom margin, e.g. (600−16−2×158)/2 = 134; horizontal centering is the
				// same in both branches and goes negative when the columns overflow the width.
				if ((sizingMode == SizingMode.AUTO_ADJUST)
						|| hasVerticalSpaceLeft) {
					margin = (height - verticalSpacing - (rows * newSize.height)) / 2;
					itemHorizontalMargin = (width - horizontalSpacing - (columns * itemWidth)) / 2;

				} else {
					margin = 0;
					itemHorizontalMargin = (width - horizontalSpacing - (columns * itemWidth)) / 2;
				}

			} else {
				// No adjustment
				final int targetWidth = defaultSize.width;
				final int targetHeight = defaultSize.height;

				itemWidth = targetWidth;
				itemHeight = targetHeight;
				margin = 0;
				itemHorizontalMargin = (width - horizontalSpacing - (columns * itemWidth)) / 2;
			}

			GridLayout.Spec[] rowSpecs = createSpecs(rows);
			GridLayout.Spec[] columnSpecs = createSpecs(columns);

			// Items must number at most rows × columns, because rowSpecs has only rows entries and
			// the row index is reset only after it has been used.
			for (int i = 0; i < items.size(); i++) {
				Content content = items.get(i);
				ProgressRunnable viewHolder = new ProgressRunnable();
				final View mediaItemView = MediaItemViewFactory.inflateItemView(inflater, section);

				viewHolder.view = mediaItemView;
				viewHolder.primaryText = (TextView) mediaItemView
						.findViewById(ViewIds.adapter_media_item_primary_text);
				viewHolder.secondaryText = (TextView) mediaItemView
						.findViewById(ViewIds.adapter_media_item_secondary_text);
				viewHolder.tertiaryText = (TextView) mediaItemView
						.findViewById(ViewIds.adapter_media_item_tertiary_text);
				viewHolder.imageView = (ImageView) viewHolder.view
						.findViewById(ViewIds.adapter_media_item_imageview);

				// Texts stay hidden until populateItem shows the ones that have content.
				if (viewHolder.primaryText != null) {
					viewHolder.primaryText.setVisibility(View.GONE);
				}
				if (viewHolder.secondaryText != null) {
					viewHolder.secondaryText.setVisibility(View.GONE);
				}
				if (viewHolder.tertiaryText != null) {
					viewHolder.tertiaryText.setVisibility(View.GONE);
				}

				// The tag gives the shared click listener, which receives only the View, a way to
				// reach its Content.
				viewHolder.view.setTag(content);
				viewHolder.view.setFocusable(true);
				viewHolder.view.setBackgroundResource(Drawables.shape_media_item_idle);
				viewHolder.view.setOnTouchListener(new TouchHighlightListener(
						viewHolder.view));
				viewHolder.view.setOnFocusChangeListener(new FocusHighlightListener(
						viewHolder.view));

				viewHolders.add(viewHolder);

				viewHolder.content = content;
				viewHolder.view.setOnClickListener(itemClickListener);

				final GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpecs[currentRow], columnSpecs[currentColumn]);
				params.width = itemWidth;
				params.height = itemHeight;

				final int rowCount = rowSpecs.length;
				final int columnCount = columnSpecs.length;

				params.topMargin = spacing;
				params.bottomMargin = spacing;
				params.leftMargin = spacing;
				params.rightMargin = spacing;

				// Edge flags come from the index; the last row is judged by full grid capacity, so
				// a partly filled final row keeps normal spacing. With 2 rows and 3 columns,
				// indexes 0–2 are first-row and 3–5 last-row items.
				final boolean isFirstRowItem = i < columnCount;
				final boolean isLastRowItem = i >= ((rowCount * columnCount) - columnCount);
				final boolean isColumnStartItem = (i % columnCount) == 0;
				final boolean isColumnEndItem = (i % columnCount) == (columnCount - 1);

				// Edge items take the centring margins instead of spacing, so the block of items
				// sits centred on the page.
				if (isFirstRowItem) {
					params.topMargin = margin;
				}

				if (isLastRowItem) {
					params.bottomMargin = margin;
				}
				if (isColumnStartItem) {
					params.leftMargin = itemHorizontalMargin;
				}
				if (isColumnEndItem) {
					params.rightMargin = itemHorizontalMargin;
				}

				if ((currentRow % rows) == 0) {
					currentRow = 0;
				}
				// The column advances each item and wraps to 0 at columns, moving to the next row;
				// with 3 columns, items 0–2 fill row 0 and item 3 starts row 1.
				if ((++currentColumn % columns) == 0) {
					currentRow++;
					currentColumn = 0;
				}

				result.addView(viewHolder.view, params);
			}

		}

		return result;
	}

	/**
	 * One spec per index, so rowSpecs[r] places a child in row r.
	 */
	private static GridLayout.Spec[] createSpecs(final int length) {
		GridLayout.Spec[] specs = new GridLayout.Spec[length];

		for (int i = 0; i < specs.length; i++) {
			specs[i] = GridLayout.spec(i);
		}

		return specs;
	}

	@Override
	public final void onStart() {
		super.onStart();

		new StringBuilder("onStart() - ").append(this);

		loader.addListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();

		new StringBuilder("onResume() - ").append(this);

		// Native libraries may load after onCreate, so each resume retries replacing the
		// placeholder and moves the listener to the new loader.
		if (usingDummyLoader) {
			if (helper.areNativeLibrariesLoaded()) {
				new StringBuilder(
						"validateMediaItemLoader() - dummy loader replaced with functional one: ")
						.append(this);

				loader.removeListener(this);
				loader = new MediaItemLoader();
				loader.addListener(this);
				usingDummyLoader = false;

			} else {
				new StringBuilder(
						"validateMediaItemLoader() - WARNING - native libraries were not loaded: ")
						.append(this);
			}
		}

		// Runs on every resume. Already-queued items are skipped by accepts.
		loadContent(items);
	}

	/**
	 * A null list does nothing; playable items go to the loader and are filled when it calls back,
	 * while others are filled right away.
	 */
	private void loadContent(Vector<Content> items) {
		if (items != null) {
			new StringBuilder("loadContent() - ").append(this);

			for (Content item : items) {
				if (item.isPlayable()) {
					if (loader.accepts(item)) {
						loader.addItem(item);

					} else {
						new StringBuilder("... already in download queue: ")
								.append(item.getId());
					}

				} else {
					populateItem(item);
				}
			}
		}
	}

	/**
	 * Matching is by reference, so the loader must hand back the same Content instance held in
	 * items or nothing is updated. getId, getSubtitle, getTitle and getImageUrl must not return
	 * null, since their length is read; an empty string hides the text or skips the image load.
	 */
	private void populateItem(final Content item) {
		ProgressRunnable viewHolder = null;

		for (ProgressRunnable item2 : viewHolders) {
			if (item2.content == item) {
				viewHolder = item2;
				break;
			}
		}

		if (viewHolder != null) {
			String string = item.getId();

			if (viewHolder.primaryText != null) {
				if (string.length() > 0) {
					// The id is rendered as HTML for the primary line.
					viewHolder.primaryText
							.setText(Html.fromHtml(string));
					viewHolder.primaryText
							.setVisibility(View.VISIBLE);

				} else {
					viewHolder.primaryText
							.setVisibility(View.GONE);
				}
			}

			if (viewHolder.secondaryText != null) {
				string = item.getSubtitle();

				if (string.length() > 0) {
					viewHolder.secondaryText.setText(string);
					viewHolder.secondaryText
							.setVisibility(View.VISIBLE);

				} else {
					viewHolder.secondaryText
							.setVisibility(View.GONE);
				}
			}

			if (viewHolder.tertiaryText != null) {
				string = item.getTitle();

				if (string.length() > 0) {
					viewHolder.tertiaryText.setText(string);
					viewHolder.tertiaryText
							.setVisibility(View.VISIBLE);

				} else {
					viewHolder.tertiaryText
							.setVisibility(View.GONE);
				}
			}

			// The default background shows until Picasso finishes and stays on error; the image is
			// resized to the section's dimensions, centre-cropped and not served from the memory
			// cache.
			viewHolder.imageView.setImageResource(Drawables.default_background);

			string = item.getImageUrl(section.imageType);

			if (string.length() > 0) {
				Picasso.with(getActivity()).load(string).resize(section.imageWidth, section.imageHeight).centerCrop().skipMemoryCache().error(Drawables.default_background)
						.into(viewHolder.imageView);
			}
		}
	}

	@Override
	public final void onItemSelected(SelectionListener l,
			final Content selection) {
		// Loader callback for a finished item; populateItem locates its holder.
		new StringBuilder("onLoaded() - ").append(selection);
		populateItem(selection);
	}

	@Override
	public final void onStop() {
		super.onStop();

		new StringBuilder("onStop() - ").append(this);

		// Unregistering before clearing stops callbacks into a stopped fragment; the next onResume
		// queues every playable item again.
		loader.removeListener(this);
		loader.clear();
	}
}
