/*
 * A linear layout that is measured with its width spec in both directions.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.util.AttributeSet;

public class SquareLinearLayout extends BaseLinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec drops the parent's height spec; an EXACTLY
        // width of 300 is also handed over as the height constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
