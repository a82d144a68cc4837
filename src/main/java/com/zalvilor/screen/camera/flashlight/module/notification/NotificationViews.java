/*
 * Builds the custom layout of the ongoing notification. The flashlight icon mirrors the stored
 * flashlight state. Two broadcast PendingIntents to NotificationClickReceiver carry click types
 * 273 for the screen light and 272 for the flashlight toggle, the values its handleClick switches
 * on.
 */
package com.zalvilor.screen.camera.flashlight.module.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import flashlight.hawk.com.commonui.model.ItemInfo;

public class NotificationViews {

    public static RemoteViews buildRemoteViews(Context context, ItemInfo itemInfo, PendingIntent skipMsgIntent){
        OngoingNotificationViews views = new OngoingNotificationViews(context);
        views.setFlashLightIcon(AppPreferences.getInstance(context).isFlashLightState());

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.zalvilor.screen.camera.flashlight.module.notification.receiver.NotificationClickReceiver");
        intent.putExtra("notify_click_type", 273);
        // Fixed request codes 1001 and 1002 keep the two PendingIntents separate. With
        // FLAG_UPDATE_CURRENT, rebuilding refreshes their extras instead of creating new ones.
        PendingIntent screenLightIntent = PendingIntent.getBroadcast(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setScreenLightClickIntent(screenLightIntent);

        // A copy carries the second type, so the first PendingIntent's intent keeps 273.
        intent = new Intent(intent);
        intent.putExtra("notify_click_type", 272);
        PendingIntent flashLightIntent = PendingIntent.getBroadcast(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setFlashLightClickIntent(flashLightIntent);

        return views.getViews();

    }

}
