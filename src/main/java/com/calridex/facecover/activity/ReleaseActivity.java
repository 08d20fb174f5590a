/*
 * Lets the user write a description with #tags for the composed image in ImageUtil.bitmapCover and
 * publish it. initView wires a TextWatcher that colours the text between each pair of '#' and
 * gathers those tags into listTag. initData then loads the tag list on a worker thread and hands
 * it to handlerTag, which fills the horizontal list on the main thread. The release button saves
 * both bitmaps under hashed names and checks login. A worker thread then builds the parameters,
 * sends them to TabNewFragment, switches the launcher tab, reopens LauncherActivity and calls
 * ParseJson.updateTo7Niu.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.TagAdapter;
import com.calridex.facecover.fragment.LauncherFragment;
import com.calridex.facecover.fragment.TabNewFragment;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 作品发布页面
 */
public class ReleaseActivity extends Activity {

	private CustomApplication app;
	private ProgressDialog progressDialog;
	private ActivityManager manager;
	private ImageView ivFace;
	private EditText etDescription;
	private Button btnRelease;
	private TextView tvTextCount;
	private HorizontalListView tagLv;
	private ArrayList<String> tagEntities;
	/**
	 * Holds the saved path of the cover image once the release button has run, not just the
	 * generated file name.
	 */
	private String fileNameCover;// 99取图
	private String fileNameDefault; // 原图
	private List<String> usedFaceIds;
	/**
	 * Re-entry guard for the TextWatcher: true while the user edits, false during the watcher's
	 * own setText, so the rewritten text is not processed a second time.
	 */
	private boolean isEnd = true;
	/**
	 * startType and countType record the edit's start offset and inserted length from
	 * beforeTextChanged, used to restore the cursor after setText.
	 */
	private int startType = 0;
	private int countType = 0;
	private ArrayList<String> listTag = new ArrayList<String>();
	private String regexPattern = "(#\\w+)";
	private Pattern pattern = Pattern.compile(regexPattern);
	/**
	 * 发布完成
	 */
	public static final int RELEASE_COMPLETE = 3;
	/**
	 * 发布handler
	 */
	private Handler handler = new Handler() {
		// RELEASE_COMPLETE dismisses the progress dialog and closes every tracked activity; any
		// other message builds the release parameters on a new thread.
		public void handleMessage(Message msg) {
			// UI操作handler
			if (msg.what == RELEASE_COMPLETE) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				manager.popAllActivity();
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						getReleaseParams();
					}
				}).start();
			}
		};
	};

	private Handler.Callback callbackTag = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread, because handlerTag is created during activity construction,
			// so it may touch tagLv with the list loaded in initData.
			tagLv.setAdapter(new TagAdapter(ReleaseActivity.this, tagEntities));
			return false;
		}
	};
	private Handler handlerTag = new Handler(callbackTag);
	/**
	 * Marks the launch button as selected and shows page 1 of the launcher's pager.
	 */
	private Handler launcherTabHandler = new Handler() {
		public void handleMessage(Message msg) {
			// UI操作handler
			Tools.launcherActivity.changeState(R.id.btnLaunch);
			LauncherFragment.viewPager.setCurrentItem(1);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release);
		app = (CustomApplication) getApplication();
		manager = ActivityManager.getInstance();
		manager.pushActivity(this);
		Tools.initTItle(this, R.string.title_release);
		// Null when the intent has no such extra; getReleaseParams then leaves out face_ids.
		usedFaceIds = getIntent().getStringArrayListExtra("usedFaceIds");
		System.out.println("ReleaseActivity usedFaceIds = " + usedFaceIds);
		initView();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		ivFace = (ImageView) findViewById(R.id.ivFace);
		etDescription = (EditText) findViewById(R.id.etDescription);
		etDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 记录下变化前的光标的位置
				if (isEnd) {
					startType = start;
					countType = after;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 改变颜色后光标会移动，故要记录下当前的位置以便夹心后将光标放置在正确位置
				if (s.length() > 0) {
					tvTextCount.setTextColor(getResources().getColor(R.color.textCountColor1));
				} else {
					tvTextCount.setTextColor(Color.parseColor("#AAAAAA"));
				}
				// The counter shows 128 minus the current length, so five characters show 123.
				tvTextCount.setText(String.valueOf(128 - s.length()));
				// The first pass sets isEnd false and calls setText, which fires the watcher
				// again; that nested pass only sets isEnd back to true, and beforeTextChanged
				// skips it too.
				if (isEnd) {
					isEnd = false;

					Spannable span_text_title = new SpannableString(s.toString());
					pattern.matcher(s.toString());

					listTag.clear();

					// 每两个“#”之间的内容作为一个标签并标红
					int flag = 1;
					int start = 0;
					int index = 0;
					while (start != -1) {
						start = s.toString().indexOf("#", start);
						if (start == -1) {
							break;
						}
						if (flag % 2 == 0) {
							span_text_title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_tag)), index, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							String tag = s.toString().subSequence(index, start + 1).toString().replace("#", "");

							listTag.add(tag);
							System.out.println(listTag);
						}

						index = start;
						start++;
						flag++;
					}

					// setText moves the cursor, so it is put back at start plus inserted length;
					// typing one character at offset 4 puts the cursor at 5.
					etDescription.setText(span_text_title);
					// 设置新的光标所在位置
					etDescription.setSelection(startType + countType);
				} else {
					isEnd = true;
				}
			}
		});
		btnRelease = (Button) findViewById(R.id.btnRelease);
		tvTextCount = (TextView) findViewById(R.id.tvTextCount);
		tagLv = (HorizontalListView) findViewById(R.id.tagLv);
		tagLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int selectionStart = etDescription.getSelectionStart();
				Editable text = etDescription.getText();
				// Item 0 inserts an empty "##" pair, while other items insert their own tag text
				// wrapped in '#'; either insert passes through the watcher and is coloured.
				if (position == 0) {
					text.insert(selectionStart, "##");
				} else {
					text.insert(selectionStart, "#" + tagEntities.get(position) + "#");
				}

			}
		});
		// A preset Tools.defaultTag hides the tag list and pre-fills the description; the release
		// click clears it.
		if (!Tools.isNull(Tools.defaultTag)) {
			tagLv.setVisibility(View.GONE);
			etDescription.setText("#" + Tools.defaultTag + "#");
		}
		initData();
	}

	/**
	 * 获取组合的作品和发布作品接口需要的参数
	 * 
	 * @return
	 */
	private HashMap<String, String> getReleaseParams() {
		// fileNameDefault and fileNameCover must already hold paths. origin and present keep only
		// the last path segment, so "/x/y/abc.png" sends "abc.png". An empty description is sent
		// as a single space.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Tools.readStringPeference(this, Constants.XML_NAME_USER, "uid"));
		map.put("token", Tools.readStringPeference(this, Constants.XML_NAME_USER, "uToken"));
		if (etDescription.getText().toString() != null && !etDescription.getText().toString().equals("")) {
			map.put("text", etDescription.getText().toString());
		} else {
			map.put("text", " ");
		}
		String[] splitDefault = fileNameDefault.split("/");
		String[] splitCover = fileNameCover.split("/");
		map.put("origin", splitDefault[splitDefault.length - 1]);
		map.put("present", splitCover[splitCover.length - 1]);
		map.put("originPath", fileNameDefault);
		map.put("presentPath", fileNameCover);
		map.put("tags", Tools.strListChangeJSONArray(listTag).toString());
		if (usedFaceIds != null) {
			map.put("face_ids", Tools.strListChangeJSONArray(usedFaceIds).toString());
		}
		System.out.println("getReleaseParams = " + map);
		return map;
	}

	/**
	 * 初始化、填充数据
	 */
	private void initData() {
		// 初始化作品
		final Bitmap cover = ImageUtil.bitmapCover;
		if (cover != null) {
			ivFace.setImageBitmap(cover);
		}
		btnRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.defaultTag = "";
				btnRelease.setEnabled(false);
				btnRelease.setBackgroundResource(R.color.textCountColor);
				// 发布作品
				String filePathCover = "present" + Tools.userEntity.getId() + System.currentTimeMillis();
				Random random = new Random();
				fileNameCover = HashUtils.md5(filePathCover + random.nextInt(9999)) + ".png";
				fileNameDefault = HashUtils.md5(filePathCover.replace("present", "origin") + random.nextInt(9999)) + ".png";
				// saveBitmap returns the stored path, which replaces the bare name.
				fileNameDefault = FileUtil.saveBitmap(ReleaseActivity.this, ImageUtil.bitmapDefault, fileNameDefault);
				fileNameCover = FileUtil.saveBitmap(ReleaseActivity.this, cover, fileNameCover);
				// If login is not satisfied, the button is re-enabled and given its default
				// colour, and nothing is sent, even though the bitmaps were already saved.
				if (!Tools.checkShowLoginDialog(ReleaseActivity.this, R.string.release_faile, R.string.release_by_login)) {
					btnRelease.setEnabled(true);
					btnRelease.setBackgroundResource(R.color.default_color);
					return;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						// If either save gave no path, both images are saved again under
						// IMAGE_CREATEPATH/square/ with fresh names, and the full paths are
						// rebuilt by hand.
						if (Tools.isNull(fileNameCover) || Tools.isNull(fileNameDefault)) {
							String filePathCover = "present" + Tools.userEntity.getId() + System.currentTimeMillis();
							Random random = new Random();
							fileNameCover = HashUtils.md5(filePathCover + random.nextInt(9999)) + ".png";
							fileNameDefault = HashUtils.md5(filePathCover.replace("present", "origin") + random.nextInt(9999)) + ".png";
							FileUtil.saveImage(cover, Constants.IMAGE_CREATEPATH + "/square/", fileNameCover);
							FileUtil.saveImage(ImageUtil.bitmapDefault, Constants.IMAGE_CREATEPATH + "/square/", fileNameDefault);
							fileNameCover = Constants.IMAGE_CREATEPATH + "/square/" + fileNameCover;
							fileNameDefault = Constants.IMAGE_CREATEPATH + "/square/" + fileNameDefault;
						}

						// The map goes into the message as a Serializable under "params".
						HashMap<String, String> map = getReleaseParams();
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("params", map);
						message.setData(bundle);
						// Passes the release parameters to the list fragment as START_RELEASE, when
						// that fragment's handler exists.
						message.what = TabNewFragment.START_RELEASE;
						if (TabNewFragment.handlerRelease != null)
							TabNewFragment.handlerRelease.sendMessage(message);

						// launcherTabHandler was created on the main thread, so the launcher tab switch
						// runs there and not on this worker thread.
						launcherTabHandler.sendEmptyMessage(0);
						// Tracked activities are closed before LauncherActivity starts. The saved
						// paths, the parameters and the app's request queue then go to
						// updateTo7Niu.
						manager.popAllActivity();
						startActivity(new Intent().setClass(ReleaseActivity.this, LauncherActivity.class));
						ParseJson.updateTo7Niu(ReleaseActivity.this, "hl-fc-status", fileNameCover, fileNameDefault, true, app.getmQueue(), map);
					}
				}).start();
			}
		});
		// The tag list is fetched off the main thread; handlerTag then applies it to tagLv on the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				tagEntities = ParseJson.getTag();

				handlerTag.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity in onCreate.
		manager.popActivity();
	}

	public void onResume() {
		super.onResume();
		// Umeng's MobclickAgent needs matching onResume and onPause calls for each page visit.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
