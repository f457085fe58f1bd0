package com.eldelin.fuugo.coremobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.utils.Size;

/**
 * The view of one media item: its layout follows the metric's level, its size the metric.
 */
public final class MediaItemViewFactory {

	/**
	 * The item layout of each Level, in the order the levels are declared.
	 */
	private static final int[] LAYOUTS = {
			LayoutIds.adapter_media_item_alt_1, LayoutIds.adapter_media_item_alt_2, LayoutIds.adapter_media_item_alt_3,
			LayoutIds.adapter_media_item_alt_4, LayoutIds.adapter_media_item_alt_5, LayoutIds.adapter_media_item_alt_6,
			LayoutIds.adapter_media_item_alt_7, LayoutIds.adapter_media_item_alt_8, LayoutIds.adapter_media_item_alt_9,
			LayoutIds.adapter_media_item_alt_10, LayoutIds.adapter_media_item_alt_11, LayoutIds.adapter_media_item_alt_12,
			LayoutIds.adapter_media_item_alt_15, LayoutIds.adapter_media_item_box, LayoutIds.adapter_media_item_masked,
			LayoutIds.adapter_media_item_alt_13, LayoutIds.adapter_tv, LayoutIds.adapter_text, LayoutIds.adapter_media_item_alt_1
	};

	private MediaItemViewFactory() {
	}

	public static Size getItemSize(Context context, Metric metric) {
		return new Size(metric.width, metric.height);
	}

	public static View inflateItemView(LayoutInflater inflater, Metric metric) {
		return inflater.inflate(LAYOUTS[metric.level.ordinal()], null);
	}
}
