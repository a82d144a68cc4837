/*
 * Acts as a tab host. It builds the call-in, call-in guide, screen-light and flashlight views
 * once, then each show method logs the tab click and swaps in just one of them. Because the views
 * are kept, their state survives tab switches. The call-in view is shown first.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.call.colour.flash.themes.R;
import analytics.Analytics;

public class MainTorchScreenView extends FrameLayout {

  private CallinView callinView;
  private CallinGuideView callinGuideView;
  private ScreenLightView screenLightView;
  private FlashLightView flashLightView;

  public MainTorchScreenView(Context context) {
    this(context, null);
  }

  public MainTorchScreenView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MainTorchScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    View.inflate(getContext(), R.layout.view_torch_screen, this);
    callinView = new CallinView(getContext());
    callinGuideView = new CallinGuideView(getContext());
    screenLightView = new ScreenLightView(getContext());
    flashLightView = new FlashLightView(getContext());
    showCallin();
  }

  public void showCallin() {
    Analytics.sendEvent("tab_callin_click");
    // Removing every child first keeps exactly one tab view attached.
    removeAllViews();

    addView(callinView);
  }

  public void showFlash() {
    Analytics.sendEvent("tab_flash_click");
    removeAllViews();
    addView(flashLightView);
  }

  public void showScreen() {
    Analytics.sendEvent("tab_screen_click");
    // The screen tab sends two Analytics events plus an AppsFlyer event.
    Analytics.sendEvent("flash_screen_show");
    AppsFlyerLib.getInstance().trackEvent(getContext(), "flash_screen_show", null);
    removeAllViews();
    addView(screenLightView);
  }

  public ScreenLightView getScreenLightView() {

    return screenLightView;
  }

  public FlashLightView getFlashLightView() {
    return flashLightView;
  }

  public void turnOffFlash() {

    if (flashLightView != null) {
      // isValid false darkens the scene without the close event; the first-use guide step in
      // turnOff still runs.
      flashLightView.turnOff(false, false);
    }
  }

  public void stopCallinView() {
    if (callinView != null) {
      callinView.refreshVisibility();
    }
  }
}
