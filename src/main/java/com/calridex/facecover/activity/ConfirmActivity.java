/*
 * Loads a photo from a content URI or from a byte-array extra, rotates it by the "rotateType" code
 * and scales it so its shorter side equals the screen width. It then shows the photo centred in a
 * square, screen-wide SuperImageView. A button switches between that cropped fill (STRETCH) and a
 * shrunk whole-image view (TILED) drawn from a separate copy. Next captures the view's drawing
 * cache into ImageUtil.bitmapDefault and starts FaceCoverActivity. The activity is pushed onto the
 * ActivityManager stack in onCreate and popped in onDestroy.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calridex.facecover.R;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.SuperImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ConfirmActivity extends Activity
{
    private Button btnPre,btnNext;
    private SuperImageView faceConfirm;
    private RelativeLayout layoutImage;
    private ActivityManager manager;
    /**
     * Working photo after rotation and scaling, shown in STRETCH mode.
     */
    private Bitmap img;
    
    public static final int STRETCH = 0;
    public static final int TILED = 1;
    /**
     * Current display mode; the button switches it between STRETCH and TILED.
     */
    private int photoStatic = STRETCH;
    private String rotateType = "";
    /**
     * ARGB_4444 copy of img for TILED mode. It is shrunk the first time TILED is chosen.
     */
    private Bitmap imgTiled = null;
    private ImageView btnStretch;
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_confirm);
        manager = ActivityManager.getInstance();
        manager.pushActivity(this);
        rotateType = getIntent().getStringExtra("rotateType");
        initView();
    }
    
    private void initView()
    {		
        faceConfirm = (SuperImageView)findViewById(R.id.imageViewFace);
        // The view and its container are both made a square of screen width, which is the frame
        // every offset below is measured against.
        faceConfirm.setLayoutParams(new RelativeLayout.LayoutParams(Tools.screenWH.x, Tools.screenWH.x));
        btnNext = (Button)findViewById(R.id.btnNext);
        btnPre = (Button)findViewById(R.id.btnPre);
        btnStretch = (ImageView)findViewById(R.id.btnStretch);
        btnStretch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                switch (photoStatic)
                {
                    case STRETCH:
                        photoStatic = TILED;
                        btnStretch.setImageResource(R.drawable.photo_stretch);
                        // A width still equal to img means the copy has not been shrunk yet. With
                        // a 1080 px screen, 1080x1920 becomes 607x1080 (factor 0.5625) and stays
                        // that size on later toggles.
                        if(imgTiled.getWidth() == img.getWidth())
                        {
                            if(imgTiled.getWidth() > Tools.screenWH.x || imgTiled.getHeight() > Tools.screenWH.x)
                            {
                                if(imgTiled.getWidth() > imgTiled.getHeight())
                                    imgTiled = ImageUtil.ImageViewZoomBitmap(imgTiled, Tools.screenWH.x / (float)imgTiled.getWidth());
                                else if(imgTiled.getWidth() < imgTiled.getHeight())
                                    imgTiled = ImageUtil.ImageViewZoomBitmap(imgTiled, Tools.screenWH.x / (float)imgTiled.getHeight());
                            }
                        }
                        // The shrunk copy is drawn from the top-left corner rather than centred.
                        faceConfirm.setImageBitmap(imgTiled,0,0);
                        faceConfirm.fixTranslationXY();
                        break;
                    case TILED:
                        photoStatic = STRETCH;
                        btnStretch.setImageResource(R.drawable.photo_rectangle);
                        // Square photos are skipped here, since their button is hidden.
                        if(img != null && img.getWidth() != img.getHeight())
                            faceConfirm.setImageBitmap(img,
                                    Tools.screenWH.x / 2 - img.getWidth() / 2, Tools.screenWH.x / 2 - img.getHeight() / 2);
                        faceConfirm.fixTranslationXY();
                        break;

                    default:
                        break;
                }
            }
        });
        layoutImage = (RelativeLayout)findViewById(R.id.layoutImage);
        layoutImage.getLayoutParams().height=Tools.screenWH.x;
        
        Uri uri = (Uri)getIntent().getParcelableExtra("uri");
        try {
        	byte[] bitmapByte;
        	// A "uri" extra takes precedence; otherwise the raw "bitmap" bytes extra is decoded.
        	if(uri!=null){
        		InputStream iStream = getContentResolver().openInputStream(uri);
        		bitmapByte= Tools.getBytes(iStream);
        	}else{
        		bitmapByte= getIntent().getByteArrayExtra("bitmap");
        	}
            img=BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
            if(rotateType != null)
            {
                // Codes "3", "8" and "6" rotate by 180, 270 and 90 degrees; any other value leaves
                // the photo as decoded.
                if(rotateType.equals("3"))
                    img = ImageUtil.getRotateBitmap(img, 180);
                else if(rotateType.equals("8"))
                    img = ImageUtil.getRotateBitmap(img, 270);
                else if(rotateType.equals("6"))
                    img = ImageUtil.getRotateBitmap(img, 90);
            }
            
            // Small sides are scaled up first. With a 1080 px screen, 720x1280 gets factor 1.5 and
            // becomes 1080x1920.
            if(img.getWidth() < Tools.screenWH.x)
                img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float)img.getWidth());
            if(img.getHeight() < Tools.screenWH.x)
                img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float)img.getHeight());

            // Large photos are scaled down by their shorter side. 3000x2000 gets factor 1080/2000
            // = 0.54 and becomes 1620x1080.
            if(img.getWidth() < img.getHeight() && img.getWidth() > Tools.screenWH.x)
                img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float)img.getWidth());
            if(img.getWidth() > img.getHeight() && img.getHeight() > Tools.screenWH.x)
                img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float)img.getHeight());
            
            imgTiled = img.copy(Config.ARGB_4444, true);
            // Offsets centre the photo in the square: a 1080x1920 photo is drawn at (0, -420).
            faceConfirm.setImageBitmap(img, Tools.screenWH.x / 2 - img.getWidth() / 2, Tools.screenWH.x / 2 - img.getHeight() / 2);
            // A square photo looks the same in both modes, so the toggle is hidden.
            if(img.getWidth() == img.getHeight())
                btnStretch.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        btnNext.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
                faceConfirm.setDrawingCacheEnabled(true);
                faceConfirm.buildDrawingCache();

                // The cache is copied so bitmapDefault keeps its own bitmap after
                // destroyDrawingCache below.
                ImageUtil.bitmapDefault = faceConfirm.getDrawingCache().copy(Config.ARGB_4444, true);
                startActivity(new Intent().setClass(ConfirmActivity.this, FaceCoverActivity.class));
                faceConfirm.destroyDrawingCache();
            }
        });
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmActivity.this.finish();
            }
        });
    } 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK replaces img from the returned file path, or else from the
        // "data" extra. The view is not redrawn here.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null){
            Uri photoUri = data.getData();
            if (photoUri !=null)
                img = BitmapFactory.decodeFile(photoUri.getPath());
            if (photoUri == null ){		
                Bundle extra = data.getExtras();
                if (extra != null){
                    img = (Bitmap)extra.get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    img.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the push in onCreate, keeping the shared activity stack in step.
        manager.popActivity();
    }
}
