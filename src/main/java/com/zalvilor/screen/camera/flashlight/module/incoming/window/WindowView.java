/*
 * RelativeLayout that passes every dispatched key event to an optional listener before normal
 * dispatch.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class WindowView extends RelativeLayout {

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnKeyDownListener listener;

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener only observes the event; super.dispatchKeyEvent still decides whether the
        // event is consumed.
        if (listener != null) {
            listener.onKeyDown(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnKeyDownListener {
        void onKeyDown(KeyEvent event);
    }
}
