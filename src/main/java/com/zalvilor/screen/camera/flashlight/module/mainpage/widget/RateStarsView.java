/*
 * Five tappable stars for a rating prompt. A tap shows a thanks toast, marks the app as rated in
 * preferences, lights every star up to the tapped one, enlarges the tapped star, and 300 ms later
 * posts the rating on the EventBus.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import flashlight.hawk.com.commonui.display.ScreenMetrics;
import de.greenrobot.event.EventBus;
import flashlight.hawk.com.util.model.Payload;

import java.util.Arrays;
import java.util.List;

public class RateStarsView extends LinearLayout implements View.OnClickListener {
  /**
   * starIds and starDrawables are index-aligned, so position i is star number i+1.
   */
  private List<Integer> starIds = Arrays.asList(new Integer[] {
      R.id.start1, R.id.start2, R.id.start3, R.id.start4, R.id.start5
  });

  private List<Integer> starDrawables =
      Arrays.asList(
          new Integer[] {
              R.drawable.star11, R.drawable.star22, R.drawable.star33, R.drawable.star44,
              R.drawable.star55
          });

  public RateStarsView(Context context) {
    super(context);
    initStars();
  }

  public RateStarsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initStars();
  }

  public RateStarsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initStars();
  }

  public RateStarsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initStars();
  }

  private void initStars() {
    View.inflate(getContext(), R.layout.view_rate_stars, this);
    for (Integer starId : starIds) {
      findViewById(starId).setOnClickListener(this);
    }
  }

  @Override public void onClick(View v) {
    Toast.makeText(getContext(), R.string.thanks_rating, Toast.LENGTH_SHORT).show();
    AppPreferences.getInstance(getContext()).setRated(true);
    // Only the five stars get this listener, so index runs from 0 to 4. Tapping the third star
    // gives index 2: stars 0 to 2 take their lit drawables, star 2 becomes 46x42 dp, and the event
    // carries rating 3. Stars above index are not touched.
    final int index = starIds.indexOf(v.getId());
    for (int i = 0; i <= index; i++) {
      ((ImageView) findViewById(starIds.get(i))).setImageResource(starDrawables.get(i));
      if (i == index) {
        ViewGroup.LayoutParams params = findViewById(starIds.get(i)).getLayoutParams();
        params.height = ScreenMetrics.dpToPx(42.0F);
        params.width = ScreenMetrics.dpToPx(46.0F);
        findViewById(starIds.get(i)).setLayoutParams(params);
      }
    }
    // The Payload is posted on the UI thread 300 ms after the tap. index is final so the anonymous
    // Runnable can capture it.
    postDelayed(new Runnable() {
      @Override public void run() {
        EventBus.getDefault().post(new Payload(6, index + 1));
      }
    }, 300);
  }
}
