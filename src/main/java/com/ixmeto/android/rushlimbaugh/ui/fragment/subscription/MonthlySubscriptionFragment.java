/*
 * Shows one subscription plan card whose texts, monthly or annual, come from the status string
 * given to setSubscriptionType. The selected flag can be set at any time: setSelected stores it
 * and applies it to the card once the view exists, and onStart applies it again along with the
 * texts.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;

public class MonthlySubscriptionFragment extends Fragment implements KeyInterface{

  private Activity activity;
  private Context context;
  private View view = null;
  private String subscriptionType;
  private boolean isSelected;

  private TextView txtTitle, txtSubscriptionPrice, txtSubscriptionType;
  private LinearLayout linLayoutSubscription;

  public MonthlySubscriptionFragment() {
    // Required empty public constructor
  }

  /**
   * Must be called before the fragment starts, because setDataIntoViews switches on this value and
   * a null String throws NullPointerException in that switch.
   */
  public void setSubscriptionType(String subscriptionType) {
    this.subscriptionType = subscriptionType;
  }

  public String getSubscriptionType() {
    return this.subscriptionType;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
    // Before onCreateView only the flag is stored; initControls applies it when the fragment
    // starts.
    if (view != null) {
      linLayoutSubscription.setSelected(isSelected);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = getActivity();
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is cached so that a fragment reused by the pager keeps one inflated layout.
    if (view == null) {
      view = inflater.inflate(R.layout.fragment_monthly_subscription, container, false);
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    initControls();
  }

  private void initControls() {
    linLayoutSubscription = view.findViewById(R.id.linLayoutSubscription);
    linLayoutSubscription.setSelected(isSelected);
    txtTitle = view.findViewById(R.id.txtTitle);
    txtSubscriptionPrice = view.findViewById(R.id.txtSubscriptionPrice);
    txtSubscriptionType = view.findViewById(R.id.txtSubscriptionType);
    setDataIntoViews();
  }

  private void setDataIntoViews() {
    // Only the two expired statuses fill in the texts; any other value leaves the layout's default
    // text.
    switch (subscriptionType) {
      case "MONTHLY EXPIRED":
        txtTitle.setText(context.getResources().getString(R.string.monthly_subscription));
        txtSubscriptionPrice.setText(context.getResources().getString(R.string.monthly_subscription_price));
        txtSubscriptionType.setText(context.getResources().getString(R.string.monthly_subscription_type));
        break;
      case "ANNUAL EXPIRED":
        txtTitle.setText(context.getResources().getString(R.string.yearly_subscription));
        txtSubscriptionPrice.setText(context.getResources().getString(R.string.yearly_subscription_price));
        txtSubscriptionType.setText(context.getResources().getString(R.string.yearly_subscription_type));
        break;
    }
  }
}
