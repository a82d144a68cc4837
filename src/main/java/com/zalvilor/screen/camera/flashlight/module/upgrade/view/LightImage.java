/*
 * An image view that pulses its alpha between full and half opacity until it is cancelled.
 * startBlink creates and starts the animator, and stopBlink cancels it if it is running.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class LightImage extends AppCompatImageView {
    private ObjectAnimator blinkAnimator;
    public LightImage(Context context) {
        super(context);
    }

    public LightImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startBlink() {
         blinkAnimator = ObjectAnimator.ofFloat(this,"alpha",1f,0.5f);
        blinkAnimator.setDuration(1300);
        blinkAnimator.setInterpolator(new LinearInterpolator());
        // Animation.INFINITE and Animation.REVERSE have the same values as ValueAnimator's
        // constants, so the alpha swings 1 to 0.5 and back, 1300 ms each way, without end.
        blinkAnimator.setRepeatCount(Animation.INFINITE);
        blinkAnimator.setRepeatMode(Animation.REVERSE);
        blinkAnimator.start();
    }
    public void stopBlink(){
        if(blinkAnimator!=null&&blinkAnimator.isRunning()){
            // Cancelling leaves the alpha wherever the pulse had reached; it is not reset to 1.
            blinkAnimator.cancel();
        }
    }
}
