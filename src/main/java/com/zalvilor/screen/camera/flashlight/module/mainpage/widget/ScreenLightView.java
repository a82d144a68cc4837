/*
 * Fills the screen with a color chosen by a horizontal drag. The drag moves a point between 0 and
 * 100, and setMovePoint turns that point into a background color through ColorUtils. At the high
 * end it also fades a star image out and a cloud image in. onTouchEvent decides for each gesture
 * whether the drag is horizontal, only horizontal moves change the point, and the value reached is
 * saved on release as the base for the next drag. A guide overlay is added on attach while
 * preferences allow it.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.ColorUtils;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.upgrade.view.GuideView;
import flashlight.hawk.com.commonui.display.ScreenMetrics;

public class ScreenLightView extends RelativeLayout {
  private ImageView starView;
  private ImageView cloudView;

  private TorchManager flashManager;
  private boolean torchWasOn;
  private GuideView guideView;
  private int touchDownX, touchDownY, deltaX, deltaY;
  /**
   * The mode is -1 after a press until the movement is classified, 1 for a horizontal drag, and 0
   * otherwise.
   */
  private int touchMode;
  /**
   * currentPoint tracks the live drag. savedPoint is the value at the last release, the base the
   * next drag offsets from. Both start at 42.
   */
  private int currentPoint, savedPoint;
  private final int maxLevel = 2;
  private final int minLevel = 0;
  private final int stepLevel = 1;

  public ScreenLightView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    currentPoint = savedPoint = 42;
    initViews();
  }

  public ScreenLightView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScreenLightView(Context context) {
    this(context, null);
  }

  private void initViews() {
    View.inflate(getContext(), R.layout.view_screenlight_layout, this);
    starView = (ImageView) findViewById(R.id.star_view);
    cloudView = (ImageView) findViewById(R.id.cloud_view);
    // Starting hidden matches the zero cloud alpha that setMovePoint uses for points up to 80. API
    // 16 and later use setImageAlpha; older versions use setAlpha(int).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      cloudView.setImageAlpha(0);
    } else {
      cloudView.setAlpha(0);
    }
    flashManager = TorchManager.getInstance();
    torchWasOn = flashManager.isTorchOn();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewGroup.LayoutParams params = getLayoutParams();
    params.height = ScreenMetrics.heightPixels;
    setLayoutParams(params);
    // Both the check and the counter live in preferences. The null check in showGuide keeps this
    // to one overlay per instance.
    if (AppPreferences.getInstance(getContext()).canShowScreenLightGuide()) {
      AppPreferences.getInstance(getContext()).incrementFirstUseScreenLight();
      showGuide();
    }
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {

    return super.dispatchTouchEvent(event);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {

    return super.onInterceptTouchEvent(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Returning true for every event keeps the later move and up events of a gesture coming to
    // this view.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = (int) event.getX();
        touchDownY = (int) event.getY();
        touchMode = -1;
        break;

      case MotionEvent.ACTION_UP:
        // The reached point becomes the base for the next drag.
        savedPoint = currentPoint;
        if (event.getY() - touchDownY < 0
            && touchMode == 0
            && (Math.abs(event.getY() - touchDownY) > 100)) {
        }
        break;
      case MotionEvent.ACTION_MOVE:

        deltaX = (int) (event.getX() - touchDownX);
        deltaY = (int) (event.getY() - touchDownY);
        if (touchMode == 1) {

          // One point per 10 px of drag. From a saved 42, a drag of 300 px right gives 72, and a
          // drag of 600 px left gives -18, which is clamped to 0.
          currentPoint = (int) (savedPoint + deltaX * 0.1);
          if (currentPoint > 100) {
            currentPoint = 100;
          }
          if (currentPoint < 0) {
            currentPoint = 0;
          }
          setMovePoint(currentPoint);
        } else {
          // Moves within 2 px on both axes leave the mode unset. Beyond that, a move within 45° of
          // the x axis counts as horizontal: dx 10, dy 3 is about 17°, and dx -10, dy 3 about
          // 163°. Mode 0 is not locked, so the next move is classified again, while mode 1 holds
          // until the next press.
          if (Math.abs(deltaX) > 2 || Math.abs(deltaY) > 2) {
            double angle = Math.toDegrees(Math.atan2(deltaY, deltaX));
            if (Math.abs(angle) <= 45 || Math.abs(angle) >= 135) {
              touchMode = 1;
            } else {
              touchMode = 0;
            }
          }
        }
        break;
    }
    return true;
  }

  public void resetPoint() {

    // Setting both points to 42 makes the next drag start from there.
    if (currentPoint != 42) {
      setMovingPoint(42);
    }
  }

  private void setMovingPoint(int index) {
    currentPoint = index;
    savedPoint = index;
    setMovePoint(index);
  }

  public int getMovingPoint() {
    return currentPoint;
  }

  private void setMovePoint(int index) {
    // An exception stops the update at whatever step raised it and is only printed.
    try {

      float s = ColorUtils.computeLevelAboveThreshold(index) / 100.0f;
      float l = ColorUtils.clampLevel(index) / 100.0f;

      int[] c = ColorUtils.hsvToRgb(ColorUtils.getMaxLevel(), s, l);
      this.setBackgroundColor(Color.rgb(c[0], c[1], c[2]));

      //星空透明度
      if (index > 40) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          starView.setImageAlpha(starAlpha(index));
        } else {
          starView.setAlpha(starAlpha(index));
        }
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          starView.setImageAlpha(255);
        } else {
          starView.setAlpha(255);
        }
      }

      //云朵透明度
      if (index > 80) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          cloudView.setImageAlpha(cloudAlpha(index));
        } else {
          cloudView.setAlpha(cloudAlpha(index));
        }
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          cloudView.setImageAlpha(0);
        } else {
          cloudView.setAlpha(0);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private int cloudAlpha(int index) {
    // Maps 81..100 to roughly 12..255. At 81, 1/0.0784 ≈ 12.76, which truncates to 12; at 100,
    // 20/0.0784 ≈ 255.1, which truncates to 255.
    return (int) (float) ((index - 80) / 0.0784);
  }

  private int starAlpha(int index) {
    // Maps 41..100 from about 250 down to 0. At 41, 255 - 4.25 truncates to 250; at 100, 255 -
    // 254.99 truncates to 0.
    return (int) (255 - (float) ((index - 40) / 0.2353));
  }

  private void showGuide() {
    if (guideView == null) {
      guideView =
          (GuideView) LayoutInflater.from(getContext()).inflate(R.layout.guide_layout, null);
      guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // This view shows the horizontal guide variant and fades it in.
      guideView.findViewById(R.id.guide_hor).setVisibility(VISIBLE);
      addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      guideView.fadeIn();
    }
  }
}
