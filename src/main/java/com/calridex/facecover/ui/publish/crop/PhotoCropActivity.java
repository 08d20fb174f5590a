/*
 * Full-screen host for the crop step. It reads the image URI extra under
 * CropImageFragment.IMAGE_URI_KEY and places a CropImageFragment for that URI in fragment_layout.
 * Because onCreate always runs replace, a recreated activity swaps any restored fragment for a new
 * one built from the same intent.
 */
package com.calridex.facecover.ui.publish.crop;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity;

public class PhotoCropActivity extends BaseActivity {

    private CropImageFragment cropFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is first drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_crop);

        cropFragment = CropImageFragment.newInstance((Uri)getIntent()
                .getParcelableExtra(CropImageFragment.IMAGE_URI_KEY));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_layout, cropFragment, CropImageFragment.TAG)
                .commit();
    }
}
