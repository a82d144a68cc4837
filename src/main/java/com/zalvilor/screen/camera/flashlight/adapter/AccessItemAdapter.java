/*
 * Adapts a list of AppInfo rows for a ListView. The adapter keeps the list it is given rather than
 * a copy, and getView reuses recycled rows. getView rewrites the icon, the label and the switch on
 * every bind, so a reused row never shows another app's values.
 */
package com.zalvilor.screen.camera.flashlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.bean.AppInfo;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of app icon, label and a switch showing whether the app's notifications flash the torch.
 * The switch only shows the state; the list's item click changes it.
 */
public class AccessItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 before setItems is called.
     */
    private List<AppInfo> items = new ArrayList<>();

    public AccessItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AppInfo> items) {
        // Stores the caller's list itself, so the caller's later changes show on the next
        // notifyDataSetChanged; the list must not be null, because getCount calls size() on it.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<AppInfo> getItems() {
        return items;
    }

    public void clear() {
        // Swaps in a new list instead of clearing the old one, so the list a caller passed to
        // setItems keeps its contents.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; every field of the row is set below either
        // way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_access_app, parent, false);
        }
        AppInfo app = items.get(position);
        ((ImageView) convertView.findViewById(R.id.access_app_icon)).setImageDrawable(app.getIcon());
        ((TextView) convertView.findViewById(R.id.access_app_label)).setText(app.getLabel());
        ((SwitchButton) convertView.findViewById(R.id.access_app_switch)).setChecked(app.isSelected());
        return convertView;
    }
}
