/*
 * Keeps a list of content items and binds each one to a gallery cell. startLoading registers the
 * selection listener with the loader and queues the playable items the loader accepts. It also
 * sets the loading flag, which lets getView start fetching images with Picasso. Before that call,
 * cells show only their text over the default background. getView reads the metric's fields with
 * no null check, so setMetric must come before the gallery asks for views.
 */
package com.eldelin.fuugo.coremobile.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.coremobile.Drawables;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.Size;
import com.squareup.picasso.Picasso;

import java.util.Vector;

/**
 * The items of a gallery section: each shows its title and, once loading has started, its image.
 * Items that still have content to download are loaded, and the selection listener is told of
 * each one loaded.
 */
public class MediaItemGalleryAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The adapter owns one loader. Each startLoading call registers the listener again and queues
	 * the accepted items again.
	 */
	private final ContentCollection loader = new MediaItemLoader();
	/**
	 * setItems stores the caller's Vector as it is and notifies the gallery so it redraws with the
	 * new items.
	 */
	private Vector<Content> items = new Vector<Content>();
	private int itemBackground = 0;
	private SelectionListener selectionListener = null;
	/**
	 * isEnabled returns this one flag for every position, so items are either all selectable or
	 * none are.
	 */
	private boolean itemsEnabled = true;
	private boolean loading = false;
	/**
	 * Stays null until setMetric is called. getView reads metric.imageType and the image size from
	 * it.
	 */
	private Metric metric = null;

	public MediaItemGalleryAdapter(Context context) {
		this.context = context;
	}

	public final void setItems(Vector<Content> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final void setItemBackground(int itemBackground) {
		this.itemBackground = itemBackground;
	}

	public final void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public final void setItemsEnabled(boolean itemsEnabled) {
		this.itemsEnabled = itemsEnabled;
		notifyDataSetChanged();
	}

	public final void setMetric(Metric metric) {
		this.metric = metric;
	}

	public final void startLoading() {
		loading = true;
		loader.addListener(selectionListener);
		for (Content item : items) {
			// Only items that are playable and that the loader accepts are queued. Every other
			// item just shows its default image.
			if (item.isPlayable() && loader.accepts(item)) {
				loader.addItem(item);
			}
		}
		// Tells the gallery to redraw the cells it shows. They are bound again with loading now
		// true, so their images start to load.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id names a different item once setItems changes
		// the list.
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		return itemsEnabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused. A new cell is inflated only when the gallery has none to
		// give.
		final View view = convertView != null ? convertView : MediaItemViewFactory.inflateItemView(LayoutInflater.from(context), metric);
		final Size size = MediaItemViewFactory.getItemSize(context, metric);
		// The cell size comes from the metric and is set again on every bind, recycled cells
		// included.
		view.setLayoutParams(new Gallery.LayoutParams(size.width, size.height));
		view.setBackgroundResource(itemBackground);

		final Content item = items.get(position);
		((TextView) view.findViewById(ViewIds.adapter_media_item_primary_text)).setText(Html.fromHtml(item.getId()));
		final ImageView imageView = (ImageView) view.findViewById(ViewIds.adapter_media_item_imageview);
		// The default image is set first, so a recycled cell doesn't keep showing the previous
		// item's picture. It stays as the image when there is no url or before loading starts.
		imageView.setImageResource(Drawables.default_background);
		final String imageUrl = item.getImageUrl(metric.imageType);
		// An empty url skips the fetch. Otherwise the image is resized to the metric's size,
		// centre-cropped, and replaced by the default image if it fails to load.
		if (loading && imageUrl.length() > 0) {
			Picasso.with(context).load(imageUrl).resize(metric.imageWidth, metric.imageHeight).centerCrop()
					.error(Drawables.default_background).into(imageView);
		}
		return view;
	}
}
