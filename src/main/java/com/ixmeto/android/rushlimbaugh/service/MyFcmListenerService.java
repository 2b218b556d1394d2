/*
 * Receives each incoming Firebase Cloud Messaging message and copies its notification body and
 * click data into a ClsNotification. It then broadcasts that object inside the app under the
 * "my-event" action, so that a registered local receiver can react. The broadcast goes through the
 * static context held by BaseActivity.
 */
package com.ixmeto.android.rushlimbaugh.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixmeto.android.rushlimbaugh.model.ClsNotification;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class MyFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent("my-event");
        ClsNotification clsNotification = new ClsNotification();
        if (remoteMessage.getNotification() != null) {
            // The notification body, not its title, is stored as the ClsNotification title.
            clsNotification.setTitle((remoteMessage.getNotification().getBody()));
        }
        if (remoteMessage.getData() != null) {
            if (remoteMessage.getData().containsKey("click_action")) {
                if (remoteMessage.getData().containsKey("ID")) {
                    clsNotification.setiD(remoteMessage.getData().get("ID"));
                }else {
                    // A message that has click_action but no ID gets "-1" as its ID.
                    clsNotification.setiD("-1");
                }
                clsNotification.setClickAction((remoteMessage.getData().get("click_action")));
            }
        }

        intent.putExtra("clsNotification", clsNotification);
        try {
            // Any exception thrown here is caught and ignored, so the message is dropped without a
            // broadcast.
            LocalBroadcastManager.getInstance(BaseActivity.context).sendBroadcast(intent);
        }catch (Exception e){

        }
    }
}
