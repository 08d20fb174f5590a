/*
 * Lets the user pick a photo from the device or from another app, frame it in a square preview and
 * hand the framed result on as a cover. loadAlbumList fills a four-column grid through
 * PhotoUpAlbumHelper, and both grid taps and picker results set currentUri and load it with Glide
 * into the preview inside a draggable top view. The stretch button switches between two framings
 * of currentUri, and a tap on the preview swaps its background between white and black. The done
 * action snapshots the whole top view into ImageUtil.coverBitmap before starting
 * FaceCoverActivity. currentUri and stretchState are the shared state that these paths read and
 * write.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.FaceCoverActivity;
import com.calridex.facecover.adapter.GridAlbumAdapter;
import com.calridex.facecover.entity.PhotoEntity;
import com.calridex.facecover.util.DragTopUtil;
import com.calridex.facecover.util.FitSide;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.PhotoUpAlbumHelper;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.DragTopLayout;
import com.calridex.facecover.view.FooterGridView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GvAlbumFragment extends Fragment {
	/**
	 * MODE_RECTANGLE shows the preview through the FitSide transform and MODE_STRETCH through
	 * Glide's fitCenter; both request a screenWidth-by-screenWidth image.
	 */
	public static final int MODE_RECTANGLE = 0;
	public static final int MODE_STRETCH = 1;
	public static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * toggleBackground applies this flag and then flips it: because it starts true, the call in
	 * onActivityCreated paints white and leaves it false, so the first tap turns the background
	 * black.
	 */
	private boolean whiteBackground = true;
	private FooterGridView albumGridView;
	private GridAlbumAdapter albumAdapter;
	private Toolbar toolbar;
	private TextView stretchButton, otherAlbumButton;
	private int screenWidth, stretchState = MODE_RECTANGLE;
	private DragTopLayout dragLayout;
	private LinearLayout topView, contentView;
	private RequestManager glideManager;
	BitmapTransformation fitSideTransform;
	private ImageView stretchIcon;
	/**
	 * Image currently in the preview; the stretch button reloads it under the other framing.
	 */
	private Uri currentUri;
	private ImageViewTouch imageView;
	/**
	 * EXIF orientation of the last grid pick; it is an empty string when the path is null or
	 * reading fails.
	 */
	private String imageOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen width in pixels, used as both sides of the square preview and of every Glide
		// request.
		screenWidth = Tools.getScreenMetrics(getActivity()).x;
		// Glide bound to the application context, so its requests follow the application
		// lifecycle, not this fragment's.
		glideManager = Glide.with(getActivity().getApplicationContext());
		fitSideTransform = new FitSide(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album_grid, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		toolbar = (Toolbar) getView().findViewById(R.id.toolbar_camera);
		toolbar.setNavigationIcon(R.drawable.btn_cancel_selector);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		toolbar.inflateMenu(R.menu.main_cover);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_cover_done) {
					confirmCover();
					return true;
				}
				return false;
			}
		});
		otherAlbumButton = (TextView) getView().findViewById(R.id.btn_other_album);
		otherAlbumButton.setText(R.string.other_album);
		otherAlbumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});

		albumGridView = (FooterGridView) getView().findViewById(R.id.gv_album);
		albumGridView.setNumColumns(4);
		albumGridView.setHorizontalSpacing(Tools.dip2px(getActivity(), 3.0f));
		albumAdapter = new GridAlbumAdapter(getActivity());
		albumGridView.setAdapter(albumAdapter);

		stretchIcon = (ImageView) getView().findViewById(R.id.icon_stretch);
		stretchButton = (TextView) getView().findViewById(R.id.btn_stretch);
		stretchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the mode, swaps the icon and reloads currentUri with the other
				// framing, so the preview always matches the icon.
				switch (stretchState) {
					case MODE_RECTANGLE:
						stretchState = MODE_STRETCH;
						stretchIcon.setImageResource(R.drawable.photo_stretch);
						glideManager.load(currentUri).override(screenWidth, screenWidth)
								.fitCenter().into(imageView);
						break;
					case MODE_STRETCH:
						stretchState = MODE_RECTANGLE;
						stretchIcon.setImageResource(R.drawable.photo_rectangle);
						glideManager.load(currentUri).override(screenWidth, screenWidth)
								.bitmapTransform(new Transformation[]{fitSideTransform}).into(imageView);
					default:
						break;
				}
			}
		});
		dragLayout = (DragTopLayout) getView().findViewById(R.id.drag_layout);
		dragLayout.setOverDrag(false);
		dragLayout.setCollapseOffset(150);
		dragLayout.setTopViewId(R.id.drag_top_view);
		dragLayout.setDragContentViewId(R.id.drag_content_view);
		topView = (LinearLayout) getView().findViewById(R.id.drag_top_view);
		// Setting the top view's height to screenWidth makes it square, so the snapshot in
		// confirmCover is square too.
		ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = screenWidth;
		}
		contentView = (LinearLayout) getView().findViewById(R.id.drag_content_view);

		imageView = (ImageViewTouch) getView().findViewById(R.id.iv_current_img);
		// When Tools.screenWH is set, the image view is also forced to a screenWidth square.
		if(Tools.screenWH != null){
			// Replaces the view's layout params, so any size from the layout file is dropped.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
		}
		imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				toggleBackground();
			}
		});
		albumGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch mode follows whether the grid is at its top, updated each time the scroll
				// state changes.
				dragLayout.setTouchMode(DragTopUtil.isAbsListViewAtTop(view));
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Paints the initial white background; this call is also what makes the next tap switch to
		// black.
		toggleBackground();
		loadAlbumList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image resets the view to rectangle mode and its icon before loading, so the
		// next stretch tap switches to stretch.
		if (requestCode == REQUEST_PICK_IMAGE){
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData();
				stretchState = MODE_RECTANGLE;
				stretchIcon.setImageResource(R.drawable.photo_rectangle);
				currentUri = uri;
				glideManager.load(uri).override(screenWidth, screenWidth)
						.bitmapTransform(new Transformation[]{fitSideTransform}).into(imageView);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadAlbumList(){
		PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.newInstance();
		helper.init(getActivity());
		helper.setCallback(new PhotoUpAlbumHelper.GetAlbumList() {
			@Override
			public void onAlbumsLoaded(final ArrayList<PhotoEntity> photos) {
				if(albumAdapter == null){
					albumAdapter = new GridAlbumAdapter(getActivity());
				}
				albumAdapter.setPhotos(photos);
				albumAdapter.notifyDataSetChanged();
				// The listener is set inside the callback so that it reads from this loaded photos
				// list; a tap reads EXIF, previews the photo and opens the top view.
				albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String photoPath = photos.get(position).getImagePath();
						String orientation = "";
						if (photoPath != null) {
							try {
								ExifInterface exifInterface = new ExifInterface(photoPath);
								orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Uri uri = Uri.fromFile(new File(photoPath));
						currentUri = uri;
						imageOrientation = orientation;
						glideManager.load(currentUri).override(screenWidth, screenWidth)
								.bitmapTransform(new Transformation[]{fitSideTransform}).into(imageView);
						dragLayout.openTopView(true);
					}
				});
				// Preselects the first photo so the preview is not empty; an empty album leaves
				// currentUri unchanged.
				if (!photos.isEmpty()) {
					currentUri = Uri.fromFile(new File(photos.get(0).getImagePath()));
					glideManager.load(currentUri).override(screenWidth, screenWidth)
							.bitmapTransform(new Transformation[]{fitSideTransform}).into(imageView);
				}
			}
		});
		helper.execute(false);
	}

	private void confirmCover() {
		// Turning on the drawing cache renders the top view, with its background and the framed
		// image, into a bitmap.
		topView.setDrawingCacheEnabled(true);
		// The cache is copied before it is disabled, since disabling the cache can release its
		// bitmap; the copy uses ARGB_4444 and is mutable.
		Bitmap bitmap = topView.getDrawingCache().copy(Bitmap.Config.ARGB_4444,
				true);
		// Hands the cover over through a static field instead of the intent.
		ImageUtil.coverBitmap = bitmap;
		topView.setDrawingCacheEnabled(false);
		Intent intent = new Intent();
		intent.setClass(getActivity(), FaceCoverActivity.class);
		startActivity(intent);
	}

	private void toggleBackground() {
		if (whiteBackground) {
			topView.setBackgroundResource(android.R.color.white);
		} else {
			topView.setBackgroundResource(android.R.color.black);
		}
		whiteBackground = !whiteBackground;
	}
}
