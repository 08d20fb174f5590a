/*
 * Shows the image at sourceUri in a uCrop view locked to a square. On the confirm action it crops
 * to a JPEG of at most 1080x1080 in the app cache and opens PhotoProcessActivity with that file's
 * URI. sourceUri is read from the arguments in onCreate and outputUri is built in onViewCreated,
 * both before setupCropView passes them to the view. A failed load or crop finishes the host
 * activity.
 */
package com.calridex.facecover.ui.publish.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calridex.facecover.R;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.ui.publish.process.PhotoProcessActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

public class CropImageFragment extends BaseFragment {

    public static final String TAG = "CropImageFragment";

    /**
     * Every crop writes CROP_IMG.jpg in the cache directory, so each new crop overwrites the
     * previous one.
     */
    private static final String CROPPED_FILE_NAME = "CROP_IMG";

    private Uri sourceUri;
    private Uri outputUri;

    /**
     * Shared key: PhotoCropActivity reads its intent extra with it, newInstance stores the
     * argument under it, and the confirm step passes the result under it.
     */
    protected static final String IMAGE_URI_KEY = "imageUri";

    public static CropImageFragment newInstance(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(IMAGE_URI_KEY, uri);
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.crop_view) UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;

    Unbinder unbinder;
    /**
     * Caps both result axes; with the 1:1 aspect ratio the output is at most 1080x1080.
     */
    private static final int MAX_SIZE = 1080;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sourceUri stays null.
        if (getArguments() != null) {
            sourceUri = getArguments().getParcelable(IMAGE_URI_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setupCropView, which passes it to setImageUri as the crop
        // destination.
        outputUri = Uri.fromFile(new File(getActivity().getCacheDir().getAbsolutePath(),
                CROPPED_FILE_NAME + ".jpg"));

        setupToolbar();
        setupCropView();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls toolbar and cropView through the binder; calling unbind a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    private void setupCropView() {
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        try {
            // If loading throws, the host is asked to finish, but the view setup below still runs.
            cropImageView.setImageUri(sourceUri, outputUri);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
        // The 1:1 ratio and the size limits are set before setImageToWrapCropBounds fits the image
        // to the crop bounds.
        cropImageView.setTargetAspectRatio(1.0f / 1.0f);
        cropImageView.setMaxResultImageSizeX(MAX_SIZE);
        cropImageView.setMaxResultImageSizeY(MAX_SIZE);
        cropImageView.setImageToWrapCropBounds();
        // Rotation, pinch scale and double-tap are all off. With freestyle crop also off below,
        // the frame stays square. uCrop 2.2.0 has no double-tap switch: a max scale equal to the
        // min scale makes its double-tap zoom a no-op.
        cropImageView.setRotateEnabled(false);
        cropImageView.setScaleEnabled(false);
        cropImageView.setMaxScaleMultiplier(1.0f);


        overlayView.setFreestyleCropEnabled(false);
        // A translucent black dims the area outside the square frame.
        overlayView.setDimmedColor(Color.parseColor("#66000000"));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameColor(Color.WHITE);
        // A 1dp stroke converted to pixels for the current screen.
        overlayView.setCropFrameStrokeWidth(DisplayUtils.dpToPx(1));
        overlayView.setShowCropGrid(false);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.title_photo_edit);
        toolbar.setBackgroundResource(R.color.black);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only action_confirm is handled; any other item returns false and is left to
                // other handlers.
                boolean isHandled = false;
                if (item.getItemId() == R.id.action_confirm) {
                    saveCroppedImage();
                    isHandled = true;
                }
                return isHandled;
            }
        });
    }

    private void saveCroppedImage() {
        // JPEG at quality 100 into outputUri, the output given to setImageUri. One callback opens
        // PhotoProcessActivity with outputUri under IMAGE_URI_KEY; the other, given the error,
        // finishes the host activity.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new com.yalantis.ucrop.callback.BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                startActivity(new Intent(getActivity(), PhotoProcessActivity.class)
                        .putExtra(IMAGE_URI_KEY, outputUri));
            }

            @Override
            public void onCropFailure(@NonNull Throwable e) {
                e.printStackTrace();
                getActivity().finish();
            }
        });
    }
}
