package com.calridex.facecover.ui.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calridex.facecover.R;

/**
 * Template for screens with a title bar: sets the content view from getLayoutId(), makes the
 * toolbar the action bar with a back arrow, and shows getTitleText() in it. Subclasses bind their
 * own views after super.onCreate.
 */
public abstract class BaseActivity2 extends BaseActivity {

    protected Toolbar toolbar;

    /**
     * The bar behind the toolbar: its AppBarLayout when it has one, otherwise the toolbar itself.
     */
    protected View titleBar;

    protected abstract int getLayoutId();

    protected abstract CharSequence getTitleText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            addTitleBar();
        }
        titleBar = toolbar.getParent() instanceof AppBarLayout ? (View) toolbar.getParent() : toolbar;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getTitleText());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * For a layout without a toolbar: puts an app bar holding one above the layout's content.
     */
    private void addTitleBar() {
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);

        TypedValue barSize = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, barSize, true);
        int barHeight = TypedValue.complexToDimensionPixelSize(barSize.data, getResources().getDisplayMetrics());

        AppBarLayout appBar = new AppBarLayout(this);
        toolbar = new Toolbar(new ContextThemeWrapper(this, R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setId(R.id.toolbar);
        appBar.addView(toolbar, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(appBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        contentParent.addView(root);
    }
}
