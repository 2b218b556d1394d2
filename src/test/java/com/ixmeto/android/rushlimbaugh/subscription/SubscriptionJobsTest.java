/*
 * Runs the membership flow through LauncherCase: choosing a plan, creating the account, the
 * store's buy screen, restore from the expired dialog and the paywall's buttons. Billing answers
 * come from PlayStoreBillingStandIn; one test swaps in PaidStandIn through launcher.useBilling so
 * a reported purchase reaches the server. Three of the four tests end by checking that
 * is_logged_in stayed false, since no purchase is ever confirmed.
 */
package com.ixmeto.android.rushlimbaugh.subscription;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choose a plan, confirm, subscribe through Play billing, restore, the expired dialog and the paywall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Launcher.TaskShadowActivity.class)
public class SubscriptionJobsTest extends LauncherCase {

    /** Taps OK on the alerts in front (the home screen's load and privacy notices). */
    private String dismissAlerts(String screen) {
        // At most three taps, so an alert that keeps coming back can't loop forever.
        for (int i = 0; i < 3 && screen.contains("txtDialogOk"); i++) {
            screen = run("tap txtDialogOk");
        }
        return screen;
    }

    /** From the start past the onboarding to the screen that offers membership. */
    private void openAppWall() {
        dismissAlerts(run("launch", "wait 5"));
        // These launches don't set is_first_time, so onboarding shows; Skip ends it, and once the
        // notices close the app wall is in front.
        assertTrue(dismissAlerts(run("tap txtSkip")).contains("AppWallFragment"));
    }

    /** Logs in as the stand-in's annual-expired account: the expired dialog opens. */
    private void loginExpired() {
        openAppWall();
        // Logs in from the app wall with the annual expired account.
        String screen = run("tap txtLogIn", "type edtEmailId annuallistener", "type edtPassword Annual#2024", "tap txtLogIn");
        assertTrue(screen, screen.contains("Your membership has expired"));
    }

    private static boolean loggedIn() {
        return Prefs.with(RuntimeEnvironment.getApplication()).getBoolean("is_logged_in", false);
    }

    @Test
    public void chooseYearlyConfirmAndSubscribeUnpaidLeavesTheUserOut() {
        openAppWall();
        String screen = run("tap txtJoin");
        // Join opens the chooser with monthly selected and a free-trial line.
        assertTrue(screen, screen.contains("\"Monthly\" selected") && screen.contains("Free until "));
        // A left swipe of the pager selects yearly before create account.
        screen = run("swipe viewPagerSubscription left", "tap txtCreateAccount");
        assertTrue(screen, screen.contains("CreateAccountFragment"));
        // A nanoTime suffix keeps the new username unused.
        String name = "plan" + System.nanoTime();
        screen = run("type edtUserName " + name, "type edtEmail " + name + "@listener.test",
                "type edtPassword Plan#2024", "type edtConformPassword Plan#2024", "tap txtCreateAccount");
        assertTrue(screen, screen.contains("\"Annual Membership\"") && screen.contains(name + "@listener.test"));
        // The stored plan picks the SKU: yearly is rush_annual; the store's screen ends cancelled.
        screen = run("tap txtSubscribe");
        assertTrue(screen, screen.contains("productId=rush_annual"));
        // result ok returns RESULT_OK from the buy screen, yet the answer reads cancelled, so the
        // confirm screen stays and no login happens.
        screen = run("result ok");
        assertTrue(screen, screen.contains("answers cancelled") && screen.contains("ConformSubscriptionFragment"));
        assertFalse(loggedIn());
        // Change plan opens the chooser on yearly; monthly there comes back to a monthly confirmation.
        screen = run("tap txtChangePlan");
        assertTrue(screen, screen.contains("\"Yearly\" selected"));
        screen = run("swipe viewPagerSubscription right", "tap txtCreateAccount");
        assertTrue(screen, screen.contains("\"Monthly Membership\""));
        // The monthly plan maps to the auto-renewing SKU.
        assertTrue(run("tap txtSubscribe").contains("productId=rush_monthly_automatic_renewal"));
        run("result ok");
        assertFalse(loggedIn());
    }

    @Test
    public void expiredDialogRestoresNothingAndRenewsYearly() {
        loginExpired();
        String screen = run("tap txtRestorePurchase");
        // With no purchase reported, restore shows the nothing-to-restore message.
        assertTrue(screen, screen.contains("There is no purchases to restore for your Google account."));
        // Renewing yearly goes through the chooser to an annual confirmation filled with the
        // expired account's name.
        screen = run("tap txtDialogOk", "tap linLayoutYearlySubscription");
        assertTrue(screen, screen.contains("ChooseSubscriptionFragment") && screen.contains("\"Yearly\" selected"));
        screen = run("tap txtCreateAccount");
        assertTrue(screen, screen.contains("\"Annual Membership\"") && screen.contains("annuallistener"));
        assertFalse(loggedIn());
    }

    /** A store that reports a purchase: the app hands its receipt to the server, which confirms none. */
    static class PaidStandIn extends PlayStoreBillingStandIn {
        /**
         * Last SKU requested through getBuyIntent; it starts as the monthly SKU, so getPurchases
         * before any buy reports that plan.
         */
        private String sku = "rush_monthly_automatic_renewal";

        PaidStandIn() {
            super(RuntimeEnvironment.getApplication());
        }

        /**
         * Purchase JSON in the store's field names, with purchaseState 0 and the current SKU.
         */
        private String purchase() {
            return "{\"orderId\":\"GPA.0000-0000\",\"packageName\":\"com.ixmeto.android.rushlimbaugh\",\"productId\":\""
                    + sku + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token\"}";
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // Records the requested SKU so the reported purchase matches the chosen plan, then
            // keeps the parent's buy intent.
            this.sku = sku;
            return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        @Override
        public int buyScreenResultCode() {
            return Activity.RESULT_OK;
        }

        @Override
        public Intent buyScreenResultData() {
            // Response code 0 with purchase data and a signature, the shape of a successful buy.
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase())
                    .putExtra("INAPP_DATA_SIGNATURE", "signature");
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            // Adds the purchase to the parent's owned bundle, so restore finds one to validate.
            Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
            ArrayList<String> list = new ArrayList<>();
            list.add(purchase());
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list);
            return owned;
        }
    }

    @Test
    public void aReportedPurchaseStillNeedsTheServersConfirmation() {
        // Installed before loginExpired launches the app.
        launcher.useBilling(new PaidStandIn());
        loginExpired();
        // The server checks the receipt's fields (account, provider, base64 purchase, key) before refusing it.
        String screen = run("tap txtRestorePurchase");
        // Restore sends the owned purchase, and the receipt is refused.
        assertTrue(screen, screen.contains("Receipt Validation failed!"));
        // Buying monthly from the expired dialog gets an ok answer and then the same refusal,
        // leaving the user logged out.
        screen = run("tap txtDialogOk", "tap txtMonthlySubscription", "tap txtCreateAccount", "tap txtSubscribe", "result ok");
        assertTrue(screen, screen.contains("answers ok") && screen.contains("Receipt Validation failed!"));
        assertFalse(loggedIn());
    }

    @Test
    public void paywallOffersSignUpLogInAndLearnMore() {
        openAppWall();
        // Back leaves the app wall for the home screen, where Listen hits the paywall.
        run("back");
        String screen = run("tap txtListen");
        assertTrue(screen, screen.contains("This content is for 24/7 members"));
        // Not now closes the paywall dialog.
        assertFalse(run("tap txtNotNow").contains("relNotAuthDialog"));
        // Learn more leads to the app wall.
        assertTrue(run("tap txtListen", "tap txtLearnMore").contains("AppWallFragment"));
        // The paywall's login button from Watch leads to the login form.
        assertTrue(run("back", "tap txtWatch", "tap txtLogin").contains("LoginFragment"));
        // Sign up leads to the plan chooser.
        assertTrue(run("back", "tap txtListen", "tap txtSignUp").contains("ChooseSubscriptionFragment"));
    }
}
