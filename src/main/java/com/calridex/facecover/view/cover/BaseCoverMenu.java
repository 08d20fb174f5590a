/*
 * Base LinearLayout for the cover menu views; it only holds the CoverMenuListener that CoverMenu
 * calls when the shop icon is tapped or a material is picked.
 */
package com.calridex.facecover.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calridex.facecover.data.model.MaterialEntity;

public class BaseCoverMenu extends LinearLayout {

    /**
     * Null until setCoverMenuListener is called; subclasses read it directly from their click
     * handlers.
     */
    protected CoverMenuListener menuListener;

    public BaseCoverMenu(Context context) {
        super(context);
    }

    public BaseCoverMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCoverMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCoverMenuListener(CoverMenuListener menuListener){
        this.menuListener = menuListener;
    }

    public interface CoverMenuListener{
        public void onMenuClick(View v);
        public void onMaterialSelected(MaterialEntity entity);
    }

}
