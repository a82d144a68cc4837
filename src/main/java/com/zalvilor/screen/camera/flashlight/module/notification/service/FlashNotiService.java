/*
 * Long-running service started with an int extra_type. 16 and 17 start and stop the call flash. 18
 * and 19 show and cancel notifications. 20 re-registers the phone listener, which onCreate also
 * registers. On each call-state change the listener calls two handlers, each gated by its own
 * preference. The first drives the flash by sending this service type 16 or 17 intents. The second
 * uses the CallState and CallManager singletons to show the incoming-call screen, then opens a
 * duration or missed-call activity when the line goes idle.
 */
package com.zalvilor.screen.camera.flashlight.module.notification.service;

import analytics.Analytics;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.GifAssets;
import com.zalvilor.screen.camera.flashlight.module.flash.EmptyPattern;
import com.zalvilor.screen.camera.flashlight.module.flash.FlashController;
import com.zalvilor.screen.camera.flashlight.module.incoming.CallState;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.CallDurationActivity;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.MissedCallActivity;
import com.zalvilor.screen.camera.flashlight.module.incoming.window.CallManager;
import com.zalvilor.screen.camera.flashlight.module.notification.NotificationDisplay;
import com.zalvilor.screen.camera.flashlight.service.keepLive.KeepAliveScheduler;
import com.zalvilor.screen.camera.flashlight.service.keepLive.ServiceStarter;

import de.greenrobot.event.EventBus;

import flashlight.hawk.com.log.TraceLogger;
import flashlight.hawk.com.util.model.Payload;
import flashlight.hawk.com.commonui.model.ItemInfo;

public class FlashNotiService extends Service implements GifAssets {

    private FlashController alertController;
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;

    /**
     * Static, so it outlives a single service instance. It holds the number of the current ring,
     * and idle or offhook clears it so the analytics event fires once per ringing call.
     */
    private static String lastCallNumber;

    @Override
    public void onCreate() {
        super.onCreate();
        alertController = new FlashController();
        //创建一个空的模式
        alertController.setPattern(new EmptyPattern());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            KeepAliveScheduler.getInstance(this).scheduleJob();
        startPhoneListener();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system passes when it restarts a sticky service, is passed
        // straight to the superclass.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        try {
            int type = intent.getIntExtra("extra_type", -1);
            switch (type) {
                case 16:
                    alertController.startFlash();
                    break;
                case 17:
                    alertController.stopFlash();
                    // A stop request both halts the flash and releases the controller.
                    alertController.release();
                    break;
                case 20:
                    startPhoneListener();
                    break;
                case 18:
                    // Everything is cancelled first, so the item below is the only notification
                    // left posted.
                    NotificationDisplay.cancelAll();
                    // skipIntent becomes the notification's content broadcast, and
                    // notificationBean is the serialized ItemInfo.
                    Intent realIntent = intent.getParcelableExtra("skipIntent");
                    ItemInfo item = (ItemInfo) intent.getSerializableExtra("notificationBean");
                    NotificationDisplay.show(getApplicationContext(), realIntent, item);
                    break;
                case 19:
                    // With no id supplied, the MAX_VALUE default makes this cancel every
                    // notification.
                    int id = intent.getIntExtra("notify_cancel_id", Integer.MAX_VALUE);
                    if (id == Integer.MAX_VALUE) NotificationDisplay.cancelAll();
                    else NotificationDisplay.cancel(id);
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Each call unregisters the old listener and stores a new one in its place, so onDestroy
     * unregisters the only one.
     */
    private void startPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (callStateListener != null)
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 电话状态监听器
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The flash handler runs before the incoming-screen handler for every state change.
            handleFlashCallState(state, incomingNumber);
            //应该同时显示呼入窗口
            handleIncomingCallState(state, incomingNumber);
        }
    }

    private void handleFlashCallState(int state, String incomingNumber) {
        if (AppPreferences.getInstance(FlashNotiService.this).isIncomingFlashLightState()) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Idle and offhook both stop the flash and reset lastCallNumber, so the next
                    // ring logs again.
                    lastCallNumber = null;
                    startServiceWithType(17);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only the first ringing callback of a call logs the event, but every ringing
                    // callback sends type 16.
                    if (TextUtils.isEmpty(lastCallNumber)) {
                        lastCallNumber = incomingNumber;
                        Analytics.logEvent("flash_calls_show");
                    }

                    // The flash is driven through a start intent handled in onStartCommand, not by
                    // calling the controller directly.
                    startServiceWithType(16);
                    break;
            }
        }
    }

    private void handleIncomingCallState(int state, String phoneNum) {
        if (AppPreferences.getInstance(FlashNotiService.this).isIncomingScreenState()) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    TraceLogger.errorWithCaller("CALL_STATE_RINGING");
                    CallState.getInstance().setRinging(true);
                    //设置响铃时间
                    CallState.getInstance().setRingStartTime(System.currentTimeMillis());

                    // The screen opens only while CallManager holds no number. Repeated ringing
                    // callbacks for one call therefore do not reopen it, and offhook or idle below
                    // clears the number.
                    if (TextUtils.isEmpty(CallManager.getInstance().getPhoneNumber())) {
                        CallState.getInstance().setPhoneNumber(phoneNum);
                        CallManager.getInstance().setPhoneNumber(phoneNum);
                        CallManager.getInstance().showIncomingScreen(this, phoneNum);
                        Analytics.logEvent("flash_usercall");
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_IDLE:
                    TraceLogger.errorWithCaller(state == TelephonyManager.CALL_STATE_OFFHOOK ? "CALL_STATE_OFFHOOK" : "CALL_STATE_IDLE");
                    //电话被接听
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        // An offhook with no ring seen first is not marked as answered.
                        if (CallState.getInstance().isRinging()) {
                            CallState.getInstance().setAnswered(true);
                            CallState.getInstance().setCallStartTime(System.currentTimeMillis());
                        }
                    }
                    //清除电话号码
                    CallManager.getInstance().setPhoneNumber("");


                    if (AppPreferences.getInstance(FlashNotiService.this).isIncomingScreenState()) {
                        //关闭呼入窗口
                        EventBus.getDefault().post(new Payload(8));
                    }
                    // Only idle records the end time. The activity choice needs the ringing flag,
                    // and that flag is reset so a later idle opens nothing.
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        CallState.getInstance().setCallEndTime(System.currentTimeMillis());
                        //响铃状态下才展示
                        if (CallState.getInstance().isRinging()) {
                            CallState.getInstance().setRinging(false);
                            // Answered calls open CallDurationActivity and unanswered ones open
                            // MissedCallActivity, and both post Payload 7 first.
                            if (CallState.getInstance().isAnswered()) {
                                //弹出通话时间
                                EventBus.getDefault().post(new Payload(7));
                                Intent intent = new Intent(this, CallDurationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                EventBus.getDefault().post(new Payload(7));
                                Intent intent = new Intent(this, MissedCallActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops call-state callbacks to the one listener startPhoneListener left registered.
        if (telephonyManager != null && callStateListener != null)
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    private void startServiceWithType(int type) {
        // Sends a start intent back to this service, so the type is handled in onStartCommand like
        // an external request.
        Intent intent = new Intent(FlashNotiService.this, FlashNotiService.class);
        intent.putExtra("extra_type", type);
        ServiceStarter.startServiceSafely(FlashNotiService.this, intent);
    }
}
