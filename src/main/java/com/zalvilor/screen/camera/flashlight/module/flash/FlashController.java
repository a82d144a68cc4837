/*
 * Blinks the torch on a background thread: startFlash spawns one worker that reads the current
 * FlashPattern's timings once, marks the flashlight on in AppPreferences, refreshes the flash
 * notification, then switches TorchManager on and off until the volatile flashing flag drops.
 * stopFlash clears that flag, interrupts the sleeping worker and joins it, so after it returns the
 * torch is off, the preference reads false and flashThread is null again. The pattern is read only
 * when a worker starts, so setPattern changes the blinking from the next startFlash on.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

import com.debug.log.core.Logger;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchListener;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.notification.FlashNotifications;

public class FlashController {
    private FlashPattern pattern;

    private TorchManager torch;
    private Thread flashThread;
    private volatile boolean flashing;
    private int[] timings;
    private int timingIndex = 0;

    public FlashController() {
        pattern = new EmptyPattern();
        torch = TorchManager.getInstance();
    }

    public void addListener(TorchListener listener) {
        if (listener != null) {
            torch.addListener(listener);
        }
    }

    public void startFlash() {
        Logger.log("mcc startFlash");
        flashing = true;

        // A call while a worker is alive only re-sets flashing, so at most one worker runs per
        // controller.
        if (flashThread == null) {
            flashThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    timings = pattern.getPattern();
                    timingIndex = 0;
                    AppPreferences.getInstance(MyApplication.instance).setFlashLightState(true);
                    FlashNotifications.showFlashNotification();
                    // Alternate torch on/off using the pattern's timings; a zero "off" time keeps the torch lit
                    while (flashing) {
                        // Example with FastPattern {400, 200}: on for 400 ms, index 1 is non-zero
                        // so off for 200 ms, the index wraps to 0 and the cycle repeats.
                        torch.setTorch(true);
                        try {
                            Thread.sleep(timings[timingIndex++]);
                            timingIndex = timingIndex % timings.length;
                            if (timings[timingIndex] != 0) {
                                torch.setTorch(false);
                                Thread.sleep(timings[timingIndex++]);
                                timingIndex = timingIndex % timings.length;
                            }
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                    }
                    torch.setTorch(false);
                    AppPreferences.getInstance(MyApplication.instance).setFlashLightState(false);
                    FlashNotifications.showFlashNotification();
                    // Cleared last so a later startFlash builds a new worker; the join in
                    // stopFlash makes this write visible before stopFlash returns.
                    flashThread = null;
                }
            });
            flashThread.start();
        }
    }

    public void stopFlash() {
        Logger.log("");
        flashing = false;
        // Wait for the thread's last writes, so they land before a following controller's.
        Thread thread = flashThread;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        torch.release();
    }

    public void setPattern(FlashPattern pattern) {
        this.pattern = pattern;
    }

}
