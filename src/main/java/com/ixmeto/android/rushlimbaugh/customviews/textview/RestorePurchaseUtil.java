/*
 * Restores a Google Play subscription. It binds to the Play billing service, reads the account's
 * owned subscriptions, picks one purchase record, sends it to the app's receipt web service, then
 * logs in with the subscription credentials kept in Prefs and stores them as the remembered login.
 * Results reach the caller's OnApiCalledCompleted as a success flag and a message; a later service
 * disconnect reports a failure of its own. A progress dialog is shown before the receipt call and
 * cancelled when the web-service steps finish. callTime ties the receipt step to the login retry
 * window.
 */
package com.ixmeto.android.rushlimbaugh.customviews.textview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnLoginApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnSignUpApiCallingCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONObject;

public class RestorePurchaseUtil {
    /**
     * Time in epoch milliseconds when the receipt service accepted the receipt; login retries go
     * on only while fewer than 60000 ms have passed since then.
     */
    private long callTime;

    /**
     * Used to bind the billing service, read and write Prefs, look up strings and build the
     * network callers.
     */
    private Context activity;

    public RestorePurchaseUtil(Context activity) {
        this.activity = activity;
    }

    /**
     * Returns at once; every result arrives later on the connection callbacks. Each call binds a
     * new connection.
     */
    public void setUpServices(final OnApiCalledCompleted onApiCalledCompleted) {

        // Explicit intent for the Play billing service; setting the package limits binding to the
        // Play Store app.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                IInAppBillingService inAppBillingService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Requests billing API version 3, item type "subs", with a null continuation
                    // token, so only the first page of purchases is read.
                    Bundle ownedItems = inAppBillingService.getPurchases(3, activity.getPackageName(), "subs", null);
                    // Zero is the billing service's OK code; any other value ends with the generic
                    // data-service error string.
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                        // A missing list gets the same no-purchases message as an empty one, and
                        // the return stops the flow before the list is used.
                        if (purchaseDataList == null) {
                            onApiCalledCompleted.onApiCallingCompted(false, "There is no purchases to restore for your Google account.");
                            return;
                        }
                        if ((purchaseDataList != null) && (purchaseDataList.size() == 0)) {
                            onApiCalledCompleted.onApiCallingCompted(false, "There is no purchases to restore for your Google account.");
                        } else {
                            // Stays empty unless some record's productId equals rush_annual,
                            // ignoring case; each match overwrites it, so the last matching record
                            // wins. A record that is not valid JSON throws and is reported by the
                            // catch below.
                            String annualReceipt = "";
                            //check whether a purchase with product id rush_annual is available
                            //if yes then use that
                            for (String s : purchaseDataList) {
                                String productId = new JSONObject(s).optString("productId");
                                if (productId.equalsIgnoreCase("rush_annual")) {
                                    annualReceipt = s;
                                }
                            }
                            // Example: for records [monthly, rush_annual] the annual one is sent;
                            // for [monthly, weekly], with no annual, the first one, monthly, is
                            // sent.
                            String receipt = annualReceipt.length() == 0 ? purchaseDataList.get(0) : annualReceipt;
                            callReceiptAPI(activity, receipt, onApiCalledCompleted);
                        }
                    } else {
                        onApiCalledCompleted.onApiCallingCompted(false, activity.getString(R.string.error_from_data_service));
                    }
                } catch (Exception e) {
                    // Remote-call, JSON and encoding failures all land here and pass the
                    // exception's localized message, which can be null.
                    onApiCalledCompleted.onApiCallingCompted(false, e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Called when the bound service's process goes away, which can happen after a
                // result was already reported.
                onApiCalledCompleted.onApiCallingCompted(false, "Can not connect to Playstore");
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Encodes the raw purchase JSON and posts it with the stored subscription user name and the
     * platform name "google". On status 1 it moves on to login; otherwise it cancels the dialog
     * and reports the returned object as text.
     */
    private void callReceiptAPI(Context context, String receipt, final OnApiCalledCompleted onApiCalledCompleted) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        Utility.showProgressDialog(context);

        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(context);
        // Base64 of the UTF-8 bytes with NO_WRAP, so there are no line breaks and the string
        // matches exactly what is signed on the next line.
        String encodedReceipt = android.util.Base64.encodeToString(receipt.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        // The signature is Utility.SHA1 of the encoded receipt followed by a fixed suffix, so any
        // change to the encoding also changes the signature.
        String signature = Utility.SHA1(encodedReceipt + "RECEIPT_SIGNATURE_SALT");

        retrofitApiCallMethods.callReceiptWs(
                Prefs.with(context).getString("subscription_user_name", ""),
                "google", encodedReceipt, signature, new OnSignUpApiCallingCompleted() {
                    @Override
                    public void onApiCallingCompted(int status, Object successObject) {
                        if (status == 1) {
                            // Starts the 60-second login retry window at this moment.
                            callTime = System.currentTimeMillis();
                            callLoginWS(onApiCalledCompleted);
                        } else {
                            Utility.cancelProgressDialog();
                            onApiCalledCompleted.onApiCallingCompted(false, successObject.toString());
                        }
                    }
                });
    }

    /**
     * Logs in with the stored subscription user name and password. Status 1 is success; any other
     * status calls this method again right away until 60 seconds have passed since callTime.
     * Example: the receipt is accepted at t, login fails at t+5 s and is retried, then fails at
     * t+61 s and the failure is reported.
     */
    private void callLoginWS(final OnApiCalledCompleted onApiCalledCompleted) {

        final String userName = Prefs.with(activity).getString("subscription_user_name", "");
        final String password = Prefs.with(activity).getString("subscription_user_password", "");

        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);

        retrofitApiCallMethods.callLoginWs(userName, password,
                new OnLoginApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(int status, Object data) {
                        // On success the dialog closes, the logged-in flag is set and the
                        // credentials are copied to the remember-me keys before the caller hears
                        // true.
                        if (status == 1) {
                            Utility.cancelProgressDialog();
                            Prefs.with(activity).save("is_logged_in", true);
                            saveUserNameAndPassword(userName, password);
                            onApiCalledCompleted.onApiCallingCompted(true, "");

                        } else if (status == 2) {
                            // Status 2, once the window ends, clears the logged-in flag and
                            // reports the generic data-service error rather than the returned
                            // data.
                            if (System.currentTimeMillis() - callTime < 60000L) {
                                callLoginWS(onApiCalledCompleted);

                            } else {
                                Prefs.with(activity).save("is_logged_in", false);
                                Utility.cancelProgressDialog();
                                onApiCalledCompleted.onApiCallingCompted(false, activity.getString(R.string.error_from_data_service));
                            }
                        } else {
                            if (System.currentTimeMillis() - callTime < 60000L) {
                                callLoginWS(onApiCalledCompleted);

                            } else {
                                // Other failures report the returned data as text after the dialog
                                // is cancelled and the logged-in flag is cleared.
                                try {
                                    Utility.cancelProgressDialog();
                                    Prefs.with(activity).save("is_logged_in", false);
                                    onApiCalledCompleted.onApiCallingCompted(false, data.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Copies the subscription credentials into the keys read for the remembered login and turns
     * remember-me on.
     */
    private void saveUserNameAndPassword(String userName, String password) {
        Prefs.with(activity).save("user_email", userName);
        Prefs.with(activity).save("user_password", password);
        Prefs.with(activity).save("is_remember_me", true);
    }

}
