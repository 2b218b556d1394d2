// Stand-in for the Play Store's in-app billing service (version 3), which a phone has and this host
// does not: the binder the app reaches by binding BIND_ACTION in package PLAY_STORE_PACKAGE. It
// answers unpaid: billing is supported, the account owns nothing (RESPONSE_CODE 0 with empty
// lists), the SKU details list the app's two subscriptions, and a buy intent opens a purchase
// screen (BUY_SCREEN_ACTION) that the host answers with buyScreenResultCode() and
// buyScreenResultData(): cancelled, so no purchase is made. Nothing here makes anything paid; a
// test that needs a paid account does so with a subclass of its own among the tests.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.anjlab.android.iab.v3.Constants;
import com.ixmeto.android.rushlimbaugh.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each answer comes from the call's arguments and the fixed table in skuDetail alone, with no
 * state kept between calls; packageName, developerPayload and the extra bundles are ignored,
 * whereas the Play Store service uses the package name to find that app's products and the
 * account's purchases.
 */
public class PlayStoreBillingStandIn extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    public static final String BUY_SCREEN_ACTION = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "productId";

    private final Context context;

    public PlayStoreBillingStandIn(Context context) {
        this.context = context;
    }

    /** True for the intent of the purchase screen that getBuyIntent hands out. */
    public static boolean isBuyScreen(Intent intent) {
        return intent != null && BUY_SCREEN_ACTION.equals(intent.getAction());
    }

    /** The purchase screen's result: the user leaves it without paying. */
    public int buyScreenResultCode() {
        return Activity.RESULT_CANCELED;
    }

    /** The purchase screen's result data: user cancelled, no purchase data. */
    public Intent buyScreenResultData() {
        return new Intent().putExtra(Constants.RESPONSE_CODE, Constants.BILLING_RESPONSE_RESULT_USER_CANCELED);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return isKnownType(apiVersion, type) ? Constants.BILLING_RESPONSE_RESULT_OK
                : Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> requested = skusBundle == null ? null : skusBundle.getStringArrayList(Constants.PRODUCTS_LIST);
        if (!isKnownType(apiVersion, type) || requested == null) {
            result.putInt(Constants.RESPONSE_CODE, Constants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
            return result;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : requested) {
            JSONObject detail = skuDetail(sku, type);
            if (detail != null) {
                details.add(detail.toString());
            }
        }
        result.putInt(Constants.RESPONSE_CODE, Constants.BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList(Constants.DETAILS_LIST, details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (!isKnownType(apiVersion, type) || skuDetail(sku, type) == null) {
            result.putInt(Constants.RESPONSE_CODE, Constants.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
            return result;
        }
        Intent buyScreen = new Intent(BUY_SCREEN_ACTION)
                .setPackage(PLAY_STORE_PACKAGE)
                .putExtra(EXTRA_SKU, sku);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, buyScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        result.putInt(Constants.RESPONSE_CODE, Constants.BILLING_RESPONSE_RESULT_OK);
        result.putParcelable(Constants.BUY_INTENT, pendingIntent);
        return result;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        // oldSkus are dropped, so this starts a plain purchase of newSku, where the Play Store
        // service offers one that replaces the old subscriptions.
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        if (!isKnownType(apiVersion, type)) {
            result.putInt(Constants.RESPONSE_CODE, Constants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
            return result;
        }
        result.putInt(Constants.RESPONSE_CODE, Constants.BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        result.putStringArrayList(Constants.INAPP_PURCHASE_DATA_LIST, new ArrayList<>());
        result.putStringArrayList(Constants.INAPP_DATA_SIGNATURE_LIST, new ArrayList<>());
        return result;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        // Token and extras are ignored and the answer is the same empty lists as getPurchases,
        // where the Play Store service lists the account's past purchases, expired or consumed
        // ones too.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Always not-owned, matching the empty purchase lists; the Play Store service consumes an
        // owned managed item and answers OK.
        return Constants.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return Constants.BILLING_RESPONSE_RESULT_OK;
    }

    private static boolean isKnownType(int apiVersion, String type) {
        return apiVersion >= Constants.GOOGLE_API_VERSION
                && (Constants.PRODUCT_TYPE_SUBSCRIPTION.equals(type) || Constants.PRODUCT_TYPE_MANAGED.equals(type));
    }

    /** The store's listing of the app's subscriptions; null for anything else. */
    private static JSONObject skuDetail(String sku, String type) {
        if (!Constants.PRODUCT_TYPE_SUBSCRIPTION.equals(type)) {
            return null;
        }
        String price;
        long priceMicros;
        String period;
        if (BuildConfig.SUBSCRIPTION_RUSH_MONTHLY_AUTOMATIC_RENEWAL.equals(sku)) {
            price = "$6.99";
            priceMicros = 6990000L;
            period = "P1M";
        } else if (BuildConfig.SUBSCRIPTION_RUSH_ANNUAL.equals(sku)) {
            price = "$69.99";
            priceMicros = 69990000L;
            period = "P1Y";
        } else {
            return null;
        }
        try {
            return new JSONObject()
                    .put(Constants.RESPONSE_PRODUCT_ID, sku)
                    .put(Constants.RESPONSE_TYPE, type)
                    .put(Constants.RESPONSE_PRICE, price)
                    .put(Constants.RESPONSE_PRICE_MICROS, priceMicros)
                    .put(Constants.RESPONSE_PRICE_CURRENCY, "USD")
                    .put(Constants.RESPONSE_SUBSCRIPTION_PERIOD, period);
        } catch (JSONException e) {
            return null;
        }
    }
}
