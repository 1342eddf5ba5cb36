/*
 * Turns a broadcast carrying a "msg" extra into a high-priority reminder notification that opens
 * the main activity when tapped. onReceive hands the extra straight to setNotification. On Android
 * O and later, setNotification first registers the reminder channel, then builds the notification
 * on that same channel id, attaches a back-stack pending intent and posts it. getNotificationIcon
 * tints the builder and supplies the small icon. Any exception while building or posting is
 * printed and reported to Crashlytics rather than escaping the receiver.
 */
package com.velrarex.cloudmining.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.activity.Trx_MainActivity;

import java.util.Objects;

public class Trx_Reciever   extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "msg" extra gives null here, and that null is used as the ticker and content
        // text, so the notification still shows its fixed title.
        String message = intent.getStringExtra("msg");
        setNotification(context, message);
    }


    private void setNotification(Context context, String bodyContent) {
        try {
            Intent resultIntent;
            resultIntent = new Intent(context, Trx_MainActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Casting the millisecond clock to int keeps only its low 32 bits, so the id may be
            // negative. Each broadcast gets a new id, so reminders stack instead of replacing each
            // other, unless two arrive in the same millisecond.
            int notificationId = (int) System.currentTimeMillis();


            // Channels exist only from API 26. Creating a channel whose id is already registered
            // does not add a second channel, so running this on every broadcast is fine.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "com.velrarex.cloudmining_reminder";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Reminder", NotificationManager.IMPORTANCE_HIGH);

                // Configure the notification channel.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                Objects.requireNonNull(mNotificationManager).createNotificationChannel(notificationChannel);
            }

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher_round);


            // This channel id must equal the one registered above, or the notification is not
            // shown on API 26 and later.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.velrarex.cloudmining_reminder")
                    .setTicker(bodyContent)
                    .setContentTitle("Your TRX Coin Mining Session Ended \uD83E\uDD11")
                    .setContentText(bodyContent)
                    .setLargeIcon(icon)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[]{1000, 1000})
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);


            // This runs after the rest of the builder setup because getNotificationIcon also sets
            // the builder's accent color as a side effect.
            notificationBuilder.setSmallIcon(getNotificationIcon(context, notificationBuilder));

            // The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);

            PendingIntent resultPendingIntent;
            // From API 31 a pending intent must declare its mutability. Below that,
            // FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and
            // refreshes its extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE);
            } else {
                resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notificationBuilder.setContentIntent(resultPendingIntent);
            // If the notification service were unavailable, requireNonNull would throw here, and
            // the catch below would log and report that exception.
            Objects.requireNonNull(mNotificationManager).notify(notificationId, notificationBuilder.build());


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * On API 21 and later this sets the builder's color from app_color_light, and it always
     * returns the launcher mipmap as the small icon. The builder is passed in only so it can be
     * tinted.
     */
    private int getNotificationIcon(Context context, NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(context.getResources().getColor(R.color.app_color_light));
        }
        return R.mipmap.ic_launcher;
    }
}
