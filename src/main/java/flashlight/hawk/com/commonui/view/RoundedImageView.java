/*
 * Image view that clips its drawing to a rectangle with rounded corners before the normal image
 * drawing. The radius is fixed at 2 dp, computed once from display density in init. The rect and
 * path are reused on each draw, so onDraw allocates nothing.
 */
package flashlight.hawk.com.commonui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundedImageView extends AppCompatImageView {

    private float radius;
    private RectF rect;
    private Path path;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {

        radius = 2 * context.getResources().getDisplayMetrics().density;
        rect = new RectF();
        path = new Path();

        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so the view
        // uses a software layer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are rebuilt every frame so the clip follows size changes; at density 3 the
        // corner radius is 6 px.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        // Intersects with the current clip, so the image stays within the parent's bounds too.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
