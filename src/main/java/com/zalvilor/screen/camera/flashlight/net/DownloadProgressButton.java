/*
 * Draws the whole button by hand: an optional one-dp outline, a rounded fill clipped at a
 * horizontal edge, and the label drawn twice. The two labels use complementary clips, so the text
 * colour changes exactly where the fill ends. The edge is the full width unless state is
 * STATE_DOWNLOADING, when it follows progress, which setProgressText stores together with the
 * label. onDraw never calls the TextView's own drawing, so only this text appears. Each setter
 * ends in invalidate or setText, so the next draw picks up the change.
 */
package com.zalvilor.screen.camera.flashlight.net;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Pill-shaped button whose text sits over a progress fill. In STATE_NORMAL the whole pill is
 * filled; in STATE_DOWNLOADING only the progress share from the left. Text over the fill uses the
 * cover colour, the rest the view's text colour.
 */
public class DownloadProgressButton extends AppCompatTextView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int state = STATE_NORMAL;
    private int progress;
    private int progressColor = Color.parseColor("#05D98D");
    private int textCoverColor = Color.WHITE;
    private boolean showBorder = true;

    public DownloadProgressButton(Context context) {
        super(context);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        // One dp in pixels, used both as the outline width and as the inset that keeps the stroke
        // inside the view.
        float border = getResources().getDisplayMetrics().density;
        rect.set(border, border, w - border, h - border);
        fillPaint.setColor(progressColor);
        if (showBorder) {
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(border);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        // The paint is shared with the outline, so its style must be set back to fill here.
        fillPaint.setStyle(Paint.Style.FILL);
        // Any state other than STATE_DOWNLOADING fills the full width. With w = 300 and progress
        // 40 the edge is 120 px; progress above 100 puts the edge past the width, so the whole
        // pill is covered.
        float edge = state == STATE_DOWNLOADING ? w * progress / 100f : w;
        canvas.save();
        canvas.clipRect(0, 0, edge, h);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.restore();

        String text = getText().toString();
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this centres the text's box vertically: with h = 100, ascent -30
        // and descent 8, the baseline sits at 61.
        float y = (h - fm.ascent - fm.descent) / 2f;
        canvas.save();
        canvas.clipRect(0, 0, edge, h);
        textPaint.setColor(textCoverColor);
        canvas.drawText(text, w / 2f, y, textPaint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(edge, 0, w, h);
        textPaint.setColor(getCurrentTextColor());
        canvas.drawText(text, w / 2f, y, textPaint);
        canvas.restore();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
        invalidate();
    }

    /**
     * Shows text followed by the percentage, e.g. "Loading 40%", and moves the fill to progress.
     */
    public void setProgressText(String text, int progress) {
        this.progress = progress;
        setText(text + " " + progress + "%");
    }
}
