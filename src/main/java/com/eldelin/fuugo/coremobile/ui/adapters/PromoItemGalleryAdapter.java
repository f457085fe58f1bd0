package com.eldelin.fuugo.coremobile.ui.adapters;

import android.content.Context;

/**
 * The items of a product promo gallery.
 */
public class PromoItemGalleryAdapter extends MediaItemGalleryAdapter {
	public PromoItemGalleryAdapter(Context context) {
		super(context);
	}
}
