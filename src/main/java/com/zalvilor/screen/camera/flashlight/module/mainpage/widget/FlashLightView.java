/*
 * Draws a camping night scene that switches between a lit look and a dark look. turnOn shows the
 * halos and the control button, swaps the tent and fire images, and starts looping animators for
 * the tent halo, the halo scale, the fire frames, the clouds and the meteors. turnOff hides those
 * views, cancels the animators through the stop methods and restores the dark images. The
 * animators are kept in fields so that turnOff can reach and cancel them. On the first window
 * focus the stored flashlight state is replayed, and turnOff shows a guide overlay while the
 * stored first-use flag is set.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.call.colour.flash.themes.R;
import analytics.Analytics;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import flashlight.hawk.com.commonui.display.ScreenMetrics;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.upgrade.view.CenterControlButton;
import com.zalvilor.screen.camera.flashlight.module.upgrade.view.GuideView;
import com.zalvilor.screen.camera.flashlight.module.upgrade.view.LightImage;

public class FlashLightView extends RelativeLayout implements View.OnClickListener {
  private ImageView tent;
  private ImageView halo;
  private ImageView tentHalo;
  private ImageView openButton;
  private ImageView closeButton;
  private CenterControlButton controlButton;
  private ImageView treeBg;
  private ImageView leftCloud;
  private ImageView rightCloud;
  private ImageView fireHalo;
  private ImageView fireQuench;
  private ImageView moon;
  private ImageView leftMeteor;
  private ImageView midMeteor;
  private ImageView rightMeteor;
  /**
   * Built anew on each turnOn. resetMoon cancels it only while it is still inside its single 500
   * ms run.
   */
  private AnimatorSet moonAnimatorSet;
  private ValueAnimator meteorAnimator;
  private TorchManager flashManager;
  private boolean torchWasOn;
  /**
   * Each start method creates these and each stop method sets them to null after cancelling, so a
   * null field means that effect is idle.
   */
  private ObjectAnimator tentHaloAnimator;
  private ObjectAnimator haloScaleXAnimator;
  private ObjectAnimator haloScaleYAnimator;
  private AnimationDrawable fireAnimation;

  private GuideView guideView;
  private LightImage upImage;
  boolean focusHandled = false;
  boolean firstUse = false;

  public FlashLightView(Context context) {
    super(context);
    // The layout must be inflated into this view before initState, because bindViews looks up the
    // children by id and would otherwise get null views.
    View.inflate(getContext(), R.layout.view_flashlight_layout, this);
    initState();

  }

  public FlashLightView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View.inflate(getContext(), R.layout.view_flashlight_layout, this);
    initState();
  }

  private void initState() {

    flashManager = TorchManager.getInstance();
    // Snapshot of the torch state, taken once at construction; turnOn and turnOff do not refresh
    // it.
    torchWasOn = flashManager.isTorchOn();
    bindViews();
  }

  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // The flag is set on the first focus gain, so the stored state is replayed once per view
    // instance and not on every return to the window.
    if (hasWindowFocus && !focusHandled) {

      focusHandled = true;
      if (AppPreferences.getInstance(getContext()).isFlashLightState()) {
        // Only the lit look is restored here. Passing isScreenOff false means this replay also
        // sends the flash_button_click analytics event.
        turnOn(false);
      }
    }
  }

  private void bindViews() {

    controlButton = (CenterControlButton) findViewById(R.id.control_layout);

    openButton = (ImageView) findViewById(R.id.light_btn_open);
    closeButton = (ImageView) findViewById(R.id.light_btn_close);
    halo = (ImageView) findViewById(R.id.halo);
    tentHalo = (ImageView) findViewById(R.id.tent_halo);

    tent = (ImageView) findViewById(R.id.tent);
    fireQuench = (ImageView) findViewById(R.id.fire_quench);
    treeBg = (ImageView) findViewById(R.id.tree_bg);
    leftCloud = (ImageView) findViewById(R.id.left_cloud);
    moon = (ImageView) findViewById(R.id.moon);
    rightCloud = (ImageView) findViewById(R.id.right_cloud);
    midMeteor = (ImageView) findViewById(R.id.mid_meteor);
    rightMeteor = (ImageView) findViewById(R.id.right_meteor);
    leftMeteor = (ImageView) findViewById(R.id.left_meteor);
    fireHalo = (ImageView) findViewById(R.id.fire_halo);
    // Listeners are attached only after every lookup, because bindListeners uses openButton and
    // controlButton.
    bindListeners();
    // turnOff reads the first-use flag so the guide is shown only once.
    firstUse = AppPreferences.getInstance(getContext()).isFirstUseFlash();
  }

  private void bindListeners() {
    openButton.setOnClickListener(this);

    controlButton.setCenterButtonClick(new CenterControlButton.OnCenterClickListener() {

      @Override public void onCenterClick() {
        // A close from the center button is always logged, with source 0.
        closeFlash(false);
      }
    });
  }

  //关闭闪光灯
  public void turnOff(boolean isScreenOff, boolean isValid) {
    // Calling this while already dark only re-applies the dark images, because each stop method
    // checks its animator before cancelling it.
    closeButton.setVisibility(GONE);
    controlButton.setVisibility(GONE);

    halo.setVisibility(GONE);
    tentHalo.setVisibility(GONE);
    fireHalo.setVisibility(GONE);
    controlButton.onLightOff();
    tent.setImageResource(R.drawable.tent_dark);
    fireQuench.setImageResource(R.drawable.fire_quench);

    stopHaloScale();
    stopTentHalo();
    stopFire();
    resetMoon();

    if (firstUse) {
      // Both the field and the preference are cleared before the guide appears, so later calls in
      // this session or a later one skip it.
      firstUse = false;
      AppPreferences.getInstance(getContext()).setFirstUseFlash(false);
      showGuide();
    }

    // With isValid false, a caller can darken the scene without logging. The status sent is the
    // control button's selected index, and source is 1 for a screen-off close and 0 otherwise.
    if (isValid) {
      Analytics.newEvent("flash_close")
          .put("status", String.valueOf(controlButton.getSelectIndex()))
          .put("source", isScreenOff ? "1" : "0")
          .send();
    }
  }

  public void closeFlash(boolean isScreenOff) {
    turnOff(isScreenOff, true);
  }

  private void showGuide() {
    // The overlay is built and added once, as the last child so that it draws above the scene;
    // later calls do nothing while guideView exists.
    if (guideView == null) {
      guideView =
          (GuideView) LayoutInflater.from(getContext()).inflate(R.layout.guide_layout, null);
      guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      guideView.findViewById(R.id.guide_ver).setVisibility(VISIBLE);
      upImage = (LightImage) guideView.findViewById(R.id.up_image);
      upImage.startBlink();
      addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  //开启闪光灯
  public void turnOn(boolean isScreenOff) {
    // This mirrors turnOff: it shows the lit views, swaps in the lit images, then starts every
    // effect.
    closeButton.setVisibility(VISIBLE);
    controlButton.setVisibility(VISIBLE);
    halo.setVisibility(VISIBLE);
    tentHalo.setVisibility(VISIBLE);
    fireHalo.setVisibility(VISIBLE);
    controlButton.onLightOn();
    tent.setImageResource(R.drawable.icon_tent_light);
    // This frame is replaced almost at once, when startFire sets the animated fire drawable.
    fireQuench.setImageResource(R.drawable.fram_fire_3);
    controlButton.startAnimation();
    startTentHalo();
    startHaloScale();
    startFire();
    startMoonAnimation();
    // The AppsFlyer event is tracked on every turnOn; the Analytics event is sent only when the
    // screen is not off.
    AppsFlyerLib.getInstance().trackEvent(getContext(), "flash_button_click", null);
    if (!isScreenOff) {
      Analytics.sendEvent("flash_button_click");
    }
  }

  //启动月亮动画
  private void startMoonAnimation() {
    moon.setImageResource(R.drawable.icon_light_moon);
    // Over 500 ms the left cloud slides 50 px left and the right cloud 50 px right, and both fade
    // to transparent to reveal the lit moon. The set runs once.
    ObjectAnimator leftTranslationX =
        ObjectAnimator.ofFloat(leftCloud, "translationX", new float[] { 0, -50 });

    ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftCloud, "alpha", new float[] { 1, 0 });

    ObjectAnimator rightTranslationX =
        ObjectAnimator.ofFloat(rightCloud, "translationX", new float[] { 0, 50 });

    ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(rightCloud, "alpha", new float[] { 1, 0 });

    moonAnimatorSet = new AnimatorSet();
    moonAnimatorSet.setDuration(500);
    moonAnimatorSet.playTogether(leftTranslationX, rightTranslationX, leftAlpha, rightAlpha);
    moonAnimatorSet.start();
    startMeteors();
  }

  private void startMeteors() {
    // The meteor paths are scaled to the tree background's size as it is measured at this moment.
    // If it has not been laid out yet, both values are 0.
    final int width = treeBg.getWidth();
    final int height = treeBg.getHeight();

    leftMeteor.setVisibility(VISIBLE);
    midMeteor.setVisibility(VISIBLE);
    rightMeteor.setVisibility(VISIBLE);
    // Each meteor is parked a full background height down. Outside its own phase, a meteor keeps
    // the last position that phase gave it.
    leftMeteor.setTranslationY(height);
    midMeteor.setTranslationY(height);
    rightMeteor.setTranslationY(height);
    // The animated value works as a millisecond clock. With a linear interpolator over 1500 ms,
    // the range 0..1500 splits into three 500 ms phases, one per meteor, and the cycle repeats
    // forever.
    meteorAnimator = ValueAnimator.ofInt(0, 1500);

    meteorAnimator.setInterpolator(new LinearInterpolator());
    meteorAnimator.setDuration(1500);
    meteorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();

        float x, y;
        if (value < 500) {
          // The left meteor's x runs from width/2 to minus its own width, while y drops along a 30
          // degree slope. With width 1000, a meteor width of 100 and value 250, integer math gives
          // x = 500 - 250*600/500 = 200.
          x = width / 2 - value * (leftMeteor.getWidth() + width / 2) / 500;
          y = (float) (-leftMeteor.getHeight() + (leftMeteor.getWidth() + width / 2) * Math.tan(
              Math.toRadians(30)) * value / 500);

          leftMeteor.setTranslationX(x);
          leftMeteor.setTranslationY(y);
        } else if (value < 1000) {
          value = value - 500;

          // The right meteor's x starts at width plus its own width and moves left by (height -
          // h)/tan 30°, while y runs from h to height. With height 900, h 100 and value 250, y =
          // 100 + 250*800/500 = 500.
          x = (float) (width
              + rightMeteor.getWidth()
              - (height - rightMeteor.getHeight()) / Math.tan(Math.toRadians(30))
              * value
              / 500);

          y = rightMeteor.getHeight()
              + value * (height - rightMeteor.getHeight()) / 500;

          rightMeteor.setTranslationX(x);
          rightMeteor.setTranslationY(y);
        } else if (value < 1500) {
          value = value - 1000;

          // The mid meteor's x runs from 0 to -width, and y falls width*tan 30° from minus its
          // height.
          x = -width * value / 500;
          y = (float) (-midMeteor.getHeight() + width * Math.tan(Math.toRadians(30)) * value / 500);

          midMeteor.setTranslationX(x);
          midMeteor.setTranslationY(y);
        }
      }
    });
    meteorAnimator.setRepeatCount(ValueAnimator.INFINITE);
    meteorAnimator.setRepeatMode(ValueAnimator.RESTART);
    meteorAnimator.start();
  }

  //恢复默认值
  private void resetMoon() {

    // The clouds are forced back afterwards because a finished ObjectAnimator leaves its end
    // values, a 50 px offset and alpha 0, on the views.
    if (moonAnimatorSet != null && moonAnimatorSet.isRunning()) {
      moonAnimatorSet.cancel();
    }
    moon.setImageResource(R.drawable.icon_night_moon);
    leftCloud.setTranslationX(0);
    leftCloud.setAlpha(1);
    rightCloud.setTranslationX(0);
    rightCloud.setAlpha(1);
    stopMeteors();
  }

  private void stopMeteors() {

    leftMeteor.setVisibility(GONE);
    midMeteor.setVisibility(GONE);
    rightMeteor.setVisibility(GONE);
    // The animator repeats forever, so once started it stays started until it is cancelled here.
    // Nulling it lets the next startMeteors build a new one.
    if (meteorAnimator != null && meteorAnimator.isStarted()) {
      meteorAnimator.cancel();
      meteorAnimator = null;
    }
  }

  //开启燃火动画
  private void startFire() {
    fireQuench.setImageResource(R.drawable.fram_icon_fire);
    // The image must be set first so that getDrawable returns it. The cast holds only while
    // fram_icon_fire is a frame-animation resource.
    fireAnimation = (AnimationDrawable) fireQuench.getDrawable();
    fireAnimation.start();
  }

  //停止燃火动画
  private void stopFire() {
    fireQuench.setImageResource(R.drawable.fire_quench);
    if (fireAnimation != null && fireAnimation.isRunning()) {
      fireAnimation.stop();
      fireAnimation = null;
    }
  }

  //开启帐篷光环动画
  private void startTentHalo() {
    // The tent halo fades from 0 to 1 over 1000 ms and back again, endlessly, because of REVERSE
    // mode.
    tentHaloAnimator = ObjectAnimator.ofFloat(tentHalo, "alpha", new float[] { 0, 1 });
    tentHaloAnimator.setDuration(1000);
    tentHaloAnimator.setRepeatCount(ValueAnimator.INFINITE);
    tentHaloAnimator.setInterpolator(new LinearInterpolator());
    tentHaloAnimator.setRepeatMode(ValueAnimator.REVERSE);
    tentHaloAnimator.start();
  }

  //开启光环缩放动画
  private void startHaloScale() {
    // Both axes pulse between 0.9 and 1.0 with the same timing and are started back to back, so
    // they stay in step.
    haloScaleXAnimator = ObjectAnimator.ofFloat(halo, "scaleX", new float[] { 0.9f, 1.0f });
    haloScaleXAnimator.setDuration(1000);
    haloScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
    haloScaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
    haloScaleXAnimator.setInterpolator(new LinearInterpolator());
    haloScaleYAnimator = ObjectAnimator.ofFloat(halo, "scaleY", new float[] { 0.9f, 1.0f });
    haloScaleYAnimator.setDuration(1000);
    haloScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
    haloScaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
    haloScaleYAnimator.setInterpolator(new LinearInterpolator());

    haloScaleYAnimator.start();
    haloScaleXAnimator.start();

  }

  //停止光环缩放动画
  public void stopHaloScale() {
    // Only the X animator is checked; startHaloScale creates and starts both together, so its
    // state stands for the pair.
    if (haloScaleXAnimator != null && haloScaleXAnimator.isStarted()) {
      haloScaleXAnimator.cancel();
      haloScaleYAnimator.cancel();
      haloScaleXAnimator = null;
      haloScaleYAnimator = null;
    }
  }

  //停止帐篷光环动画
  public void stopTentHalo() {

    if (tentHaloAnimator != null && tentHaloAnimator.isStarted()) {
      tentHaloAnimator.cancel();
      tentHaloAnimator = null;
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The height is set to the screen height each time the view is attached, including each time a
    // tab container adds it again.
    ViewGroup.LayoutParams params = getLayoutParams();
    params.height = ScreenMetrics.heightPixels;
    setLayoutParams(params);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {

      // Only the open button registers this listener here.
      case R.id.light_btn_open:
        turnOn(false);
        break;
    }
  }





}
