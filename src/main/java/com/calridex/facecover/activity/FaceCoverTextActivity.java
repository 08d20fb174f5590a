/*
 * Lets the user write text over a blurred copy of the current photo and hands the result to
 * ReleaseActivity. initViews sizes the layouts to the screen width, shows ImageUtil.sourceBitmap
 * in defaultImage, and enables Next only while the text field is non-empty. Each onResume
 * registers a one-shot pre-draw listener that blurs a capture of defaultImage into
 * backgroundLayout's background and fades it in. Next captures backgroundLayout twice, first
 * without and then with the watermark layer, into the static ImageUtil.resultBitmap and
 * watermarkBitmap, and then starts ReleaseActivity.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.Tools;

import net.qiujuer.imageblurring.util.FastBlur;

public class FaceCoverTextActivity extends BaseActivity{

    private RelativeLayout backgroundLayout;

    private EditText contentEdit;
    private LinearLayout nextButton;
    private TextView completeView;
    private ImageView defaultImage;//传递截图bitmap
    private TextView nickView;
    private RelativeLayout imageCoverLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_cover_text);

        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no view consumed. While such a touch is
        // held the text card is hidden, and it reappears on release or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            event.getX();
            event.getY();

            float margin = Tools.dip2px(FaceCoverTextActivity.this, 20.0F);
            backgroundLayout.setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    private void initViews() {
        imageCoverLayout = (RelativeLayout) this.findViewById(R.id.layoutImageCover);
        if (imageCoverLayout != null) {
            ViewGroup.LayoutParams imageCoverParams = imageCoverLayout.getLayoutParams();//获取布局参数
            if (imageCoverParams != null) { //调整图片遮罩层大小
                // Setting the height to the screen width makes the photo cover area square.
                imageCoverParams.height = Tools.getScreenMetrics(FaceCoverTextActivity.this).x;
            }
        }
        defaultImage = (ImageView)findViewById(R.id.ivDefault);
        defaultImage.setImageBitmap(ImageUtil.sourceBitmap);//根据截图生成默认的阴影参照物

        backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundText);

        //调整遮罩正方形边长
        ViewGroup.LayoutParams backgroundTextParams = backgroundLayout.getLayoutParams();
        // The square side is the screen width, so Tools.screenWH must already be set.
        backgroundTextParams.height = Tools.screenWH.x;

        //使水印遮罩层可见
        View zhezheLayout = findViewById(R.id.layoutWatermarkZhezhe);
        zhezheLayout.setVisibility(View.VISIBLE);

        //跳转到发布页面按钮
        nextButton = (LinearLayout) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //隐藏发布页面不显示的区域
                findViewById(R.id.layoutWatermarkZhezhe).setVisibility(View.GONE);
                // The watermark layer and the cursor are hidden first so neither appears in
                // resultBitmap; the watermark is then shown again for the second capture.
                contentEdit.setCursorVisible(false);

                backgroundLayout.setDrawingCacheEnabled(true);
                backgroundLayout.buildDrawingCache();
                ImageUtil.resultBitmap = backgroundLayout.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);
                findViewById(R.id.layoutWatermarkZhezhe).setVisibility(View.VISIBLE);

                backgroundLayout.buildDrawingCache();
                // Copies are kept because destroyDrawingCache releases the cache bitmap.
                ImageUtil.watermarkBitmap = backgroundLayout.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);

                backgroundLayout.destroyDrawingCache();
                //启动Activity
                startActivity(new Intent().setClass(FaceCoverTextActivity.this, ReleaseActivity.class));
                backgroundLayout.destroyDrawingCache();
            }
        });
        // Next starts disabled, with the same label colour the watcher uses for an empty field.
        nextButton.setEnabled(false);

        nickView = (TextView) findViewById(R.id.tvWatermarkNick);
        nickView.setText(!TextUtils.isEmpty(Tools.getNickName()) ? Tools.getNickName() : "遮遮——做不一样的自己");

        completeView = (TextView) findViewById(R.id.tvComplete);
        completeView.setTextColor(-10066330);

        contentEdit  = (EditText) findViewById(R.id.etContent);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            //TODO 跳转“下一页”按钮监听
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field disables Next and restores that colour; any text enables Next and
                // turns the label white.
                if (editable.toString().length() <= 0) {
                    nextButton.setEnabled(false);
                    completeView.setTextColor(-10066330);
                } else {
                    nextButton.setEnabled(true);
                    completeView.setTextColor(getResources().getColor(android.R.color.white));
                }
            }
        });
    }

    //背景模糊化（先缩小一半再模糊）
    private void blurBackground(Bitmap bkg, View view) {
        // Draws bkg at half size into an overlay matching the view, blurs it and sets it as the
        // view's background. Blurring the smaller bitmap is cheaper, and stretching it back to
        // full size softens it further.
        float scaleFactor = 2;//控制缩放比例
        float radius = 40;//控制模糊度

        int scaledWidth = (int) (view.getMeasuredWidth() / scaleFactor);
        int scaledHeight = (int) (view.getMeasuredHeight() / scaleFactor);

        Bitmap overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // Canvas.scale applies to drawn points before this translate, so bkg is halved and shifted
        // by half the view's offset. A view with top 100 moves the picture up 50 overlay pixels,
        // matching 100 source pixels, and a 1080 × 1080 view gets a 540 × 540 overlay.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);

        //Bitmap—> Drawable-->BackgroundDrawable
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
    }

    // 预绘制时用截图模糊背景，并播放渐显动画
    private void startPreDrawAnimation(){

        // Pre-draw runs after layout, so backgroundLayout already has the measured size
        // blurBackground divides.
        defaultImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //TODO 移除监听，不然会被重复调用
                defaultImage.getViewTreeObserver().removeOnPreDrawListener(this);

                // defaultImage's drawing cache holds the photo as drawn on screen and is the
                // source of the blur.
                defaultImage.buildDrawingCache();
                Bitmap defaultBmp = defaultImage.getDrawingCache();

                blurBackground(defaultBmp, backgroundLayout);

                Animation animation = AnimationUtils.loadAnimation(FaceCoverTextActivity.this, R.anim.fade_in_long_time);
                backgroundLayout.startAnimation(animation);
                // The cursor is shown again, since Next hides it for its capture.
                contentEdit.setCursorVisible(true);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ReleaseActivity blurs and fades in the
        // background again.
        startPreDrawAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
