/*
 * Sends notification requests to FlashNotiService as start intents instead of posting them
 * directly. Extra type 18 carries a filled ItemInfo and a broadcast intent aimed at
 * NotificationClickReceiver. Extra type 19 carries the id of a notification to cancel.
 * showFlashNotification builds the ongoing flashlight notification and does nothing unless the
 * ongoing-notification preference is on.
 */
package com.zalvilor.screen.camera.flashlight.module.notification;

import android.content.Context;
import android.content.Intent;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.notification.receiver.NotificationClickReceiver;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.service.keepLive.ServiceStarter;

import flashlight.hawk.com.commonui.model.ItemInfo;

public class FlashNotifications {
    public static void showFlashNotification() {
        if (AppPreferences.getInstance(MyApplication.instance).isOngoingNotifyState()) {
            ItemInfo itemInfo = new ItemInfo();
            // NotificationDisplay.show uses the position as the notification id, so 1040 is the id
            // this ongoing notification is posted under and replaced under.
            itemInfo.setPosition(1040);
            // The drawable passed as count is later used as the icon, and one app-name string
            // fills the description, title and ticker.
            showNotification(itemInfo,
                    R.drawable.notify_small_icon,
                    R.string.app_name,
                    R.string.app_name,
                    R.string.app_name);
        }
    }

    public static void showNotification(ItemInfo itemInfo, int count,
                                        int descriptionID, int title,
                                        int link) {

        // Strings come from the application singleton, so callers need no context of their own.
        Context context = MyApplication.instance;
        itemInfo.setCount(count);
        itemInfo.setDescription(context.getString(descriptionID));
        itemInfo.setTitle(context.getString(title));
        itemInfo.setLink(context.getString(link));

        Intent intent = new Intent();
        intent.setPackage(MyApplication.instance.getPackageName());
        intent.setClass(MyApplication.instance, NotificationClickReceiver.class);
        Intent intentService = new Intent(MyApplication.instance, FlashNotiService.class);
        // Type 18 selects the show branch of FlashNotiService.onStartCommand, which cancels every
        // posted notification before posting this one.
        intentService.putExtra("extra_type", 18);
        intentService.putExtra("skipIntent", intent);
        intentService.putExtra("notificationBean", itemInfo);
        ServiceStarter.startServiceSafely(MyApplication.instance, intentService);
    }

    public static void cancelNotification(int notifyId) {

        Intent intentService = new Intent(MyApplication.instance, FlashNotiService.class);
        // Type 19 selects the cancel branch, where an id of Integer.MAX_VALUE cancels every
        // notification instead of one.
        intentService.putExtra("extra_type", 19);
        intentService.putExtra("notify_cancel_id", notifyId);
        ServiceStarter.startServiceSafely(MyApplication.instance, intentService);
    }
}
