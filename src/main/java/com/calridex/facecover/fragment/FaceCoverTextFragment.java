/*
 * Lets the user type text over a square panel whose background is a blurred copy of the shared
 * source image, then hands two snapshots of that panel on to ReleaseActivityNew. onCreateView
 * inflates the layout, onActivityCreated runs initViews to bind the views, and onStart queues a
 * one-shot blur of the default image into backgroundText. A TextWatcher keeps hasContent in step
 * with the edit field. The next button and proceedToRelease capture backgroundText into
 * ImageUtil's static bitmaps, first without the watermark and then with it, before starting the
 * release screen.
 */
package com.calridex.facecover.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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

import com.calridex.facecover.R;
import com.calridex.facecover.activity.ReleaseActivityNew;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.MyHandler;
import com.calridex.facecover.util.Tools;

import net.qiujuer.imageblurring.util.FastBlur;

public class FaceCoverTextFragment extends Fragment {
    private EditText contentEdit;
    private ImageView defaultImage;

    private LinearLayout nextButton;
    private TextView watermarkNickText;
    private TextView completeText;
    /**
     * The text panel: its pixels are what get captured, and it receives the blurred background.
     */
    private RelativeLayout backgroundText;
    private RelativeLayout imageCoverLayout;
    /**
     * Set only by the text watcher in initViews and read by proceedToRelease to decide between a
     * warning and a release.
     */
    private boolean hasContent = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initViews();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_face_cover_text, container, false);
        // Hides the text panel while a finger is down and shows it again on up or cancel.
        // Returning true consumes every event, so performClick is called on up to keep click
        // handling and accessibility behaviour.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backgroundText.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    backgroundText.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    backgroundText.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        return view;
    }

    private void initViews() {
        imageCoverLayout = (RelativeLayout) getView().findViewById(R.id.layoutImageCover);
        if (imageCoverLayout != null) {
            ViewGroup.LayoutParams lp = imageCoverLayout.getLayoutParams();
            if (lp != null) {
                // Sets the height to the x component of the screen metrics, the same value
                // backgroundText gets below, so both areas share one size.
                lp.height = Tools.getScreenMetrics(getActivity()).x;
            }
        }
        defaultImage = (ImageView)getView().findViewById(R.id.ivDefault);
        defaultImage.setImageBitmap(ImageUtil.sourceBitmap);
        backgroundText = (RelativeLayout) getView().findViewById(R.id.backgroundText);
        backgroundText.getLayoutParams().height = Tools.screenWH.x;

        getView().findViewById(R.id.layoutWatermarkZhezhe).setVisibility(View.VISIBLE);
        nextButton = (LinearLayout) getView().findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getView().findViewById(R.id.layoutWatermarkZhezhe).setVisibility(View.GONE);
                contentEdit.setCursorVisible(false);
                // Hides the watermark and cursor so the first capture holds only the text.
                // Bitmap.copy detaches each capture from the drawing cache, so destroying the
                // cache afterwards leaves the stored bitmaps intact.
                backgroundText.setDrawingCacheEnabled(true);
                backgroundText.buildDrawingCache();
                ImageUtil.plainTextBitmap = backgroundText.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);

                // Shows the watermark again and rebuilds the cache, so the second capture includes
                // it.
                getView().findViewById(R.id.layoutWatermarkZhezhe).setVisibility(View.VISIBLE);
                backgroundText.buildDrawingCache();
                ImageUtil.watermarkedTextBitmap = backgroundText.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);

                backgroundText.destroyDrawingCache();
                startActivity(new Intent().setClass(getActivity(), ReleaseActivityNew.class));
                backgroundText.destroyDrawingCache();

            }
        });

        // Starts disabled; the text watcher below only updates hasContent and does not enable this
        // button.
        nextButton.setEnabled(false);

        watermarkNickText = (TextView) getView().findViewById(R.id.tvWatermarkNick);
        watermarkNickText.setText(TextUtils.isEmpty(Tools.getNickName()) ? getActivity().getString(
                R.string.watermark_nick_null) : getActivity().getString(
                R.string.watermark_nick_no_null, Tools.getNickName()));

        completeText = (TextView) getView().findViewById(R.id.tvComplete);
        completeText.setTextColor(0xff666666);

        contentEdit = (EditText) getView().findViewById(R.id.etContent);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text of length 1 or more counts as content; clearing the field sets it back
                // to false.
                if (s.toString().length() > 0) {
                    hasContent = true;
                } else {
                    hasContent = false;
                }
            }
        });
    }

    /**
     * With no text, shakes contentEdit sideways through the listed offsets (±25, ±15, ±6, then
     * back to 0) over 700 ms. If the views are not bound yet, it shows a toast instead. With text,
     * it runs the same two-step capture as the next button and starts ReleaseActivityNew from the
     * given context.
     */
    public void proceedToRelease(Context context) {
        if (!hasContent) {
            if (contentEdit != null) {
                ObjectAnimator.ofFloat(contentEdit, "translationX", new float[] { 0.0F, 25F, -25F, 25F, -25F, 15F, -15F, 6F, -6F, 0.0F }).setDuration(700).start();
            } else {
                MyHandler.getInstance().handleToastMessage(context,getString(R.string.facecover_text_hint));
            }
        } else {
            getView().findViewById(R.id.layoutWatermarkZhezhe).setVisibility(View.GONE);
            contentEdit.setCursorVisible(false);
            backgroundText.setDrawingCacheEnabled(true);
            backgroundText.buildDrawingCache();
            ImageUtil.plainTextBitmap = backgroundText.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);

            getView().findViewById(R.id.layoutWatermarkZhezhe).setVisibility(View.VISIBLE);
            backgroundText.buildDrawingCache();
            ImageUtil.watermarkedTextBitmap = backgroundText.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);

            backgroundText.destroyDrawingCache();
            startActivity(new Intent().setClass(context, ReleaseActivityNew.class));
            backgroundText.destroyDrawingCache();
        }
    }

    /**
     * Draws the part of background that lies under targetView at half resolution, blurs it with
     * radius 40, and uses the result as targetView's background. Example: a 1080×1080 view at left
     * 0, top 200 gives a 540×540 overlay. A point maps to half its coordinates plus the
     * translation (0, −100), so background row 200 lands on overlay row 0.
     */
    private void applyBlurBackground(Bitmap background, View targetView) {
        int imageW = (int) (targetView.getMeasuredWidth() / 2F);
        int imageH = (int) (targetView.getMeasuredHeight() / 2F);
        Bitmap overlay = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-targetView.getLeft() / 2F, -targetView.getTop() / 2F);
        canvas.scale(1 / 2F, 1 / 2F);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) 40F, true);
        targetView.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));

    }

    // Once the default image is drawn, blurs it into the text background and fades that in
    private void startBackgroundFadeIn() {
        // Waits for pre-draw so that measured sizes and positions, which applyBlurBackground
        // relies on, are already set.
        defaultImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the blur run once per registration instead of
                // on every frame. Returning true lets the current draw go ahead.
                defaultImage.getViewTreeObserver().removeOnPreDrawListener(this);
                defaultImage.buildDrawingCache();
                Bitmap bmp = defaultImage.getDrawingCache();
                applyBlurBackground(bmp, backgroundText);
                // The cursor is shown only after the fade starts, and the release paths hide it
                // again before capturing.
                Animation animationFadeInNew = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_long_time);
                backgroundText.startAnimation(animationFadeInNew);
                contentEdit.setCursorVisible(true);
                return true;
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registers the listener on every start, so the blur is redone each time the fragment
        // comes back into view.
        startBackgroundFadeIn();
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    /**
     * Reads the field directly instead of hasContent and assumes initViews has already bound
     * contentEdit.
     */
    public boolean hasText() {
        return !TextUtils.isEmpty(contentEdit.getText().toString());
    }
}
