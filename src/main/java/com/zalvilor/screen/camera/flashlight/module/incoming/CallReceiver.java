/*
 * Reacts to phone-state broadcasts for the incoming-call features and ignores outgoing-call
 * broadcasts. Each phone-state broadcast reads the current call state from TelephonyManager and
 * passes it to two independent handlers, each gated by its own AppPreferences switch.
 * handleCallState drives the incoming-call screen through CallManager, records ring and answer
 * times in the shared CallState singleton, posts EventBus payloads and, once a call that rang goes
 * idle, opens the duration or missed-call activity. handleRingerState starts FlashNotiService with
 * an extra_type of 16 while ringing and 17 otherwise.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import analytics.Analytics;

import com.zalvilor.screen.camera.flashlight.util.AppHelper;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.CallDurationActivity;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.MissedCallActivity;
import com.zalvilor.screen.camera.flashlight.module.incoming.window.CallManager;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.service.keepLive.ServiceStarter;

import de.greenrobot.event.EventBus;

import flashlight.hawk.com.log.TraceLogger;
import flashlight.hawk.com.util.model.Payload;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static so it persists between broadcasts: set on the first ringing broadcast and cleared on
     * off-hook or idle, so flash_calls_show is logged once per ring; when the broadcast carries no
     * number it stays empty and the event is logged on each ringing broadcast.
     */
    private static String incomingNumber = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Outgoing-call broadcasts end here; only phone-state changes reach the switch below.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            return;
        }
        switch (action) {
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The state comes from TelephonyManager rather than the intent, and both handlers
                // get the same value.
                int state = tm.getCallState();
                handleCallState(context, intent, state);
                handleRingerState(context, intent, state);

                break;
        }
    }

    private void handleRingerState(Context context, Intent intent, int state) {
        boolean incomingCallFlashLightEnabled = AppPreferences.getInstance(context).isIncomingFlashLightState();
        if (incomingCallFlashLightEnabled) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (TextUtils.isEmpty(incomingNumber)) {
                        incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        Analytics.logEvent("flash_calls_show");
                    }
                    // Sent on every ringing broadcast, not just the first, so the service may get
                    // type 16 more than once per call.
                    startFlashNotification(context, 16);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    incomingNumber = null;
                    startFlashNotification(context, 17);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    incomingNumber = null;
                    startFlashNotification(context, 17);
                    break;
            }
        }
    }

    private void handleCallState(Context context, Intent intent, int state) {
        boolean callScreenEnabled = AppPreferences.getInstance(context).isIncomingScreenState();
        if (!callScreenEnabled) {
            return;
        }

        // From Lollipop on, the call screen also needs notification listener access; without it
        // this handler ignores every state.
        if (AppHelper.isLollipopOrLater() && !NotificationAccessUtils.isNotificationListenerEnabled()) {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                TraceLogger.errorWithCaller("CALL_STATE_RINGING");
                CallState.getInstance().setRinging(true);
                CallState.getInstance().setRingStartTime(System.currentTimeMillis());
                // The screen opens only while CallManager holds no number; off-hook and idle clear
                // it, so each new ringing call can show the screen again.
                if (TextUtils.isEmpty(CallManager.getInstance().getPhoneNumber())) {
                    String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    CallState.getInstance().setPhoneNumber(phoneNumber);
                    CallManager.getInstance().setPhoneNumber(phoneNumber);
                    CallManager.getInstance().showIncomingScreen(context, phoneNumber);
                    Analytics.logEvent("flash_usercall");
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                TraceLogger.errorWithCaller("CALL_STATE_OFFHOOK");
                CallManager.getInstance().setPhoneNumber("");
                // Answered is set only after a ring was seen, so an off-hook without ringing
                // leaves it false; setCallStartTime keeps the first non-zero time it gets.
                if (CallState.getInstance().isRinging()) {
                    CallState.getInstance().setAnswered(true);
                    CallState.getInstance().setCallStartTime(System.currentTimeMillis());
                }
                if (AppPreferences.getInstance(context).isIncomingScreenState()) {
                    EventBus.getDefault().post(new Payload(8));
                }

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                TraceLogger.errorWithCaller("CALL_STATE_IDLE");
                CallManager.getInstance().setPhoneNumber("");
                if (AppPreferences.getInstance(context).isIncomingScreenState()) {
                    EventBus.getDefault().post(new Payload(8));
                }
                // Recorded on every idle broadcast; CallState.getDurationText subtracts the call
                // start time from it.
                CallState.getInstance().setCallEndTime(System.currentTimeMillis());
                boolean isRinging = CallState.getInstance().isRinging();
                // Only a call that rang gets a follow-up screen, duration if answered, missed-call
                // otherwise; clearing ringing first keeps a later idle broadcast from opening it
                // again.
                if (isRinging) {
                    CallState.getInstance().setRinging(false);
                    // handle missed call screen and duration screen
                    boolean isAnswered = CallState.getInstance().isAnswered();
                    if (isAnswered) {
                        // show duration screen
                        EventBus.getDefault().post(new Payload(7));
                        Intent i = new Intent(context, CallDurationActivity.class);
                        // Needed because the receiver's context is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {
                        // show missed call screen
                        EventBus.getDefault().post(new Payload(7));
                        Intent i = new Intent(context, MissedCallActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                }
                break;
        }
    }

    private void startFlashNotification(Context context, int action) {
        Intent flashIntent = new Intent(context, FlashNotiService.class);
        flashIntent.putExtra("extra_type", action);
        ServiceStarter.startServiceSafely(context, flashIntent);
    }
}
