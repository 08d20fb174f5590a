/*
 * Draws a centred horizontal row of page dots, one highlighted, for the cover pager. setDotCount
 * builds the row, setVisibleCount hides or appends dots so only the current group's pages show,
 * and selectPosition and moveSelection move the focus drawable between dots. The dots list holds
 * the ImageViews in row order, so each index passed in is a page index within the current group.
 * The two drawables are shared by all dots, dropped on detach and reloaded on attach.
 */
package com.calridex.facecover.view.cover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calridex.facecover.R;
import com.calridex.facecover.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CoverIndicatorView extends LinearLayout {

    private Context context;
    /**
     * Null until setDotCount runs; each entry is the ImageView, and its parent is the square cell
     * that holds it.
     */
    private List<ImageView> dots;
    /**
     * Given in dp here and converted once to pixels in initView, so it holds pixels afterwards; it
     * is the side of each square cell.
     */
    private int dotSize = 12;
    private Drawable normalDrawable;
    private Drawable focusDrawable;

    public CoverIndicatorView(Context context) {
        this(context, null);
    }

    public CoverIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        this.dotSize = DisplayUtils.dpToPx(this.dotSize);
        this.normalDrawable = ContextCompat.getDrawable(context, R.drawable.cover_dot_normal);
        this.focusDrawable = ContextCompat.getDrawable(context, R.drawable.cover_dot_focus);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    public void setDotCount(int dotCount) {
        // Rebuilds from scratch: the old list and child views are discarded and the first dot
        // starts focused; a count of zero leaves an empty row.
        dots = new ArrayList<ImageView>();
        this.removeAllViews();

        for (int i = 0; i < dotCount; i++) {
            RelativeLayout layout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    dotSize, dotSize);
            // The dot is half the cell size and centred, so the other half forms the spacing
            // between dots; with 12 dp cells each dot is 6 dp.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dotSize / 2, dotSize / 2);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView imageView = new ImageView(this.context);

            if (i == 0) {
                imageView.setImageDrawable(focusDrawable);
                layout.addView(imageView, imageParams);
            } else {
                imageView.setImageDrawable(normalDrawable);
                layout.addView(imageView, imageParams);
            }

            this.addView(layout, layoutParams);
            dots.add(imageView);

        }
    }


    public void setVisibleCount(int visibleCount) {
        // Does nothing before setDotCount has created the list.
        if (dots != null) {
            for (int i = 0; i < dots.size(); i++) {
                // Both the dot and its cell are set to GONE so hidden cells take no width and the
                // centred row shrinks; with 4 dots and visibleCount 2, dots 2 and 3 disappear.
                if (i >= visibleCount) {
                    dots.get(i).setVisibility(View.GONE);
                    ((View) dots.get(i).getParent()).setVisibility(View.GONE);
                } else {
                    dots.get(i).setVisibility(View.VISIBLE);
                    ((View) dots.get(i).getParent()).setVisibility(View.VISIBLE);
                }
            }

            //需要增加黑点
            if (visibleCount > dots.size()) {
                // Appended dots start in the normal state and visible, so with 4 dots and
                // visibleCount 6 the row grows to 6 and all of them show.
                int addCount = visibleCount - dots.size();
                for (int i = 0; i < addCount; i++) {
                    //边距布局
                    RelativeLayout layout = new RelativeLayout(this.context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            dotSize, dotSize);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dotSize / 2, dotSize / 2);
                    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ImageView imageView = new ImageView(this.context);
                    imageView.setImageDrawable(normalDrawable);
                    layout.addView(imageView, imageParams);

                    this.addView(layout, layoutParams);
                    dots.add(imageView);
                }
            }


        }

    }

    /**
     * Both drawables are loaded in initView and reloaded here if they were cleared on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.normalDrawable == null) {
            this.normalDrawable = ContextCompat.getDrawable(context, R.drawable.cover_dot_normal);
        }

        if (this.focusDrawable == null) {
            this.focusDrawable = ContextCompat.getDrawable(context, R.drawable.cover_dot_focus);
        }
    }

    /**
     * Both drawables are cleared here when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.focusDrawable != null) {
            this.focusDrawable = null;
        }

        if (this.normalDrawable != null) {
            this.normalDrawable = null;
        }
    }

    public void selectPosition(int groupPosition) {
        // Resets every dot, visible or not, before focusing one; groupPosition must be a valid
        // index into dots.
        for (ImageView view : dots) {
            view.setImageDrawable(normalDrawable);
        }

        ImageView img = dots.get(groupPosition);
        img.setImageDrawable(focusDrawable);

    }


    public void moveSelection(int oldSelect, int newSelect) {

        // Only these two dots change, so oldSelect should be the dot currently focused; both
        // indices must be within the list.
        ImageView oldSelectDot = dots.get(oldSelect);
        ImageView newSelectDot = dots.get(newSelect);
        oldSelectDot.setImageDrawable(normalDrawable);
        newSelectDot.setImageDrawable(focusDrawable);

    }
}
