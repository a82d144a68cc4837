/*
 * An overlay that shows guide content and hides itself when the user first touches it.
 * dispatchTouchEvent starts fadeOut on each touch-down but still passes the event on to the
 * children. fadeOut stops the blinking image found at inflate time, fades the whole view out and
 * then sets it to GONE. fadeIn restores full alpha and fades in only the horizontal guide.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.call.colour.flash.themes.R;

public class GuideView extends FrameLayout {
    private LightImage upImage;
    private RelativeLayout guideVer;
    private RelativeLayout guideHor;

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up once the layout is inflated; if up_image is missing, upImage
        // stays null and fadeOut skips the blink stop.
        upImage = (LightImage) findViewById(R.id.up_image);
        guideVer = (RelativeLayout) findViewById(R.id.guide_ver);
        guideHor = (RelativeLayout) findViewById(R.id.guide_hor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            fadeOut();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void fadeOut(){
        if(upImage!=null){
            upImage.stopBlink();
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this,"alpha",1,0);
        alpha.setDuration(500);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new AnimEndListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE after the fade means the hidden overlay no longer takes up layout
                // space.
                GuideView.this.setVisibility(GONE);
            }
        });
        alpha.start();
    }

    public void fadeIn(){
        // fadeIn does not change visibility, so after fadeOut has made the view GONE the caller
        // must make it visible again.
        GuideView.this.setAlpha(1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(guideHor,"alpha",0,1);
        alpha.setDuration(1000);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.start();
    }
}
