/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. Data payloads go to
 * an empty handler. Notification payloads are posted as a notification whose tap opens
 * NotificationActivity, with the title, body and receive time as extras. The token and
 * deleted-message callbacks only call the superclass.
 */
package com.alvero.hcbase.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvero.hcbase.R;
import com.alvero.hcbase.core.AppConfig;
import com.alvero.hcbase.ui.NotificationActivity;
import com.alvero.hcbase.ui.NotificationDetailsActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The data and notification paths are independent, so a message that carries both goes
        // through both.
        if (remoteMessage != null && remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
            handleDataMessage();
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            showNotification(notification);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void handleDataMessage() {
    }

    private void showNotification(RemoteMessage.Notification notification) {
        // NotificationActivity hands its own intent to NotificationFragment.newInstance, so these
        // extras, keyed with NotificationDetailsActivity's constants, reach the fragment.
        Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationActivity.class);
        intent.putExtra(NotificationDetailsActivity.TITLE, notification.getTitle());
        intent.putExtra(NotificationDetailsActivity.CONTENT, notification.getBody());
        // DATE is the time this device received the message, in epoch milliseconds, not the time
        // it was sent.
        intent.putExtra(NotificationDetailsActivity.DATE, System.currentTimeMillis());
        // The launch comes from a service rather than from an activity, so the activity needs a
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_UPDATE_CURRENT puts this
        // message's extras on an earlier unsent one; from targetSdk 31 on a pending intent must
        // say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = notification.getChannelId();
        // A message that names no channel falls back to one fixed channel id.
        if ((TextUtils.isEmpty(channelId))) {
            channelId = "moji_notification";
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_moji_notification_small)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), AppConfig.getInstance().getNotificationLargeIcon()))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(getResources().getColor(R.color.notification_color_default))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26 on. A channel is created only if the id is unknown, so
        // later messages reuse the existing channel and any settings the user changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.notification_mojidict_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Every notification uses id 0, and the pending intent uses request code 0, so each new
        // message replaces the one already shown.
        notificationManager.notify(0/* ID of notification */, notificationBuilder.build());
    }
}
