/*
 * Posts and cancels notifications through one static NotificationManager. init must set it before
 * any other call, because every other method uses it. show turns an ItemInfo into a
 * NotificationCompat builder, creates a low-importance channel named after the package on Android
 * O and later, and posts under the item's position. Each build creates a broadcast PendingIntent
 * with a new request code.
 */
package com.zalvilor.screen.camera.flashlight.module.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.call.colour.flash.themes.R;

import flashlight.hawk.com.commonui.model.ItemInfo;

public class NotificationDisplay {

    private static NotificationManager notificationManager;
    public static final String TAG = NotificationDisplay.class.getSimpleName();
    /**
     * Uptime seeds the base, and pendingRequestCount is added to it. For example, a base of 50000
     * gives request codes 50000, 50001 and so on for successive builds.
     */
    private static int requestCodeBase = (int) SystemClock.uptimeMillis();
    /**
     * Only grows, by one per built notification, so no two builds in a process reuse a request
     * code.
     */
    private static int pendingRequestCount;

    public static void init(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void show(Context context, Intent intent, ItemInfo itemInfo) {
        NotificationCompat.Builder notification = buildNotification(context, intent, itemInfo);
        // The channel id set here and the channel created below both use the package name, so they
        // match.
        if (notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setChannelId(context.getPackageName());
        }
        if (notification != null) {
            Notification notify = notification.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every show. Creating a channel whose id already exists does not add a
                // second channel.
                notificationManager.createNotificationChannel(new NotificationChannel(context.getPackageName(), context.getPackageName(), NotificationManager.IMPORTANCE_LOW));
            }
            // Posting again with the same position replaces the earlier notification, as with 1040
            // from FlashNotifications.
            notificationManager.notify(itemInfo.getPosition(), notify);
        }
    }

    public static void cancelAll() {
        // Catches Throwable, so any failure from the manager, including one where it was never set
        // by init, is only printed.
        try {
            notificationManager.cancelAll();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void cancel(int notifyId) {
        try {
            notificationManager.cancel(notifyId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static NotificationCompat.Builder buildNotification(Context context, Intent intent, ItemInfo itemInfo) {
        NotificationCompat.Builder notification;
        try {
            int smallIconResID = R.drawable.notify_small_icon;

            notification = new NotificationCompat.Builder(context);

            // A distinct request code gives each build its own PendingIntent. FLAG_UPDATE_CURRENT
            // would otherwise overwrite the extras of an earlier one that matched.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCodeBase + pendingRequestCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingRequestCount++;
            notification.setContentIntent(pendingIntent);


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            {
                notification.setSmallIcon(R.drawable.notify_small_icon);
                // getCount holds a drawable resource id, which is decoded here into the large icon
                // bitmap.
                notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), itemInfo.getCount()));
            }
            else
            {
                // On KITKAT and older, count is the small icon; -1 falls back to
                // notify_small_icon, and the second argument is icon level 0.
                notification.setSmallIcon(itemInfo.getCount()!=-1?itemInfo.getCount():smallIconResID, 0);
            }

            // Ongoing keeps the user from swiping the notification away.
            notification.setOngoing(true);

            // title
            String title = itemInfo.getTitle();
            notification.setContentTitle(title);

            // when
            notification.setWhen(System.currentTimeMillis());
            // The current time is stored but not shown.
            notification.setShowWhen(false);
            notification.setPriority(NotificationCompat.PRIORITY_MAX);

            // content
            String description = itemInfo.getDescription();
            notification.setContentText(description);
            notification.setTicker(itemInfo.getLink());

            // build custom remoteviews
            RemoteViews remoteViews = NotificationViews.buildRemoteViews(context, null, pendingIntent);
            // When custom views are returned, they replace the title and text layout set above as
            // the notification's content.
            if (remoteViews != null){
                notification.setContent(remoteViews);
            }


        } catch (Exception e) {
            // Any exception while building gives null, which show treats as nothing to post.
            notification = null;
        }
        return notification;
    }


}
