/*
 * Builds a rotary mode dial from a CenterImageView that fills the frame and a round, translucent
 * button centred on top of it. Drags elsewhere on the frame reach onTouchEvent, which turns the
 * dial relative to where the finger went down. On release or cancel it hands the final rotation to
 * the dial's setModulFromDegree. Clicks on the centre button go to the listener set by
 * setCenterButtonClick, if there is one. onLightOn, onLightOff and getSelectIndex all delegate to
 * the dial, so the selected mode is always read from the dial.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flash page dial: a CenterImageView that turns under the finger and snaps to the nearest mode on
 * release, with a round off button in the middle.
 */
public class CenterControlButton extends FrameLayout {
    private CenterImageView dial;
    private ImageView centerButton;
    private OnCenterClickListener centerClickListener;
    private float startAngle;
    private float startRotation;

    public interface OnCenterClickListener {
        void onCenterClick();
    }

    public CenterControlButton(Context context) {
        super(context);
        init();
    }

    public CenterControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dial = new CenterImageView(getContext());
        addView(dial, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 72 dp in pixels; at density 2 the button is 144 px across, with a 6 px ring (size / 24).
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#33FFFFFF"));
        circle.setStroke(size / 24, Color.WHITE);
        centerButton = new ImageView(getContext());
        centerButton.setImageDrawable(circle);
        centerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerClickListener != null) {
                    centerClickListener.onCenterClick();
                }
            }
        });
        // Added after the dial so it is drawn on top. Because it is clickable, it takes the
        // touches that land on it, so those never turn the dial.
        addView(centerButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setCenterButtonClick(OnCenterClickListener listener) {
        centerClickListener = listener;
    }

    /**
     * Touches outside the centre button turn the dial by the angle swept around the centre since
     * the finger went down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Angle of the finger around the view's centre, in degrees from -180 to 180. Since y grows
        // downwards, right of centre is 0 and below is 90, so clockwise drags increase it.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                event.getX() - getWidth() / 2f));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                startAngle = angle;
                startRotation = dial.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Java's % keeps the sign, so adding 360 and taking % again brings any sum into 0
                // to 360: a start of 10 swept by -30 gives -20, then 340.
                dial.setRotationDegree(((startRotation + angle - startAngle) % 360 + 360) % 360);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dial.setModulFromDegree(dial.getRotation());
                break;
        }
        // Claiming every event, DOWN included, is what lets the MOVE and UP of the same gesture
        // arrive here.
        return true;
    }

    /**
     * Turns the dial back to mode 0 and starts it.
     */
    public void onLightOn() {
        dial.resetModul();
    }

    public void onLightOff() {
        dial.clearModul();
    }

    /**
     * Fades and grows the control in when it is shown.
     */
    public void startAnimation() {
        setAlpha(0f);
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public int getSelectIndex() {
        return dial.getSelectIndex();
    }
}
