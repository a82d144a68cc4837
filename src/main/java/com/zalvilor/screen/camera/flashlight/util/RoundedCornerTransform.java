/*
 * Paints the source bitmap through a shader into a rounded rectangle on a new bitmap of the same
 * size, then recycles the source and returns the new one.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the image corners by radius pixels, inset by margin pixels.
 */
public class RoundedCornerTransform implements Transformation {
    public enum CornerType {
        ALL
    }

    private int radius;
    private int margin;
    /**
     * Appears only in key(), where it keeps differently configured transforms apart.
     */
    private CornerType cornerType;

    public RoundedCornerTransform(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Pixels outside the inset rounded rectangle stay transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no matrix maps each source pixel to the same position in the result.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin),
                radius, radius, paint);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it must change whenever radius, margin or cornerType
        // changes; for example radius 8, margin 0 and ALL give "RoundedCornerTransform(radius=8,
        // margin=0, cornerType=ALL)".
        return "RoundedCornerTransform(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
