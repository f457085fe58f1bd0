/*
 * Stand-in for Google Play's in-app billing service (the store app on a device), which can't be had.
 * It sells the products of the account server's replacement (csm/users.json of the data folder that
 * the backend replacement serves) and takes no payment: every purchase answers not paid. Only a test's
 * own call records a purchase, and the test clears it.
 */
package com.android.vending.billing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_PAID = 1;
    public static final int RESULT_UNKNOWN_PRODUCT = 4;
    public static final int RESULT_ERROR = 6;

    /** The account data whose products are sold: the backend replacement names its own when it starts. */
    public static File catalogueFile = new File("stubs/backend/data/csm/users.json");
    /** Sku to the token of its recorded purchase. */
    private static final Map<String, String> purchases = new LinkedHashMap<>();

    private BillingService() {
    }

    public static int isBillingSupported() {
        return catalogueFile.isFile() ? RESULT_OK : RESULT_ERROR;
    }

    /**
     * The listing of each asked-for product that the store sells, in JSON.
     */
    public static List<String> getSkuDetails(List<String> skus) throws IOException, JSONException {
        final List<String> details = new ArrayList<>();
        for (String sku : skus) {
            final JSONObject product = catalogue().get(sku);
            if (product != null) {
                details.add(new JSONObject().put("productId", sku).put("title", product.optString("product_title"))
                        .put("price", product.optString("product_price"))
                        .put("description", product.optString("product_description")).toString());
            }
        }
        return details;
    }

    public static synchronized List<String> getPurchases() throws JSONException {
        final List<String> owned = new ArrayList<>();
        for (Map.Entry<String, String> purchase : purchases.entrySet()) {
            owned.add(new JSONObject().put("productId", purchase.getKey()).put("purchaseToken", purchase.getValue()).toString());
        }
        return owned;
    }

    /**
     * No payment can be made here, so a product the store sells is never paid for.
     */
    public static int buy(String sku) throws IOException, JSONException {
        return catalogue().containsKey(sku) ? RESULT_NOT_PAID : RESULT_UNKNOWN_PRODUCT;
    }

    /**
     * Records a paid purchase of the product and gives its token: a test's own call only.
     */
    public static synchronized String recordPurchase(String sku) {
        purchases.put(sku, UUID.randomUUID().toString());
        return purchases.get(sku);
    }

    /** Forgets the recorded purchases: a test's own call only. */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }

    /**
     * Whether the token is that of a recorded purchase of the product (the account server asks).
     */
    public static synchronized boolean isPurchased(String sku, String token) {
        return token != null && token.equals(purchases.get(sku));
    }

    /** The products by their store sku. */
    private static Map<String, JSONObject> catalogue() throws IOException, JSONException {
        final JSONObject products = new JSONObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8)).getJSONObject("products");
        final Map<String, JSONObject> bySku = new LinkedHashMap<>();
        for (Iterator<String> ids = products.keys(); ids.hasNext();) {
            final JSONObject product = products.getJSONObject(ids.next());
            if (product.has("in_app_purchase")) {
                bySku.put(product.getJSONObject("in_app_purchase").getString("android_sku"), product);
            }
        }
        return bySku;
    }
}
