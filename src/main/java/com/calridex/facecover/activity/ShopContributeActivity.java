/*
 * Lets the signed-in user pick a gallery image, upload it under a generated file name, and then
 * post that name with a description to the server. onClick starts the upload through QiniuUtils,
 * which reports back through handler. messageCallback turns upload success into
 * submitContribution, whose Volley result comes back as another handler message that either shows
 * a failure toast or closes the screen. The fields picturePath, uploadFileName, handler and
 * progressDialog carry state between these steps. The upload button only toasts until
 * onActivityResult has set picturePath.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.custom.CustomJsonObjectRequest;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.util.APIClient;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.NetworkTools;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.QiniuUtils;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class ShopContributeActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView albumImageView;
	private TextView albumHintText;
	private EditText descriptionEdit;
	private String picturePath;
	private String uploadFileName;
	
	/**
	 * Message codes for the two successful stages; -100 is the failure code given to the upload
	 * and sent on any request failure.
	 */
	private static final int SHOP_CONTRIBUTE_UPLOAD_SUCCESS = 11;
	private static final int SHOP_CONTRIBUTE_UPDATE_USER_SUCCESS = 12;
	
	private CustomProgressDialog progressDialog;

	private CustomApplication app;
	private RequestQueue requestQueue;
	
	private Handler handler;
	
	private TextView uploadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayUtil.setStatusBarColor(this, R.color.default_color);

		setContentView(R.layout.activity_shop_contribute);
		
		initViews();
		initData();
		initListeners();
	}
	
	private void initViews(){
		albumImageView = (ImageView)findViewById(R.id.sc_album_iv);
		albumHintText = (TextView)findViewById(R.id.sc_album_tv);
		descriptionEdit = (EditText)findViewById(R.id.sc_et);
		//toolbar 设置
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.shop_contribute);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		uploadButton = (TextView) findViewById(R.id.btnRight);
		uploadButton.setText(R.string.contribute_upload);
		uploadButton.setVisibility(View.VISIBLE);
	}
	
	private void initData(){
		// The Handler is built on the main thread with messageCallback, so upload and request
		// results are handled on the main thread where views may be touched.
		handler = new Handler(messageCallback);
		app = (CustomApplication)getApplication();
		// The queue is shared through the application; onStop calls cancelAll with this activity
		// as the tag.
		requestQueue = app.getmQueue();
	}
	
	private void initListeners(){
		albumImageView.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.sc_album_iv:
				//打开相册
				openGallery(1);
				break;
			case R.id.btnRight:
				// Each press builds a fresh name: md5 of user id, current millis and a random
				// 0–9998, plus ".jpg". submitContribution later sends the same name as "image", so
				// it must be set before uploadPicture runs.
				uploadFileName = HashUtils.md5(Tools.userEntity.getId() + System.currentTimeMillis() + new Random().nextInt(9999)) + ".jpg";
				HlLog.i("applog", "mPicturePath = " + picturePath);
				// With no picture chosen nothing is uploaded; the else branch below only toasts.
				if(picturePath != null){
					uploadPicture();
				}
				if (picturePath != null) {
					progressDialog = Tools.createProgressDialog(ShopContributeActivity.this);
					progressDialog.show();
				} else {	
					Toast.makeText(ShopContributeActivity.this, R.string.not_choose_picture, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	private Handler.Callback messageCallback = new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case SHOP_CONTRIBUTE_UPLOAD_SUCCESS:
				HlLog.i("applog", "SHOP_CONTRIBUTE_UPLOAD_SUCCESS");
				submitContribution();
				break;
			// Codes 0 and -100 both toast a failure and hide the dialog but keep the screen open,
			// so the user can press upload again.
			case 0:
			case -100:
				Toast.makeText(ShopContributeActivity.this, R.string.img_release_fail, Toast.LENGTH_SHORT).show();
				if(progressDialog != null && progressDialog.isShowing()) {
					// hide keeps the dialog object; onStop dismisses it.
					progressDialog.hide();
				}
				break;
			case SHOP_CONTRIBUTE_UPDATE_USER_SUCCESS:
				HlLog.i("applog", "SHOP_CONTRIBUTE_UPDATE_USER_SUCCESS");
				Toast.makeText(ShopContributeActivity.this, R.string.head_upload_success, Toast.LENGTH_SHORT).show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.hide();
				}
				finish();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	};
	
	private void submitContribution(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Tools.userEntity.getId());
		map.put("nick", Tools.userEntity.getNick());
		map.put("description", descriptionEdit.getText().toString());
		map.put("image", uploadFileName);
		// Posts user id, nick, description text and the uploaded file name to the "user_face"
		// endpoint.
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Request.Method.POST, APIClient.getBaseUrl() + "user_face", map, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				HlLog.i("applog", response);
				// Three outcomes: if checkTokenIsPast returns false, show a toast plus a failure
				// message; if the JSON has an "error" key, send a failure message; only otherwise
				// report success.
				if (!ParseJson.checkTokenIsPast(ShopContributeActivity.this, response)) {
					Toast.makeText(ShopContributeActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();

					if (handler != null) {
						handler.sendEmptyMessage(-100);
					}
					return;
				}
				if (response.has("error")) {
					if (handler != null) {
						handler.sendEmptyMessage(-100);
					}
					return;
				}
				if (handler != null) {
					handler.sendEmptyMessage(SHOP_CONTRIBUTE_UPDATE_USER_SUCCESS);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				HlLog.i("applog", error);

				if (handler != null) {
					handler.sendEmptyMessage(-100);
				}
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	public void uploadPicture() {
		// Uploads the file at picturePath under uploadFileName. QiniuUtils is handed the handler
		// and both result codes to send back.
		QiniuUtils.upload(this, APIClient.getUploadToken(), uploadFileName, picturePath, handler, SHOP_CONTRIBUTE_UPLOAD_SUCCESS, -100);
	}

	public void openGallery(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			HlLog.i("applog", "resultCode == RESULT_OK");
			Uri selectedImage = data.getData();
			// The resolved file path is what gets uploaded. The preview below is decoded
			// separately from the content Uri stream.
			picturePath = ImageUtil.getImagePath(this, selectedImage);

			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(selectedImage);
				Bitmap bmp = BitmapFactory.decodeStream(in);
				if (bmp != null) {
					Matrix matrix = new Matrix();
					// Scales the preview to 20% per side, e.g. 4000×3000 becomes 800×600. The
					// scaled bitmap is only displayed and never passed to the upload.
					matrix.postScale(0.2f, 0.2f); // 长和宽放大缩小的比例
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					// The hint disappears only when decoding produced a bitmap.
					albumHintText.setVisibility(View.GONE);
					albumImageView.setImageBitmap(bmp);
					albumImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the stream whether or not decoding succeeded.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the dialog and cancels pending requests so results are not acted on after the
		// screen stops.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		if(requestQueue != null) {
			requestQueue.cancelAll(this);
		}
	}

}
