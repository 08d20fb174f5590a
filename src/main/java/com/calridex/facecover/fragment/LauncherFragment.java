/*
 * Shows a two-page pager (Selection and New) with a title bar, two tab buttons and a sliding
 * underline. The whole view is inflated once and cached, while view lookups, the adapter and
 * listeners are set up again on every onCreateView. A one-shot layout listener measures the
 * underline and stores its start position and the slide distance. The page-change listener
 * animates between those two positions only when the page actually changes. Activity results with
 * request codes 1 and 2 are forwarded to the matching child page.
 */
package com.calridex.facecover.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.adapter.LauncherFragmentAdapter;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomViewPage;

public class LauncherFragment extends Fragment {
    /**
     * Cached root view, reused across onCreateView calls instead of being inflated again.
     */
    private View view;
    private RelativeLayout btnSelection,btnNew;
    public static CustomViewPage viewPager;
    private LauncherFragmentAdapter adapter;
    private int currentIndex=0;
    private ImageView ivLine;
    private TextView tvSelection,tvNew;
    /**
     * Placeholder positions in pixels, used until the layout pass computes real ones.
     */
    private float translationSelectionX=344;
    private float translationNewX=766;
    private LinearLayout title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only the first time. Later calls reuse the cached tree but still redo
        // lookups, adapter and listener setup.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_launcher, container, false);
        }
        title=(LinearLayout)view.findViewById(R.id.title);
        if (Tools.screenWH!=null){
            if (title!=null) {
                title.getLayoutParams().height = Tools.screenWH.y / 15;
            }
        }
        btnSelection=(RelativeLayout)view.findViewById(R.id.btnSelection);
        btnNew=(RelativeLayout)view.findViewById(R.id.btnNew);
        ivLine=(ImageView)view.findViewById(R.id.ivLine);
        viewPager=(CustomViewPage)view.findViewById(R.id.viewPager);
        tvSelection=(TextView)view.findViewById(R.id.tvSelection);
        tvNew=(TextView)view.findViewById(R.id.tvNew);
        // Fixed starting offset until onGlobalLayout sets the measured position.
        ivLine.setTranslationX(344);
        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(0);
            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // Page 0 starts selected, so its label is set dark by hand.
        tvSelection.setTextColor(Color.parseColor("#222222"));
        tvNew.setTextColor(Color.parseColor("#AAAAAA"));
        adapter=new LauncherFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new viewPageChangeListener());
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener removes itself after the first pass in which the screen size is known;
        // until then it keeps running on each layout. Each onCreateView adds another such
        // listener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() { //绘制完成后调用，通过View.getWidth()/getHeight()获取控件宽高
                System.out.println(ivLine.getWidth());
                if(Tools.screenWH!=null){
                    // Centres the underline at 3/10 of the screen width, e.g. 1080/5 + 1080/10 -
                    // 200/2 = 224 for a 200 px underline.
                    translationSelectionX=Tools.screenWH.x/5+Tools.screenWH.x/10-ivLine.getWidth()/2;
                    // Slide distance to the New tab relative to the start position, e.g. 432 on a
                    // 1080 px screen.
                    translationNewX=Tools.screenWH.x*2/5;
                    ivLine.setTranslationX(translationSelectionX);
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        return view;
    }
    private class viewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0: {
                    // The animation is built only on a real change of page. Reselecting the same
                    // page leaves it null, and it is skipped below.
                    if (currentIndex == 1) {
                        // Slides back from the New offset to zero, which is the base position set
                        // by setTranslationX.
                        animation = new TranslateAnimation(translationNewX, 0, 0, 0);
                    }
                    tvSelection.setTextColor(Color.parseColor("#222222"));
                    tvNew.setTextColor(Color.parseColor("#AAAAAA"));
                    break;
                }
                case 1: {
                    if (currentIndex == 0) {
                        animation = new TranslateAnimation(0, translationNewX, 0, 0);
                    }
                    tvSelection.setTextColor(Color.parseColor("#AAAAAA"));
                    tvNew.setTextColor(Color.parseColor("#222222"));
                    break;
                }
                default:
                    break;
            }
            // This is updated after the check above, so the comparison always used the previous
            // page.
            currentIndex = position;
            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(300);
                ivLine.startAnimation(animation);
            }
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 map to child pages 0 and 1. Other codes only go to super.
        if (requestCode>0&&requestCode<=2){
            adapter.getItem(requestCode-1).onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

}
