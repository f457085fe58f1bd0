/*
 * Draws a header for the time slot above a grid of channel names and programme rows. setMediaItems
 * stores the channels, queues those whose guide is requested but still empty on the loader, and
 * shows the first page. showChannels picks a window of allItems and calls showPrograms, which
 * rebuilds every row for currentTimeSlot. The loader's selection callback and the Clock both
 * redraw through showPrograms, and focus and clicks on cells go to the MediaItemFocusListener.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.ui.epgdialog.EpgGeometryListener;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * The program guide as a grid: a page of channels down the side and, for each, the programmes
 * of the current time slot (one of the day's four six-hour slots). Programme cells are
 * TextViews tagged with their Broadcast, in rows tagged with their channel's Schedule. Channels
 * whose guide isn't loaded yet are loaded, and the grid follows when they arrive.
 */
public final class HorizontalEpgView extends LinearLayout implements SelectionListener {
	private static final long SLOT_MILLIS = 6 * 60 * 60 * 1000L;
	/**
	 * Row height in pixels, as LayoutParams take it; onSizeChanged divides the free height by it.
	 */
	private static final int ROW_HEIGHT = 64;

	public Content focusedItem = null;
	public Vector<Content> allItems = new Vector<Content>();
	public Vector<Content> visibleItems = new Vector<Content>();
	public int pageSize = 5;
	public final LinearLayout channelsContainer;
	public final LinearLayout programsContainer;
	public final Vector<Date> timeSlots = new Vector<Date>();
	public Date currentTimeSlot;
	public final TextView timeHeader;
	public final Clock clock = new Clock();

	private final MediaItemLoader loader = new MediaItemLoader();
	private EpgGeometryListener geometryListener;
	private MediaItemFocusListener focusListener;

	public HorizontalEpgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		timeHeader = new TextView(context);
		addView(timeHeader);
		LinearLayout grid = new LinearLayout(context);
		channelsContainer = new LinearLayout(context);
		channelsContainer.setOrientation(VERTICAL);
		programsContainer = new LinearLayout(context);
		programsContainer.setOrientation(VERTICAL);
		// Zero widths with weights 1 and 4 split the grid's width 1:4 between names and
		// programmes.
		grid.addView(channelsContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		grid.addView(programsContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4));
		addView(grid);

		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long now = System.currentTimeMillis();
		// The slots start at local midnight, 6:00, 12:00 and 18:00, and currentTimeSlot ends as
		// the last one already begun: at 14:30 it is 12:00. Midnight has always passed, so a slot
		// is always chosen.
		for (int i = 0; i < 4; i++) {
			Date slot = new Date(day.getTimeInMillis() + i * SLOT_MILLIS);
			timeSlots.add(slot);
			if (slot.getTime() <= now) {
				currentTimeSlot = slot;
			}
		}
		// The view listens to its own loader through onItemSelected.
		loader.addListener(this);
	}

	public void setGeometryListener(EpgGeometryListener listener) {
		geometryListener = listener;
	}

	public void setMediaItemFocusListener(MediaItemFocusListener listener) {
		focusListener = listener;
	}

	public void setMediaItems(Vector<Content> items) {
		allItems = items;
		for (Content item : items) {
			// Only schedules whose guide is requested and still has no programmes are queued;
			// channels already filled are drawn as they are.
			if (item instanceof Schedule && ((Schedule) item).isEpgRequested() && ((Schedule) item).getItems().isEmpty()) {
				loader.addItem(item);
			}
		}
		showChannels(0, Math.min(pageSize, items.size()));
	}

	/**
	 * Shows the channels of allItems from start to end (exclusive) and their programmes.
	 */
	public void showChannels(int start, int end) {
		// subList needs 0 <= start <= end <= allItems.size(), or it throws.
		visibleItems = new Vector<Content>(allItems.subList(start, end));
		channelsContainer.removeAllViews();
		for (Content channel : visibleItems) {
			TextView name = new TextView(getContext());
			name.setText(channel.getId());
			name.setGravity(Gravity.CENTER_VERTICAL);
			channelsContainer.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
		}
		showPrograms();
	}

	/**
	 * Fills a row for each visible channel with the programmes that overlap the current time slot.
	 */
	public void showPrograms() {
		long slotStart = currentTimeSlot.getTime();
		long slotEnd = slotStart + SLOT_MILLIS;
		timeHeader.setText(DateUtils.formatTimeOfDay(currentTimeSlot) + " - " + DateUtils.formatTimeOfDay(new Date(slotEnd)));
		programsContainer.removeAllViews();
		for (Content channel : visibleItems) {
			LinearLayout row = new LinearLayout(getContext());
			row.setTag(channel);
			if (channel instanceof Schedule) {
				for (Content item : ((Schedule) channel).getItems()) {
					// Every item of a Schedule must be a Broadcast, or the cast throws.
					Broadcast broadcast = (Broadcast) item;
					long start = Math.max(broadcast.getStartTime().getTime(), slotStart);
					long end = Math.min(broadcast.getEndTime().getTime(), slotEnd);
					// Each programme is clipped to the slot. In the 12:00 to 18:00 slot, one from
					// 11:00 to 13:00 keeps 12:00 to 13:00, a weight of 3,600,000, and one from
					// 13:00 to 18:00 weighs 18,000,000, so the two share the row 1:5. A programme
					// outside the slot gives start >= end and no cell.
					if (start < end) {
						row.addView(createCell(broadcast), new LayoutParams(0, ROW_HEIGHT, end - start));
					}
				}
			}
			// A channel that is not a Schedule, or has no programmes yet, still gets an empty row,
			// so rows stay level with the names.
			programsContainer.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
		}
	}

	private TextView createCell(final Broadcast broadcast) {
		final TextView cell = new TextView(getContext());
		cell.setText(broadcast.getId());
		cell.setTag(broadcast);
		cell.setFocusable(true);
		cell.setSingleLine(true);
		// focusedItem is passed as the earlier item; this view sets it only in setFocusToItem.
		cell.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus && focusListener != null) {
					focusListener.onMediaItemFocused(focusedItem, broadcast);
				}
			}
		});
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (focusListener != null) {
					focusListener.onMediaItemSelected(focusedItem, broadcast);
				}
			}
		});
		return cell;
	}

	/**
	 * Moves the focus to a programme's cell; focusedItem becomes the channel of its row.
	 */
	public void setFocusToItem(Content item) {
		// findViewWithTag compares tags with equals, so the item must equal a Broadcast drawn for
		// the current slot and page; otherwise nothing moves.
		View cell = item != null ? programsContainer.findViewWithTag(item) : null;
		if (cell != null) {
			focusedItem = (Content) ((View) cell.getParent()).getTag();
			cell.requestFocus();
		}
	}

	/**
	 * True when an earlier time slot exists and the focused programme is the first of its row.
	 */
	public boolean shouldShowPreviousPage() {
		if (currentTimeSlot == timeSlots.firstElement()) {
			return false;
		}
		View focused = programsContainer.findFocus();
		// The first slot has nothing earlier; with no focused cell the answer is true, otherwise
		// only a cell at index 0 of its row counts.
		return focused == null || ((ViewGroup) focused.getParent()).indexOfChild(focused) == 0;
	}

	@Override
	public void onItemSelected(SelectionListener listener, Content content) {
		// Only a loaded channel on the current page needs a redraw; others are drawn when
		// showChannels next shows them.
		if (visibleItems.contains(content)) {
			showPrograms();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (geometryListener != null) {
			// Example: h = 400 and a 40-pixel header give (400 - 40) / 64 = 5 whole rows; the
			// remainder is dropped.
			geometryListener.onRowsFit((h - timeHeader.getHeight()) / ROW_HEIGHT);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		loader.clear();
		super.onDetachedFromWindow();
	}

	/**
	 * Redraws the registered guides each minute while it runs, so the programme on air moves on.
	 */
	public static final class Clock implements Runnable {
		private final Handler handler = new Handler();
		private final Vector<HorizontalEpgView> views = new Vector<HorizontalEpgView>();

		public void register(HorizontalEpgView view) {
			views.add(view);
			// Any pending tick is removed first, so registering restarts the one-minute wait and
			// only one tick is queued.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 60000L);
		}

		public void unregister(HorizontalEpgView view) {
			views.remove(view);
		}

		public void stop() {
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			for (HorizontalEpgView view : views) {
				view.showPrograms();
			}
			// Each tick posts the next, so the clock runs until stop removes it.
			handler.postDelayed(this, 60000L);
		}
	}
}
