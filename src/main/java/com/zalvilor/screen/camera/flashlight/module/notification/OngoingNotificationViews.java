/*
 * Wraps the RemoteViews for layout_notify_ongoing, using the views and context fields of
 * BaseRemoteView. Callers set the flashlight icon from a boolean and attach click intents to the
 * screen-light and flashlight areas.
 */
package com.zalvilor.screen.camera.flashlight.module.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.call.colour.flash.themes.R;

import flashlight.hawk.com.commonui.notification.BaseRemoteView;

public class OngoingNotificationViews extends BaseRemoteView {

    public OngoingNotificationViews(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Every setter below writes into this RemoteViews, so it must exist before they are
        // called.
        views = new RemoteViews(context.getPackageName(),
                R.layout.layout_notify_ongoing);
    }

    public void setFlashLightIcon(boolean isOn) {
        // false shows the off icon and true shows the on icon. NotificationViews passes the stored
        // flashlight state here.
        if (!isOn) {

            views.setImageViewResource(R.id.flash_light_icon, R.drawable.notify_flash_light_off);

        } else {
            views.setImageViewResource(R.id.flash_light_icon, R.drawable.notify_flash_light_on);
        }
    }

    public void setScreenLightClickIntent(PendingIntent pendingIntent) {
        views.setOnClickPendingIntent(R.id.screen_light, pendingIntent);

    }

    public void setFlashLightClickIntent(PendingIntent pendingIntent) {
        views.setOnClickPendingIntent(R.id.flash_light, pendingIntent);
    }

}
