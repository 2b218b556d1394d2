/*
 * Shows a confirmation screen for a subscription purchase and runs the purchase through the Play
 * Store's in-app billing service. Each onStart binds the billing service, wires the header and
 * fills the views from the stored subscription status, which also picks the monthly or annual
 * product. Tapping subscribe launches the Play buy flow; onActivityResult sends the returned
 * purchase data to the backend as a signed receipt and then logs in repeatedly until the server
 * accepts the account or a minute passes. The service handle mService is shared by these steps and
 * stays null until the connection callback runs.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.subscription;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.IInAppBillingService;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnLoginApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnSignUpApiCallingCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.CreateAccountFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.WebViewFragment;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ConformSubscriptionFragment extends Fragment implements KeyInterface, View.OnClickListener {

  private static final String TAG = ConformSubscriptionFragment.class.getSimpleName();

  private Context context;
  private Activity activity;
  private View view = null;
  private TextView txtSubscriptionTitle, txtSubscriptionPrice, txtSubscriptionType;
  private TextView txtChangePlan, txtUserName, txtNotYou, txtPrivacyPolicy, txtTermsCondition;
  private TextView txtSubscribe, txtSubscriptionFree;
  /**
   * Pager page to preselect in ChooseSubscriptionFragment: setDataIntoViews sets 0 for the monthly
   * plan and 1 for the annual plan.
   */
  private int subscriptionSelectedPosition;
  /**
   * Set through setFromCreateAccount; when true, the "not you" action only clears the stored
   * credentials and goes back, and does not open CreateAccountFragment.
   */
  private boolean isFromCreateAccount = false;

  /**
   * Time the receipt was accepted; callLoginWS measures elapsed time from here to limit its retry
   * window to 60000 ms.
   */
  private long callTime = 0;

  public void setFromCreateAccount(boolean fromCreateAccount) {
    isFromCreateAccount = fromCreateAccount;
  }

  /**
   * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until binding
   * completes.
   */
  private IInAppBillingService mService;
  /**
   * Request code passed to the purchase flow and checked in onActivityResult to recognise its
   * result.
   */
  public static final int REQUEST_CODE = 1001;
  public static final int BILLING_RESPONSE_RESULT_OK = 0;

  /**
   * bindService delivers the binder asynchronously, so subscribeUser and onDestroy depend on this
   * callback having already stored the handle.
   */
  ServiceConnection mServiceConn = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      mService = IInAppBillingService.Stub.asInterface(service);
    }
  };

  public ConformSubscriptionFragment() {
    // Required empty public constructor
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = getActivity();
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is cached, so returning from the back stack reuses the same view instead
    // of inflating a new one.
    if (view == null)
      view = inflater.inflate(R.layout.fragment_conform_subscription, container, false);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so the billing service is bound again and all views are rebound each
    // time the fragment becomes visible.
    initControls();
  }

  private void initControls() {
    bindInAppBillingService();
    setHeaderView();
    initViews();
  }

  private void bindInAppBillingService() {
    // The explicit package is required because Android 5.0 and later reject implicit service
    // intents.
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
  }

  private void setHeaderView() {
    HeaderView headerView = view.findViewById(R.id.headerView);
    headerView.refreshView("conform_subscription_fragment");
    headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
      @Override
      public void onBackButtonClick() {
        iHeartAnalytics.firstMonthFreeBackButtonTappedEvent(activity);
        activity.onBackPressed();
      }

      @Override
      public void onZoomButtonClick() {
        signOutUser();
      }
    });
  }

  /**
   * Saves empty strings over the four subscription_* keys, so setDataIntoViews later sees no
   * status, then leaves this screen.
   */
  private void signOutUser() {
    Prefs.with(context).save("subscription_user_name", "");
    Prefs.with(context).save("subscription_user_password", "");
    Prefs.with(context).save("subscription_user_status", "");
    Prefs.with(context).save("subscription_user_email", "");
    activity.onBackPressed();
  }

  private void initViews() {
    txtSubscriptionTitle = view.findViewById(R.id.txtSubscriptionTitle);
    txtSubscriptionPrice = view.findViewById(R.id.txtSubscriptionPrice);
    txtSubscriptionType = view.findViewById(R.id.txtSubscriptionType);

    txtChangePlan = view.findViewById(R.id.txtChangePlan);
    txtChangePlan.setOnClickListener(this);

    txtUserName = view.findViewById(R.id.txtUserName);
    String userName = Prefs.with(context).getString("subscription_user_name", "");
    Prefs.with(context).getString("subscription_user_password", "");
    String email = Prefs.with(context).getString("subscription_user_email", "");
    Prefs.with(context).getString("subscription_user_status", "");
    // Shows the stored email when there is one; otherwise it falls back to the stored user name.
    if (Utility.isValueNull(email)) {
      txtUserName.setText(userName);
    } else {
      txtUserName.setText(email);
    }
    txtNotYou = view.findViewById(R.id.txtNotYou);
    txtNotYou.setOnClickListener(this);

    txtPrivacyPolicy = view.findViewById(R.id.txtPrivacyPolicy);
    txtPrivacyPolicy.setOnClickListener(this);
    txtTermsCondition = view.findViewById(R.id.txtTermsCondition);
    txtTermsCondition.setOnClickListener(this);
    txtSubscribe = view.findViewById(R.id.txtSubscribe);
    txtSubscribe.setOnClickListener(this);

    txtSubscriptionFree = view.findViewById(R.id.txtSubscriptionFree);
    // Free-until date is today plus one calendar month. Calendar clamps the day, so 31 January
    // becomes 28 or 29 February, and the result is formatted as MM/dd/yy.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MONTH, 1);
    txtSubscriptionFree.setText(
        "Free Until\n " + Utility.getTextDateFromMillisPodcastLocal(cal.getTimeInMillis(), "MM/dd/yy"));
    setDataIntoViews();
  }

  private void setDataIntoViews() {
    // The stored status picks the plan texts shown here and the page preselected when the plan is
    // changed.
    String subscriptionType = Prefs.with(context).getString("subscription_user_status", "");

    String type = null, price = null, title = null;

    Logger.e("sub type in conform fragment : ", subscriptionType);

    // With an empty status all three labels receive null, so they show empty text, and
    // subscriptionSelectedPosition keeps its earlier value (0 by default).
    if (!subscriptionType.equals("")) {
      switch (subscriptionType) {
        case "MONTHLY EXPIRED":
          subscriptionSelectedPosition = 0;
          title = context.getResources().getString(R.string.monthly_membership);
          price = context.getResources().getString(R.string.monthly_subscription_price);
          type = context.getResources().getString(R.string.monthly_subscription_type);
          break;
        case "ANNUAL EXPIRED":
          subscriptionSelectedPosition = 1;
          title = context.getResources().getString(R.string.yearly_membership);
          price = context.getResources().getString(R.string.yearly_subscription_price);
          type = context.getResources().getString(R.string.yearly_subscription_type);
          break;
        // Any other non-empty status falls back to the monthly plan, the same as MONTHLY EXPIRED.
        default:
          subscriptionSelectedPosition = 0;
          title = context.getResources().getString(R.string.monthly_membership);
          price = context.getResources().getString(R.string.monthly_subscription_price);
          type = context.getResources().getString(R.string.monthly_subscription_type);
          break;
      }
    }

    txtSubscriptionTitle.setText(title);
    txtSubscriptionPrice.setText(price);
    txtSubscriptionType.setText(type);
  }

  @Override
  public void onResume() {
    super.onResume();
    // activity is set in onAttach; the casts that follow throw ClassCastException if the host
    // activity is not a BaseActivity.
    if (activity != null) {
      ((BaseActivity) activity).setCurrentTopFragment(
          "conform_subscription_fragment", activity);
      ((BaseActivity) activity).setFooterVisibility(activity, false);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txtChangePlan:
        changeSubscriptionPlan();
        break;

      case R.id.txtNotYou:
        handleNotYourProfile();
        break;

      case R.id.txtSubscribe:
        subscribeUser();
        break;

      case R.id.txtPrivacyPolicy:
        gotoPrivacyPolicy();
        break;

      case R.id.txtTermsCondition:
        gotoTermsAndCondition();
        break;
    }
  }

  /**
   * Opens the plan chooser on the page that matches the current plan and marks that it was opened
   * from this screen.
   */
  private void changeSubscriptionPlan() {
    ChooseSubscriptionFragment chooseSubscriptionFragment = new ChooseSubscriptionFragment();
    chooseSubscriptionFragment.setFromConformSubscriptionFragment(true);
    chooseSubscriptionFragment.setSelectedPagerPosition(subscriptionSelectedPosition);
    ((BaseActivity) context).switchContent(chooseSubscriptionFragment, true,
        "choose_subscription_fragment");
  }

  /**
   * Always clears the stored credentials and goes back. A new CreateAccountFragment is pushed
   * afterwards only when this screen was not reached from account creation.
   */
  private void handleNotYourProfile() {
    signOutUser();
    if (!isFromCreateAccount) {
      CreateAccountFragment createAccountFragment = new CreateAccountFragment();
      ((BaseActivity) context).switchContent(createAccountFragment, true,
          "create_account_fragment");
    }
  }

  /**
   * Asks Play for details of both subscription SKUs using billing API version 3 and only logs each
   * productId and price. A RESPONSE_CODE other than 0 produces no output.
   */
  private void getPurchaseProductsPrice() {
    if (Utility.isInAppBillingSupported(mService, activity)) {
      ArrayList<String> skuList = new ArrayList<String>();
      skuList.add("rush_monthly_automatic_renewal");
      skuList.add("rush_annual");
      Bundle querySkus = new Bundle();
      querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

      Bundle skuDetails = null;
      try {
        skuDetails = mService.getSkuDetails(3, activity.getPackageName(),
            "subs", querySkus);

        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
          ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
          for (String thisResponse : responseList) {
            JSONObject object = new JSONObject(thisResponse);
            String sku = object.getString("productId");
            String price = object.getString("price");
            Logger.e(TAG, sku + " : " + price);
          }
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      Utility.showAlertDialoge(activity,
          context.getResources().getString(R.string.inapp_billing_not_supported));
    }
  }

  /**
   * Connectivity is required before the page opens. ClsSettings carries the title, a flag value of
   * 0 and the URL to WebViewFragment.
   */
  private void gotoPrivacyPolicy() {
    if (!Utility.isNetworkAvailable(getActivity())) {
      Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
      return;
    }
    WebViewFragment webViewFragment = new WebViewFragment();
    String title = getString(R.string.privacy_policy);
    int isTextIndependent = 0;
    String url = "https://www.radioshow.example/privacy/";
    ClsSettings clsSettings = new ClsSettings(title, isTextIndependent, url);
    webViewFragment.setClsSettings(clsSettings);
    ((BaseActivity) context).switchContent(webViewFragment, true, "webview_fragment");
  }

  /**
   * Same flow as gotoPrivacyPolicy, but with the terms title and URL.
   */
  private void gotoTermsAndCondition() {
    if (!Utility.isNetworkAvailable(getActivity())) {
      Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
      return;
    }
    WebViewFragment webViewFragment = new WebViewFragment();
    String title = getString(R.string.terms_condition);
    int isTextIndependent = 0;
    String url = "https://www.radioshow.example/terms/";
    ClsSettings clsSettings = new ClsSettings(title, isTextIndependent, url);
    webViewFragment.setClsSettings(clsSettings);
    ((BaseActivity) context).switchContent(webViewFragment, true, "webview_fragment");
  }

  /**
   * The two analytics events are sent before the billing check, so they are recorded even when
   * billing is unsupported.
   */
  private void subscribeUser() {
    iHeartAnalytics.firstMonthFreeSubscribeButtonTappedEvent(activity);
    iHeartAnalytics.conformSubscriptionButtonTappedEvent(activity);

    try {
      if (Utility.isInAppBillingSupported(mService, activity)) {
        String status = Prefs.with(context).getString("subscription_user_status", "");
        // A status of ANNUAL EXPIRED in any letter case buys rush_annual. Anything else, including
        // an empty status, buys rush_monthly_automatic_renewal.
        String billingId = status.equalsIgnoreCase("ANNUAL EXPIRED") ? "rush_annual"
            : "rush_monthly_automatic_renewal";
        // Billing API version 3 with product type "subs"; the last argument is the developer
        // payload.
        Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(), billingId,
            "subs", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // The purchase UI is started from the activity with no extra flags; REQUEST_CODE is the
        // code onActivityResult checks for.
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
            REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
            Integer.valueOf(0));
      } else {
        Utility.showAlertDialoge(activity,
            context.getResources().getString(R.string.inapp_billing_not_supported));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (IntentSender.SendIntentException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK is processed, so a cancelled flow does nothing. An exception from reading
    // data, such as a null intent, ends in the empty outer catch.
    if (requestCode == REQUEST_CODE) {
      try {
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode == Activity.RESULT_OK) {
          try {
            // The receipt call is started before the JSON is parsed, so a parse failure only
            // affects the log line and does not stop the receipt request.
            callReceiptAPI(purchaseData);

            JSONObject jo = new JSONObject(purchaseData);
            String sku = jo.getString("productId");
            Logger.e(TAG, "You have bought the " + sku + ". Excellent choice,adventurer !");
          } catch (Exception e) {
            Logger.e(TAG, "Failed to parse purchase data.");
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Shows a progress dialog that stays up through the receipt call and every login retry. It is
   * dismissed on receipt failure or when callLoginWS reaches a final result.
   */
  public void callReceiptAPI(String purchaseData)
      throws UnsupportedEncodingException, NoSuchAlgorithmException {
    Utility.showProgressDialog(getActivity());
    RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(context);
    // The purchase JSON is encoded as UTF-8 and then Base64 with NO_WRAP, so the string has no
    // line breaks and the exact same string is both sent and signed.
    String base64purchaseData =
        Base64.encodeToString(purchaseData.getBytes("UTF-8"), Base64.NO_WRAP);
    // The receipt is signed with SHA1 of the encoded data plus a shared secret
    String sign =
        base64purchaseData + "RECEIPT_SIGNING_SECRET";
    sign = Utility.SHA1(sign);

    String userName = Prefs.with(context).getString("subscription_user_name", "");

    retrofitApiCallMethods.callReceiptWs(userName, "google", base64purchaseData, sign,
        new OnSignUpApiCallingCompleted() {
          @Override
          public void onApiCallingCompted(int status, Object obj) {
            // Status 1 records the acceptance time before the first login attempt, which starts
            // the one-minute retry window.
            if (status == 1) {
              callTime = System.currentTimeMillis();
              callLoginWS();
            } else {
              Utility.cancelProgressDialog();
              try {
                Utility.showAlertDialoge(activity, obj.toString());
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        });
  }

  // Retries the login for up to a minute after the receipt was accepted
  private void callLoginWS() {
    // Credentials are read again on every attempt from the subscription_* preferences.
    final String userName = Prefs.with(context).getString("subscription_user_name", "");
    final String password = Prefs.with(context).getString("subscription_user_password", "");

    RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(context);

    retrofitApiCallMethods.callLoginWs(userName, password, new OnLoginApiCalledCompleted() {
      @Override
      public void onApiCallingCompted(int status, Object obj) {
        // On success the user is marked logged in, the credentials are copied to the regular login
        // keys and this screen is left.
        if (status == 1) {
          Utility.cancelProgressDialog();

          Prefs.with(context).save("is_logged_in", true);
          saveUserNameAndPassword(userName, password);

          long t1 = System.currentTimeMillis();

          Logger.e("@@@@@@@@!!!====", (t1 - callTime) + "");

          activity.onBackPressed();
        } else if (status == 2) {
          // Failures are retried immediately from inside the callback while less than 60000 ms
          // have passed since callTime. For example, a failure 45 s after acceptance retries,
          // while one at 61 s stops. After that, status 2 opens the expired dialog.
          if (System.currentTimeMillis() - callTime < 60000) {
            callLoginWS();
            return;
          }
          Utility.cancelProgressDialog();
          try {
            Prefs.with(context).save("is_logged_in", false);
            Utility.openUserExpiredDialog(context);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // Any status other than 1 or 2 follows the same retry window but ends by showing the
          // server's message.
          if (System.currentTimeMillis() - callTime < 60000) {
            callLoginWS();
            return;
          }
          Utility.cancelProgressDialog();
          try {
            Prefs.with(context).save("is_logged_in", false);
            Utility.showAlertDialoge(activity, obj.toString());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Copies the credentials into the keys used by the normal login flow and turns remember-me on.
   */
  private void saveUserNameAndPassword(String userName, String password) {
    Prefs.with(context).save("user_email", userName);
    Prefs.with(context).save("user_password", password);
    Prefs.with(context).save("is_remember_me", true);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unbinds only while mService is set, that is, after onServiceConnected and before any
    // disconnect.
    if (mService != null) {
      activity.unbindService(mServiceConn);
    }
  }
}
