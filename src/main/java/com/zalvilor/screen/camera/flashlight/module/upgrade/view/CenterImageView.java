/*
 * A six-position dial view that draws labels around its centre and turns a rotation angle into a
 * flash mode. During a drag, setRotationDegree highlights the label nearest the top, and
 * setModulFromDegree then snaps to the nearest slot through setModul or resetModul. Both of those
 * animate the rotation and call selectModul, which replaces the shared FlashController with one
 * running the slot's pattern. The controller is static, so every instance shares it, and starting
 * a mode on one dial stops the flash started by any other. When the flash reports an error,
 * onError shows a message and drops that controller.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.call.colour.flash.themes.R;
import flashlight.hawk.com.commonui.display.ScreenMetrics;
import com.zalvilor.screen.camera.flashlight.util.VibratorHelper;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchListener;
import com.zalvilor.screen.camera.flashlight.module.flash.EmptyPattern;
import com.zalvilor.screen.camera.flashlight.module.flash.FasterPattern;
import com.zalvilor.screen.camera.flashlight.module.flash.FastPattern;
import com.zalvilor.screen.camera.flashlight.module.flash.FlashController;
import com.zalvilor.screen.camera.flashlight.module.flash.MediumPattern;
import com.zalvilor.screen.camera.flashlight.module.flash.SilentPattern;
import com.zalvilor.screen.camera.flashlight.module.flash.SlowPattern;

public class CenterImageView extends AppCompatImageView implements TorchListener{
    private int modulCount = 6;
    private float modulAngle = 0f;
    /**
     * Shared by all instances; set to null whenever the flash is stopped by clearModul, onError or
     * a mode change.
     */
    private static FlashController flashController ;
    private Paint paint;

    private int textSize;

    private int selectedIndex = 0;
    /**
     * Holds the label that last caused a vibration, so dragging within one label's zone vibrates
     * only once.
     */
    private int lastSelectedIndex = -1;

    private static final String[] labels = new String[]{"0", "1", "2", "3", "4", "SOS"};
    public CenterImageView(Context context) {
        super(context);
        init();
    }

    public CenterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CenterImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }
    public void init(){
        textSize = ScreenMetrics.dpToPx(16.0F);
        modulAngle= 360 / modulCount;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

    }

    public void setModul(final int modul){
        // Turning the view by modul*60° brings label 6-modul to the top, because label i is drawn
        // i*60° clockwise from the top. For example, modul 2 turns the view to 120° and selects
        // mode 4. With modul 0 the index is 6, which falls to the default case and starts no
        // pattern; setModulFromDegree uses resetModul for that slot instead.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this,"rotation",getRotation(),modul*modulAngle);
        com.debug.log.core.Logger.log("mcc setMule");
        // The flash mode switches right away, while the highlighted label changes only after the
        // 300 ms turn ends.
        selectModul(modulCount-modul);

        rotateAnimator.addListener(new AnimEndListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                selectedIndex = modulCount-modul;
                invalidate();
            }
        });
        VibratorHelper.getInstance().vibrate(45,getContext());
        rotateAnimator.setDuration(300);
        rotateAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Each label is drawn at the top centre, and then the canvas is turned 60° about the
        // centre, so label i ends up i*60° clockwise; the last label, SOS, gets the resource
        // colour.
        for (int i = 0; i < modulCount; i++) {
            if(i==modulCount-1){
                paint.setColor(getResources().getColor(R.color.flashWheelIndexColor));
            }else{
                paint.setColor(Color.WHITE);
            }
            if(i==selectedIndex){
                paint.setTextSize(textSize);
            }else{
                paint.setTextSize(textSize);
            }
            canvas.drawText(labels[i], w / 2, h / 6, paint);

            canvas.rotate(modulAngle,  w / 2, h / 2);
        }
        canvas.translate(0.5f * w, 0.5f * h);
    }

    private void selectModul(int modul){
        // The running pattern is stopped before a new controller replaces it, so two patterns
        // never drive the torch together.
        if(flashController!=null){
            flashController.stopFlash();
            flashController = null;
        }

        flashController = new FlashController();
        // Registers this view so that torch errors reach onError.
        flashController.addListener(this);
        switch (modul) {
            case 0:
                runModeZero(flashController);
                break;
            case 1:
                runModeOne(flashController);
                break;
            case 2:
                runModeTwo(flashController);
                break;
            case 3:
                runModeThree(flashController);
                break;
            case 4:
                runModeFour(flashController);
                break;
            case 5:
                runModeSos(flashController);
                break;
            default:
                break;
        }
    }
    public void clearModul(){
        if(flashController!=null){
            flashController.stopFlash();
            flashController = null;
        }
    }
    private void runModeSos(final FlashController controller) {

        controller.setPattern(new EmptyPattern());
        controller.startFlash();

    }

    private void runModeZero(FlashController flashController) {
        flashController.setPattern(new SilentPattern());
        flashController.startFlash();

    }

    private void runModeOne(FlashController flashController) {
        flashController.setPattern(new SlowPattern());
        flashController.startFlash();
    }

    private void runModeTwo(FlashController flashController) {
        flashController.setPattern(new MediumPattern());
        flashController.startFlash();
    }

    private void runModeThree(FlashController flashController) {
        flashController.setPattern(new FastPattern());
        flashController.startFlash();
    }

    private void runModeFour(FlashController flashController) {
        flashController.setPattern(new FasterPattern());
        flashController.startFlash();
    }


    public void resetModul(){
        float start = getRotation();
        // Above 180° the start is shifted down by 360, so the dial turns forward to 0 the short
        // way: 300° becomes -60°, a 60° turn instead of 300°.
        if(start>180){
            start -=360f;
        }

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this,"rotation",start,0);
        rotateAnimator.addListener(new AnimEndListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                selectedIndex = 0;
                invalidate();
            }
        });
        VibratorHelper.getInstance().vibrate(45,getContext());

        selectModul(0);
        rotateAnimator.setDuration(300);
        rotateAnimator.start();
    }
    public void setModulFromDegree(float degree){
        // Java's % keeps the sign, so a negative angle is shifted into [0, 360): -100 gives -100,
        // then 260.
        float mD = degree % 360;
        if(mD<0){
            mD +=360;
        }

        for(int i=0;i<modulCount;i++){
            float startDegree;
            float endDegree;
            // Slot 0 covers 330° to 30° and wraps around 0, so it needs its own test with OR.
            if(i==0){
                startDegree = 360f-modulAngle/2;
                endDegree = modulAngle/2;
                if(mD>=startDegree||mD<=endDegree){
                    resetModul();
                    return;
                }
            }else{
                // Slot i covers 60i±30°, for example 90° to 150° for i=2. Bounds are inclusive, so
                // an exact boundary such as 90° goes to the lower slot.
                startDegree = modulAngle * (i-1) + modulAngle/2;
                endDegree = modulAngle * (i) + modulAngle/2;

                if(mD>=startDegree&&mD<=endDegree){
                    setModul(i);
                    return;
                }
            }
        }

    }

    public void setRotationDegree(float degree){
        setRotation(degree);
        // The remainder shows how far the angle is past the last multiple of 60°; below 12° or
        // above 48° counts as within 12° of a label.
        float mD = degree % modulAngle;

        // close to a label: highlight it and vibrate when the highlighted label changes
        if(mD<modulAngle*0.2||mD>modulAngle*0.8){
            // Example: 118° gives round(6 - 1.967) = 4, the same label that setModul(2) would
            // select at 120°.
            selectedIndex = Math.round(modulCount-degree/modulAngle)%6;
            if(lastSelectedIndex!=selectedIndex){
                VibratorHelper.getInstance().vibrate(45,getContext());
                lastSelectedIndex=selectedIndex;
            }invalidate();

        }else{
            // Between zones no label is highlighted, and resetting lastSelectedIndex makes the
            // next zone entered vibrate again. getSelectIndex then returns -1.
            lastSelectedIndex = selectedIndex =-1;
            invalidate();
        }

    }

    public int getSelectIndex(){
        return selectedIndex;
    }

    @Override
    public void onTorchChanged(boolean isOn) {

    }

    @Override
    public void onError(int errorCode) {
        // The posted runnable runs on the view's UI thread, where the Snackbar is shown and the
        // shared controller is stopped and cleared.
        post(new Runnable(){
            @Override
            public void run() {
                Snackbar.make(CenterImageView.this,R.string.flash_is_opend, Snackbar.LENGTH_SHORT).show();
                if(flashController!=null){
                    flashController.stopFlash();
                    flashController = null;
                }

            }
        });
    }
}
