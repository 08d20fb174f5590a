package com.calridex.facecover.view.decoration;

/**
 * Like {@link GridSpacingDecoration}, with the gap also along the outer left and right edges and
 * above every row of cells, so that the grid sits inset by {@code spacing} px.
 */
public class SpacingItemDecoration extends GridSpacingDecoration {

    public SpacingItemDecoration(int spacing) {
        super(spacing, true);
    }
}
