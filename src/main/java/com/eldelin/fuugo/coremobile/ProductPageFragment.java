/*
 * Builds one shop page from the badges in its arguments and sends each badge's buttons back to the
 * hosting ShopActivity, which getActivity() is cast to. newInstance packs the badges. onCreateView
 * inflates a badge per entry and asks the shop whether it holds a purchase of the sku, which
 * decides between the verify and buy buttons. onClick picks the shop's verify, buy or open-url
 * path by the button's id and passes on the view's tag.
 */
package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.ShopActivity.ProductBadgeData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Vector;

/**
 * One page of the shop: a badge for each of its products (three at most), with the title, price
 * and description. A product the store holds a purchase of is verified, any other can be bought.
 */
public final class ProductPageFragment extends Fragment implements View.OnClickListener {

	static ProductPageFragment newInstance(final Vector<ProductBadgeData> badges) {
		final ProductPageFragment fragment = new ProductPageFragment();
		final Bundle args = new Bundle();
		// The Bundle takes an ArrayList of Parcelables, so the Vector is copied; each badge writes
		// itself through ProductBadgeData.writeToParcel.
		args.putParcelableArrayList("badges", new ArrayList<ProductBadgeData>(badges));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final ViewGroup page = (ViewGroup) inflater.inflate(LayoutIds.badge_page, container, false);
		final ArrayList<ProductBadgeData> badges = getArguments().getParcelableArrayList("badges");
		for (ProductBadgeData data : badges) {
			final View badge = inflater.inflate(LayoutIds.adapter_product_badge, page, false);
			((TextView) badge.findViewById(ViewIds.sku_title)).setText(data.title);
			((TextView) badge.findViewById(ViewIds.sku_price)).setText(data.price);
			((TextView) badge.findViewById(ViewIds.sku_description)).setText(data.description);
			// Picasso is called only for a non-empty url; otherwise the image view keeps what its
			// layout gives it.
			if (!data.productData.imageUrl.isEmpty()) {
				Picasso.with(getActivity()).load(data.productData.imageUrl).into((ImageView) badge.findViewById(ViewIds.product_image));
			}
			final boolean owned = ((ShopActivity) getActivity()).findPurchase(data.sku) != null;
			badge.findViewById(ViewIds.purchase_info).setVisibility(owned ? View.VISIBLE : View.GONE);
			setButton(badge, ViewIds.verifyButton, owned, data.sku);
			setButton(badge, ViewIds.buyNowButton, !owned, data.sku);
			// Every button gets a tag and this listener, hidden or not; the tag is the sku for
			// verify and buy and the details url for details, and onClick hands that tag on.
			setButton(badge, ViewIds.detailsButton, !data.productData.detailsUrl.isEmpty(), data.productData.detailsUrl);
			page.addView(badge);
		}
		return page;
	}

	private void setButton(final View badge, final int id, final boolean shown, final String tag) {
		final View button = badge.findViewById(id);
		button.setVisibility(shown ? View.VISIBLE : View.GONE);
		button.setTag(tag);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		final ShopActivity shop = (ShopActivity) getActivity();
		final String tag = (String) view.getTag();
		// Any id other than verify and buy counts as the details button, so its tag is opened as a
		// url; verify looks the purchase up again when clicked.
		if (view.getId() == ViewIds.verifyButton) {
			shop.onPurchaseSucceeded(shop.findPurchase(tag));
		}
		else if (view.getId() == ViewIds.buyNowButton) {
			shop.buy(tag);
		}
		else {
			shop.openUrl(tag);
		}
	}
}
