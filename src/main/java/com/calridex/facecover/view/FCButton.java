/*
 * A Button whose background is two rounded GradientDrawables stacked in a LayerDrawable: a solid
 * fill layer under a transparent layer with a 1dp stroke, offset horizontally from each other by
 * space pixels. The constructor reads colors, radius and offset from the FCButton styleable,
 * builds both layers once and installs the stack as the background. The setters then change those
 * same drawable instances and layer insets instead of rebuilding them, so they rely on the
 * constructor having created fillDrawable, borderDrawable and layerDrawable.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.Button;

import com.calridex.facecover.R;
import com.calridex.facecover.util.DimenUtils;

/**
 * @description 带描边的圆角Button
 */

public class FCButton extends Button {



    private LayerDrawable layerDrawable;
    private Drawable[] layers;

    private GradientDrawable fillDrawable;
    private GradientDrawable borderDrawable;

    /**
     * These defaults apply when the styleable attribute is absent; the radius and space defaults
     * are raw pixel values, not dp.
     */
    private static final int DEFAULT_BORDER_COLOR = 0xFF000000;
    private static final int DEFAULT_FILL_COLOR = 0xFFFFED00;
    private static final float DEFAULT_CORNER_RADIUS = 36;
    private static final int DEFAULT_SPACE = 10;

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int fillColor = DEFAULT_FILL_COLOR;
    private float cornerRadius = DEFAULT_CORNER_RADIUS;
    private int space = DEFAULT_SPACE;

    public FCButton(Context context) {
        this(context, null);
    }

    public FCButton(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with borderlessButtonStyle as the default style
        // attribute.
        this(context, attrs, R.attr.borderlessButtonStyle);
    }

    public FCButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before the layers are built, because the layer factories are
        // called with the fields this sets.
        readAttributes(context, attrs);
        layers = new Drawable[]{
                createFillDrawable(fillColor, cornerRadius),
                createBorderDrawable(borderColor, cornerRadius)};
        layerDrawable = new LayerDrawable(layers);
        // Layer 0 (fill) is inset on the left and layer 1 (border) on the right. With space 10 on
        // a 200px-wide button, the fill spans x 10..200 and the border x 0..190, which gives an
        // outline shifted against the fill.
        layerDrawable.setLayerInset(0, space, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, space, 0);
        DimenUtils.setBackground(this, layerDrawable);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // Styleable indexes as used here: 2 is the fill color, 1 the border color, 3 the corner
        // radius, and 0 the space in whole pixels via getDimensionPixelOffset.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FCButton);

        fillColor = attributes.getColor(2, DEFAULT_FILL_COLOR);
        borderColor = attributes.getColor(1, DEFAULT_BORDER_COLOR);
        cornerRadius = attributes.getDimension(3, DEFAULT_CORNER_RADIUS);
        space = attributes.getDimensionPixelOffset(0, DEFAULT_SPACE);

        // recycle returns the TypedArray to the system, so it must not be read after this.
        attributes.recycle();
    }


    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        // The stroke width stays fixed at 1dp; only its color is replaced.
        borderDrawable.setStroke(DimenUtils.dpToPx(1), borderColor);
    }

    public void setFillColor(@ColorInt int fillColor) {
        this.fillColor = fillColor;
        fillDrawable.setColor(fillColor);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        fillDrawable.setCornerRadius(cornerRadius);
        borderDrawable.setCornerRadius(cornerRadius);
    }

    public void setSpace(int space) {
        this.space = space;
        // Uses the same inset pattern as the constructor; both insets must be updated together to
        // keep the fill and border offset by the same amount.
        layerDrawable.setLayerInset(0, space, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, space, 0);
    }


    private Drawable createFillDrawable(@ColorInt int color, float cornerRadius) {
        // Reuses the existing drawable when one exists, so the instance that the LayerDrawable
        // holds stays the one the setters modify.
        if (fillDrawable == null) fillDrawable = new GradientDrawable();
        fillDrawable.setColor(color);
        fillDrawable.setCornerRadius(cornerRadius);
        return fillDrawable;
    }

    private Drawable createBorderDrawable(@ColorInt int color, float cornerRadius) {
        if (borderDrawable == null) borderDrawable = new GradientDrawable();
        // The fill is transparent so that only the stroke shows over the fill layer beneath it.
        borderDrawable.setColor(Color.TRANSPARENT);
        borderDrawable.setStroke(DimenUtils.dpToPx(1), color);
        borderDrawable.setCornerRadius(cornerRadius);
        return borderDrawable;
    }
}
