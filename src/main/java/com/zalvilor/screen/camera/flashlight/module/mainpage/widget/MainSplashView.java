/*
 * Uses the splash drawable as its background and, once its XML children are inflated, appends the
 * splash layout into itself.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.call.colour.flash.themes.R;

public class MainSplashView extends RelativeLayout {
  private View inflatedView;
  private Context context;

  public MainSplashView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    setBackgroundResource(R.drawable.splash);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // With this view as the root, the layout is attached here and the call returns this view.
    inflatedView = View.inflate(context, R.layout.view_main_splash_layout, this);
  }
}
