// Stand-in for SquareCamera (not served by any registry): no camera is opened. The fragment shows a "Capture" button;
// pressing it makes a small square solid-colour JPEG and hands its bytes to the CameraListener.
package com.desmond.squarecamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraFragment extends Fragment {

    public static final String TAG = CameraFragment.class.getSimpleName();

    private static final int CAPTURE_SIZE = 64;

    public interface CameraListener {
        void onImageCaptured(byte[] data, int rotation, ImageParameters parameters);
    }

    private CameraListener cameraListener;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        Button capture = new Button(inflater.getContext());
        capture.setText("Capture");
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        root.addView(capture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        return root;
    }

    private void capture() {
        Bitmap frame = Bitmap.createBitmap(CAPTURE_SIZE, CAPTURE_SIZE, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0x3F, 0x7F, 0xBF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        if (cameraListener != null) {
            // The rotation is always 0 and the parameters are an empty object here, whereas
            // SquareCamera takes the picture from the device camera and reports its rotation with
            // it.
            cameraListener.onImageCaptured(out.toByteArray(), 0, new ImageParameters());
        }
    }
}
