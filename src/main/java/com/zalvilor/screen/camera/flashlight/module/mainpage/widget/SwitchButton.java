package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn in code: a rounded track, green when on and grey when off, with a white
 * ball at the matching end. A tap toggles it only when the view is clickable (for example once a
 * click listener is set), so inside a clickable row the row takes the tap.
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = Color.parseColor("#05D98D");
    private static final int COLOR_OFF = Color.parseColor("#C7C9D6");

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private boolean checked;
    private Drawable uncheckBall;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Drawable used for the ball while the switch is off, in place of the plain white ball.
     */
    public void setSwitchUncheckBg(int resId) {
        uncheckBall = getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float ball = radius * 0.8f;
        float cx = checked ? w - radius : radius;
        if (!checked && uncheckBall != null) {
            uncheckBall.setBounds((int) (cx - ball), (int) (radius - ball), (int) (cx + ball), (int) (radius + ball));
            uncheckBall.draw(canvas);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, radius, ball, paint);
        }
    }
}
