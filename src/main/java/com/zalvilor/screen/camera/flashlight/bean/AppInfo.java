package com.zalvilor.screen.camera.flashlight.bean;

import android.graphics.drawable.Drawable;

/**
 * A launchable app row on the notification-flash list. selected means its notifications flash
 * the torch; selectedState is 1 when it was picked in the saved list.
 */
public class AppInfo {
    private String label;
    private Drawable icon;
    private String packageName;
    private boolean selected;
    private int selectedState;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }
}
