/*
 * Backs the theme RecyclerView with ItemInfo cells. setThemes must run before the grid is useful;
 * until then getItemCount reports 0. Each bind hides the preview of a blank slot, shows the name
 * only for "default" and shows the in-use mark for the theme saved in AppPreferences. A tap on a
 * real theme opens GifActivity with three extras. The click listener is set or cleared on every
 * bind, so a recycled cell never keeps an earlier cell's action.
 */
package com.zalvilor.screen.camera.flashlight.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.bean.ItemInfo;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.GifActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.GifAssets;

import java.util.List;

/**
 * Theme grid: "default" and every GifAssets theme with its preview. A tap opens GifActivity with
 * the theme's name, preview and download address. Blank ad slots show as empty cells.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    /**
     * Preview for GIF_FILE_NAMES[i], matching the incoming screen: index 0 uses gif_theme12.
     */
    private static final int[] PREVIEWS = new int[]{
            R.drawable.gif_theme12, R.drawable.gif_theme1, R.drawable.gif_theme2,
            R.drawable.gif_theme3, R.drawable.gif_theme4, R.drawable.gif_theme5,
            R.drawable.gif_theme6, R.drawable.gif_theme7, R.drawable.gif_theme8,
            R.drawable.gif_theme9, R.drawable.gif_theme10, R.drawable.gif_theme11};

    /**
     * Null until setThemes runs; getItemCount treats that as no cells.
     */
    private Context context;
    private List<ItemInfo> themes;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list, so entries it adds later show after notifyDataSetChanged. An empty
     * list is filled with the built-in themes.
     */
    public void setThemes(List<ItemInfo> themes) {
        // An empty list must be mutable, because it is filled in place, and GIF_FILE_NAMES must
        // have no more than PREVIEWS' 12 entries, because each index i also reads PREVIEWS[i].
        // With 12 names the list ends with 13 cells, "default" first.
        if (themes.isEmpty()) {
            // resId 0 gives the "default" cell no preview picture; only its name view shows.
            themes.add(new ItemInfo("default", 0));
            for (int i = 0; i < GifAssets.GIF_FILE_NAMES.length; i++) {
                themes.add(new ItemInfo(GifAssets.GIF_FILE_NAMES[i], PREVIEWS[i]));
            }
        }
        this.themes = themes;
        notifyDataSetChanged();
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        final ItemInfo item = themes.get(position);
        boolean blank = item.isBlank();
        // INVISIBLE rather than GONE, so a blank ad slot keeps its cell size in the grid.
        holder.preview.setVisibility(blank ? View.INVISIBLE : View.VISIBLE);
        // Set even for blank slots, whose resId is 0, so a recycled holder drops the previous
        // cell's picture.
        holder.preview.setImageResource(item.getResId());
        holder.name.setVisibility("default".equals(item.getName()) ? View.VISIBLE : View.GONE);
        AppPreferences preferences = AppPreferences.getInstance(context);
        // A cell is marked in use only while the incoming screen is on and the saved theme equals
        // the cell's name, ignoring case. For example, a saved "Theme3" marks the cell named
        // "theme3". getGifTheme must not return null here.
        boolean inUse = !blank && preferences.isIncomingScreenState()
                && preferences.getGifTheme().equalsIgnoreCase(item.getName());
        holder.inUse.setVisibility(inUse ? View.VISIBLE : View.GONE);
        // A null listener removes the action a recycled holder may still carry from a real theme.
        holder.itemView.setOnClickListener(blank ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GifActivity.class);
                // gif_pos holds the theme's name.
                intent.putExtra("gif_pos", item.getName());
                intent.putExtra("gif_res_id", item.getResId());
                // The download address is theme_server_url followed by the name and ".zip", so a
                // theme named "abc" gives theme_server_url + "abc.zip".
                intent.putExtra("gif_url", context.getString(R.string.theme_server_url) + item.getName() + ".zip");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    /**
     * Looks up the three child views once per holder so binding does no findViewById calls.
     */
    static class ThemeHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        View name;
        View inUse;

        ThemeHolder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.theme_preview);
            name = itemView.findViewById(R.id.theme_name);
            inUse = itemView.findViewById(R.id.theme_in_use);
        }
    }
}
