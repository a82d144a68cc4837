/*
 * Singleton that acts on phone calls: it opens the incoming-call screen with the caller's contact
 * name and photo, and it rejects or answers the ringing call. Rejecting and answering both reach
 * the telephony service through reflection. If answering through reflection throws, it falls back
 * to sendHeadsetHookEvent, which simulates a headset-button press. On Lollipop and later that
 * press goes to the telecom media session, and on older versions it goes out as media-button
 * broadcasts. The phoneNumber field is only stored and read back through its accessors, and no
 * other method here uses it.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming.window;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.zalvilor.screen.camera.flashlight.module.incoming.view.IncomingScreenLightActivity;
import com.zalvilor.screen.camera.flashlight.module.notification.service.NotifyAccessService;
import com.zalvilor.screen.camera.flashlight.provider.ContactQuery;

import java.lang.reflect.Method;
import java.util.List;

public class CallManager {
    /**
     * Set and read only by callers; the call-handling methods take their context and number as
     * arguments instead.
     */
    private String phoneNumber;

    private CallManager() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which is the first call here,
     * and class initialization makes that happen once even across threads.
     */
    public static CallManager getInstance() {
        return SingletonHolder.instance;
    }

    public void showIncomingScreen(Context context,String phoneNumber) {

        // Both contact lookups run on the calling thread before the screen is launched, so a slow
        // contacts query delays the launch.
        IncomingScreenLightActivity.launch(phoneNumber, ContactQuery.lookupDisplayName(context,phoneNumber),
                ContactQuery.lookupPhotoUrl(context,phoneNumber));
    }

    public void rejectCall(Context context) {
        try {
            Log.e("zzl", "-------->rejectCall");
            // Java reflection to gain access to TelephonyManager's
            // ITelephony getter
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod only sees methods declared by this exact runtime class, not
            // inherited ones, so the lookup uses the concrete class; setAccessible is needed
            // because the getter is not public.
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(telephonyManager);
            // endCall is looked up on the returned service's own runtime class and invoked without
            // arguments; its result is ignored.
            c = Class.forName(telephonyService.getClass().getName());
            m = c.getDeclaredMethod("endCall");
            m.invoke(telephonyService);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Every failure, including a null service object, is only printed; the caller gets no
            // signal that the call was not ended.
            e.printStackTrace();
        }
    }


    public void answerCall(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object iTelephony = m.invoke(tm);
            // Unlike rejectCall, the answer method is looked up straight on the service object's
            // class and its result is ignored.
            iTelephony.getClass().getDeclaredMethod("answerRingingCall").invoke(iTelephony);
        } catch (Exception e) {
            // Any Exception from the reflection path, such as a missing method or a null service,
            // switches to the simulated headset press; Errors are not caught here.
            sendHeadsetHookEvent(context);
        }
    }

    // Answers the call by simulating a press of the headset button
    public void sendHeadsetHookEvent(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {

                MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);

                // getActiveSessions only returns sessions when the given component is an enabled
                // notification listener; otherwise it throws a SecurityException, which the catch
                // below prints.
                List<MediaController> mediaControllers = mediaSessionManager.getActiveSessions(
                        new ComponentName(context.getApplicationContext(), NotifyAccessService.class));

                for (MediaController mediaController : mediaControllers) {

                    // Only the telecom session receives the key. A DOWN followed by an UP makes
                    // one press, and the method returns after the first match; if no session
                    // matches, nothing is sent.
                    if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK));
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK));
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // True only on HTC devices with no wired headset plugged in; only then are
            // headset-plug broadcasts sent around the button events.
            boolean htcOneFix = "HTC".equalsIgnoreCase(Build.MANUFACTURER) && !audioManager.isWiredHeadsetOn();

            if (htcOneFix) {
                sendHeadsetPlugBroadcast(false, context);
            }
            // The finally block sends the second plug broadcast even if one of the media-button
            // broadcasts throws.
            try {
                Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                        Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_HEADSETHOOK));
                Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                        Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_HEADSETHOOK));

                // Ordered broadcasts limited to receivers that hold CALL_PRIVILEGED; DOWN is sent
                // before UP so receivers see a complete press.
                context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
                context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
            } finally {
                if (htcOneFix) {
                    sendHeadsetPlugBroadcast(false, context);
                }
            }
        }
    }


    /**
     * Sends ACTION_HEADSET_PLUG with state 1 or 0 to dynamically registered receivers only,
     * because of FLAG_RECEIVER_REGISTERED_ONLY; any exception from sending is ignored.
     */
    private void sendHeadsetPlugBroadcast(boolean isPlugged, Context context) {
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("state", isPlugged ? 1 : 0);
        intent.putExtra("name", "mysms");
        try {
            context.sendOrderedBroadcast(intent, null);
        } catch (Exception e) {
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Lazy holder for the singleton instance; see getInstance.
     */
    private static class SingletonHolder {
        private static CallManager instance = new CallManager();
    }
}
