/*
 * A settings row inflated from a layout. It fills a title and a summary from the settingItem XML
 * attributes and exposes its switch's checked state. setChecked and isChecked both go straight to
 * the switch, and setHotNew shows or hides a badge.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.call.colour.flash.themes.R;

public class SettingItem extends RelativeLayout
    implements View.OnClickListener {
  private TextView titleView;
  private Switch stateSwitch;
  private TextView descView;
  private View divider;
  private boolean checked;
  private Context context;

  public SettingItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    bindAttributes(context, attrs);
  }

  private void bindAttributes(Context context, AttributeSet attrs) {
    this.context = context;
    // The inflated layout must supply the title and des ids, because setText is called on both
    // views. The attributes are read once, at construction.
    View inflatedView = View.inflate(context, R.layout.layout_setting_item, this);
    divider = inflatedView.findViewById(R.id.divided);
    titleView = (TextView) inflatedView.findViewById(R.id.title);
    stateSwitch = (Switch) inflatedView.findViewById(R.id.item_state);
    descView = (TextView) inflatedView.findViewById(R.id.des);

    checked = stateSwitch.isChecked();
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.settingItem);
    // An absent attribute gives null, shown as empty text.
    String title = typedArray.getString(R.styleable.settingItem_itemName);
    String des = typedArray.getString(R.styleable.settingItem_itemSummary);
    typedArray.getBoolean(R.styleable.settingItem_itemSwitch, true);

    titleView.setText(title);
    descView.setText(des);
  }

  public void setChecked(boolean checked) {
    stateSwitch.setChecked(checked);
  }

  public boolean isChecked() {
    // Reads the switch live, so it reflects user taps that the checked field, captured at
    // construction, does not.
    return stateSwitch.isChecked();
  }

  @Override public void onClick(View v) {
    v.getId();
  }

  public void setHotNew(boolean isVisible) {

    // INVISIBLE rather than GONE keeps the badge's space, so the row does not shift.
    findViewById(R.id.hotnew).setVisibility(isVisible ? VISIBLE : View.INVISIBLE);
  }
}
