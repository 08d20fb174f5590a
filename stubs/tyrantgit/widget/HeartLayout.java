// Stand-in for HeartLayout (not served by any registry): a FrameLayout whose addHeart floats a small heart, drawn in
// code in the given colour, up from the bottom centre while it fades out; the heart/border drawable ids are not drawn.
package tyrantgit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

public class HeartLayout extends FrameLayout {

    private static final long FLOAT_MILLIS = 2000L;

    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The two resource ids are never read in this stub, which paints its own heart path with a
     * fixed white outline, whereas HeartLayout builds each heart from those drawables, tinted with
     * the given colour.
     */
    public void addHeart(int color, int heartResId, int heartBorderResId) {
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        final HeartView heart = new HeartView(getContext(), color);
        addView(heart, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        float rise = Math.max(getHeight() - size, size * 4);
        heart.animate()
                .translationY(-rise)
                .translationX((random.nextFloat() - 0.5f) * size * 2)
                .alpha(0f)
                .setDuration(FLOAT_MILLIS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                })
                .start();
    }

    private static final class HeartView extends View {

        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            fill.setColor(color);
            fill.setStyle(Paint.Style.FILL);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            path.moveTo(w / 2f, h * 0.9f);
            path.cubicTo(w * -0.1f, h * 0.45f, w * 0.2f, h * -0.05f, w / 2f, h * 0.3f);
            path.cubicTo(w * 0.8f, h * -0.05f, w * 1.1f, h * 0.45f, w / 2f, h * 0.9f);
            path.close();
            canvas.drawPath(path, fill);
            canvas.drawPath(path, border);
        }
    }
}
