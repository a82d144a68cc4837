/*
 * Compound view that shows the current time as hh:mm, with an AM/PM label in 12-hour mode, inside
 * a layout that the timeLayout attribute can replace. The 12- or 24-hour choice is read from
 * AppPreferences at construction, and set24HourFormat changes both the field and the stored
 * preference. While attached to a window it listens for minute ticks and clock changes and redraws
 * on each one. Registration happens in onAttachedToWindow and removal in onDetachedFromWindow, so
 * each attach is paired with a detach.
 */
package com.zalvilor.screen.camera.flashlight.module.quickcharge.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import java.util.Calendar;

public class TimeView extends LinearLayout {

    private TextView timeText;
    private TextView formatText;
    private boolean is24Hour;
    /**
     * Default layout, which the XML constructor may replace; it must be final before initialize
     * calls inflateLayout.
     */
    private int layoutId = R.layout.view_time;

    public TimeView(Context context) {
        super(context);
        initialize();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray clockView = context.obtainStyledAttributes(attrs, R.styleable.clockView);
        // Falls back to view_time when the attribute is absent, and recycle returns the TypedArray
        // to the pool.
        layoutId = clockView.getResourceId(R.styleable.clockView_timeLayout, R.layout.view_time);
        clockView.recycle();
        initialize();
    }

    /**
     * This constructor ignores the timeLayout attribute and always inflates the default layout.
     */
    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        inflateLayout();
        is24Hour = AppPreferences.getInstance(getContext()).is24HourFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(tickReceiver, filter);
        // Redraws right away so the view is correct without waiting up to a minute for the first
        // tick.
        updateTime();
    }

    private void inflateLayout() {
        inflate(getContext(), layoutId, this);
        timeText = (TextView) findViewById(R.id.tv_time);
        // updateTime dereferences both views, so any layout used here must contain tv_time and
        // tv_format.
        formatText = (TextView) findViewById(R.id.tv_format);
    }

    public void updateTime() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // Calendar.HOUR runs from 0 to 11 and is 0 at both noon and midnight.
        int hour12 = now.get(Calendar.HOUR);
        int amPm = now.get(Calendar.AM_PM);
        // Pads to two digits, so minute 5 becomes "05".
        String minuteTime = minute < 10 ? "0" + minute : "" + minute;
        if(is24Hour) {
            formatText.setVisibility(GONE);
            int hour24 = now.get(Calendar.HOUR_OF_DAY);
            // For example, 13:07 in 24-hour mode shows "13:07" and hides the AM/PM label.
            String hour24Time = hour24<10? "0" + hour24 : "" + hour24;
            timeText.setText(hour24Time + ":" + minuteTime);
        } else {
            // Maps 0 to 12, so 00:05 shows "12:05 AM" and 15:07 shows "03:07 PM".
            hour12 = hour12 == 0 ? 12 : hour12;
            String timeResult = hour12 < 10 ? "0" + hour12 : "" + hour12;
            timeText.setText(timeResult + ":" + minuteTime);
            formatText.setVisibility(VISIBLE);
            if(amPm == Calendar.AM) {
                formatText.setText("AM");
            } else {
                formatText.setText("PM");
            }
        }
    }

    /**
     * Does not redraw; the new format appears on the next updateTime call.
     */
    public void set24HourFormat(boolean use24Hour) {
        is24Hour = use24Hour;
        AppPreferences.getInstance(getContext()).set24HourFormat(use24Hour);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(tickReceiver);
    }

    private BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // ACTION_TIME_TICK arrives each minute, and ACTION_TIME_CHANGED arrives when the
                // clock is set manually; both redraw the view.
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_TIME_CHANGED:
                    updateTime();
                    break;
                // Screen on and screen off are received but change nothing.
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    break;
            }

        }
    };
}
