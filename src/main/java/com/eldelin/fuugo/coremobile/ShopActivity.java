/*
 * Runs the shop in stages: billing setup, then a store inventory query for the skus of the product
 * data from the intent, then purchase and verification. buy starts the store's purchase flow.
 * onPurchaseSucceeded, which a badge's verify button also calls, posts the purchase with the
 * session's auth token to the account server, and retryPurchase posts it again with a retry
 * callback. handlePurchaseToken logs in with the server's answer and, on success, finishes with
 * RESULT_OK and the intent's roundtrip address. A progress dialog covers each wait.
 */
package com.eldelin.fuugo.coremobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldelin.fuugo.core.account.ProductData;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.core.account.UserAccount;
import com.eldelin.fuugo.core.billing.IabHelper;
import com.eldelin.fuugo.core.billing.IabProduct;
import com.eldelin.fuugo.core.billing.IabPurchase;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.PostQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop for subscriptions (BaseActivity.launchShop, request 24): the store's products for the
 * item, three to a page. A purchase is verified with the account server, which then gives the
 * user the subscription; the result carries the roundtrip address so that playback is retried.
 */
public class ShopActivity extends BaseActivity {

	/**
	 * A product on a badge: the store's listing of it and the account's product data.
	 */
	public static class ProductBadgeData implements Parcelable {
		public static final Parcelable.Creator CREATOR = new ProductBadgeDataCreator();

		final String sku;
		final String title;
		final String price;
		final String description;
		final ProductData productData;

		ProductBadgeData(final IabProduct product, final ProductData productData) {
			sku = product.sku;
			title = product.title;
			price = product.price;
			description = product.description;
			this.productData = productData;
		}

		/**
		 * Reads the fields in the exact order writeToParcel writes them; changing one order
		 * without the other shifts every later field.
		 */
		ProductBadgeData(final Parcel in) {
			sku = in.readString();
			title = in.readString();
			price = in.readString();
			description = in.readString();
			productData = (ProductData) in.readSerializable();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeString(sku);
			dest.writeString(title);
			dest.writeString(price);
			dest.writeString(description);
			// productData travels as a Serializable and is cast back in the Parcel constructor, so
			// ProductData must stay serializable.
			dest.writeSerializable(productData);
		}
	}

	boolean active = false;
	View loadingView;
	ProductPagerAdapter pagerAdapter;
	/** The purchases the store holds. */
	final List products = new Vector();
	/**
	 * Set to 0 by onPurchaseSucceeded and raised by one in each retryPurchase, so it counts the
	 * retries of the current verification.
	 */
	int retryCount = 0;

	private IabHelper billing;
	private List<ProductData> productData;
	private ProgressDialog progressDialog = null;

	static void dismissDialogByTag(final ShopActivity activity, final String tag) {
		activity.removeFragment(tag);
	}

	/**
	 * The account server answers a verified purchase with the user's data, as his user info.
	 */
	static boolean isValidToken(final String result) {
		try {
			// Examples: {"user":{...}} gives true, {"description":"..."} gives false, and text
			// that is not a JSON object gives false instead of throwing.
			return new JSONObject(result).has("user");
		}
		catch (JSONException e) {
			return false;
		}
	}

	static String parseErrorMessage(final String result) {
		try {
			// Example: {"description":"Invalid token"} gives "Invalid token"; when the text is not
			// JSON or lacks the key, a JSONException is thrown and the raw text is returned as it
			// is.
			return new JSONObject(result).getString("description");
		}
		catch (JSONException e) {
			return result;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_shop);
		loadingView = findViewById(ViewIds.loading_wheel);
		pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager());
		((ViewPager) findViewById(ViewIds.pager)).setAdapter(pagerAdapter);
		// The launching intent must carry this extra, since onInventoryReady iterates the list.
		productData = (List<ProductData>) getIntent().getSerializableExtra("com.eldelin.fuugo.core.extras.id.product.data");

		active = true;
		billing = new IabHelper();
		billing.startSetup(new InventoryQueryListener(this));
	}

	@Override
	public void onDestroy() {
		active = false;
		// A progress dialog still showing when the activity is destroyed would leak its window, so
		// it is dismissed first.
		hideProgressDialog();
		super.onDestroy();
	}

	boolean isActive() {
		return !isFinishing();
	}

	void onInventoryReady() {
		final List<String> skus = new Vector<String>();
		for (ProductData product : productData) {
			skus.add(product.sku);
		}
		// InventoryLoadListener is given productData along with the query, whose skus are in the
		// same order.
		billing.queryInventory(skus, new InventoryLoadListener(this, productData));
	}

	/**
	 * The purchase the store holds for the sku, or null.
	 */
	IabPurchase findPurchase(final String sku) {
		for (Object purchase : products) {
			// The first purchase whose productId equals the sku wins; a null sku matches none and
			// gives null.
			if (((IabPurchase) purchase).productId.equals(sku)) {
				return (IabPurchase) purchase;
			}
		}
		return null;
	}

	void buy(final String sku) {
		showProgressDialog();
		billing.launchPurchaseFlow(sku, new PurchaseFinishedListener(this));
	}

	void onPurchaseSucceeded(final IabPurchase purchase) {
		showProgressDialog();
		retryCount = 0;
		// retryCount restarts for every new verification; the callback's sku is the purchase's own
		// product id.
		verifyPurchase(purchase, new PurchaseCheckCallback(this, purchase, purchase.productId));
	}

	void retryPurchase(final String sku, final IabPurchase purchase) {
		++retryCount;
		verifyPurchase(purchase, new PurchaseRetryCallback(this, purchase, sku));
	}

	private void verifyPurchase(final IabPurchase purchase, final QueryCallback callback) {
		final UserAccount account = ((MobileApplication) getApplication()).userState;
		final PostQuery query = new PostQuery(account.loginKey.subscriptionRenewalPath);
		query.addParam("auth_id", account.session.getAuthToken());
		query.addParam("product_id", purchase.productId);
		query.addParam("purchase_token", purchase.token);
		query.addParam("v", "" + SubscriptionService.getApiVersion());
		query.addParam("json", "true");
		// The request runs asynchronously; nothing here waits, and its answer reaches only the
		// callback.
		query.executeAsync(callback);
	}

	/**
	 * The account server's answer gives the user the product; the item is then retried.
	 */
	void handlePurchaseToken(final String productId, final String token) {
		new StringBuilder("handlePurchaseToken() - ").append(productId);
		hideProgressDialog();
		// The server's answer itself is the login token; when login refuses it, the same text is
		// read as an error description.
		if (((MobileApplication) getApplication()).userState.session.login(this, token)) {
			final DataAddress address = getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip");
			setResult(RESULT_OK, new Intent().putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip", address));
			finish();
		}
		else {
			showErrorMessage(parseErrorMessage(token));
		}
	}

	void showErrorDialog(final String title, final String message, final String details) {
		// runOnUiThread lets callbacks on other threads use this; the Error carries code 0.
		runOnUiThread(new ErrorDialogRunnable(this, new Error(title, message, details, 0)));
	}

	void showErrorMessage(final String message) {
		hideProgressDialog();
		showMessageText(message);
	}

	private void showProgressDialog() {
		hideProgressDialog();
		// Any dialog already shown is dismissed first, so at most one is held; it cannot be
		// cancelled, so the user waits for the store or the server.
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setTitle(getString(R.string.loading));
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
