/*
 * Shows a full-screen square camera and turns each captured frame into a saved JPEG. onCreate puts
 * a CameraFragment into the fragment_layout container and registers the activity as its listener,
 * so capture results come back through onImageCaptured. That callback names the file from the
 * current time and passes the bytes, rotation and image parameters to a SaveBitmapTask. Only a
 * successful save moves the user on: the saved Uri goes to PhotoProcessActivity under the
 * "imageUri" extra.
 */
package com.calridex.facecover.ui.publish.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.desmond.squarecamera.ImageParameters;
import com.desmond.squarecamera.CameraFragment;
import com.calridex.facecover.R;
import com.calridex.facecover.task.SaveBitmapTask;
import com.calridex.facecover.task.SaveListener;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.publish.process.PhotoProcessActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives the captured frame through CameraFragment.CameraListener, saves it as a JPEG and opens PhotoProcessActivity
 * on the saved file.
 */
public class CameraActivity extends BaseActivity implements CameraFragment.CameraListener {

    private static final String TAG = "CameraActivity";

    private CameraFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);

        cameraFragment = CameraFragment.newInstance();

        // Registering the listener here routes every capture result to onImageCaptured below.
        cameraFragment.setCameraListener(this);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_layout, cameraFragment, CameraFragment.TAG).commit();
    }

    @Override
    public void onImageCaptured(byte[] data, int rotation, ImageParameters parameters) {
        // The name has second resolution and uses the default time zone, so two captures within
        // the same second get the same file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = sdf.format(new Date());
        SaveBitmapTask task = new SaveBitmapTask(getApplicationContext(),
                data, rotation, parameters,
                "IMG_" + timestamp + ".jpg", new SaveListener() {
            @Override
            public void onSuccess(@NonNull Uri imageUri) {
                // The "imageUri" extra key must match what PhotoProcessActivity reads.
                startActivity(new Intent(CameraActivity.this, PhotoProcessActivity.class)
                        .putExtra("imageUri", imageUri));
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // A failed save is only printed, and no screen is opened.
                throwable.printStackTrace();
            }
        });
        // Nothing is written until execute is called, and the listener above receives the outcome.
        task.execute();
    }
}
