/*
 * Lets the user compose a question post over a prepared face image: question text with #tag#
 * spans, two to four answer options with one marked correct, and optional mentions. Hot questions
 * are fetched on a worker thread and handed to the UI through `handler`, whose callback fills the
 * question list; picking one copies it into the text field and reports its use to the server. On
 * release the bitmaps held in ImageUtil are saved to files and the form is turned into a parameter
 * map. That map goes by message 13 to the launch tab's release handler while
 * ParseJson.updateTo7Niu uploads the files. The text watcher, the option adapter and these shared
 * lists must stay in step, since release reads them all at once.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.calridex.facecover.adapter.AuOptionAdapter;
import com.calridex.facecover.adapter.AuQuestionAdapter;
import com.calridex.facecover.adapter.BaseHeadImageAdapter;
import com.calridex.facecover.entity.AtListUploadEntity;
import com.calridex.facecover.fragment.TabNewFragment;
import com.calridex.facecover.util.APIClient;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.JsonBinder;
import com.calridex.facecover.util.NetworkTools;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomDialog;
import com.calridex.facecover.view.HorizontalListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for text changes, clicks, question taps and option long presses, so
 * every callback reads and writes the same fields.
 */
public class AnswerUnlockActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The mention strip; its lists are sent to AtListActivity and refilled by
	 * Tools.handleAtListResult.
	 */
	private HorizontalListView					atListView;
	private LinearLayout						atLayout;
	private BaseHeadImageAdapter				headImageAdapter;
	private ArrayList<String>					avatarList;
	private ArrayList<AtListUploadEntity>		atUserList;

	private ScrollView							scrollView;
	private ImageView							photoImage;
	private ImageView							plusImage;
	private EditText							editText;
	// 选项,问题列表
	private ListView							optionListView;
	private ListView							questionListView;
	private AuOptionAdapter						optionAdapter;
	private AuQuestionAdapter					questionAdapter;
	/**
	 * The option list starts with two empty entries and grows to at most four through the plus
	 * button.
	 */
	private List<String>						options;
	/**
	 * Stays null until the first hot-question load succeeds, and is always replaced on the UI
	 * thread.
	 */
	private List<String>						questions;
	/**
	 * Parallel to `questions`: the id at an index belongs to the question text at the same index.
	 */
	private List<String>						questionIds;

	/**
	 * Holds every question id already reported this session, appended end to end, so each id is
	 * posted to the use endpoint once.
	 */
	private StringBuilder						questionIdBuilder;

	/**
	 * Becomes the full path of the image under the square directory once the release dialog is
	 * confirmed.
	 */
	private String								presentPath;
	private String								originPath;
	private RequestQueue						requestQueue;
	/**
	 * Taken from the launching intent and may be null; the face_ids parameter is then left out.
	 */
	private List<String>						usedFaceIds;
	/**
	 * Rebuilt from the #...# pairs in the text on every processed text change.
	 */
	private List<String>						tags;
	private List<String>						answers;
	private String								text;

	/**
	 * Zero-based index of the correct option, 0 until the option adapter reports a choice.
	 */
	private int									clickPosition;

	/**
	 * Built in initData on the thread that runs onCreate, so the runnables and messages it
	 * receives run on the UI thread.
	 */
	private Handler								handler;

	private TextView							releaseButton;
	private Toolbar								toolbar;
	private TextView							replaceText;
	private TextView							textCount;
	private TextView							tvTagHot;
	private TextView							tvAt;

	/**
	 * Guards the text watcher against its own setText: true means the next change came from the
	 * user, false means it is the echo of reformatting.
	 */
	private boolean								change	= true;
	/**
	 * Copied from beforeTextChanged so afterTextChanged can put the cursor back after replacing
	 * the text.
	 */
	private int									start	= 0, after = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_answer_unlock);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.answer_unlock);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The order matters: initData uses views found by initViews, and bindListeners may call
		// afterTextChanged, which needs `tags` from initData.
		initViews();
		initData();
		bindListeners();
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.au_sv);
		photoImage = (ImageView) findViewById(R.id.au_iv);
		plusImage = (ImageView) findViewById(R.id.au_iv_plus);

		editText = (EditText) findViewById(R.id.au_et);

		// A preset tag is wrapped in # marks so the tag parser treats it as a complete tag; the
		// watcher isn't attached yet, so bindListeners parses it by hand.
		if (!Tools.isNull(Tools.defaultTag)) {
			editText.setText("#" + Tools.defaultTag + "#");
		}
		replaceText = (TextView) findViewById(R.id.au_tv_replacement);
		textCount = (TextView) findViewById(R.id.tvTextCount);
		tvTagHot = (TextView) findViewById(R.id.tvTagHot);
		tvAt = (TextView) findViewById(R.id.tvAt);
		optionListView = (ListView) findViewById(R.id.au_lv1);
		questionListView = (ListView) findViewById(R.id.au_lv2);
		atListView = (HorizontalListView) findViewById(R.id.lvAt);
		atLayout = (LinearLayout) findViewById(R.id.layoutAt);

		releaseButton = (TextView) findViewById(R.id.btnRight);
		releaseButton.setText(R.string.title_release);
		releaseButton.setVisibility(View.VISIBLE);

	}

	private void initData() {

		handler = new Handler(messageCallback);

		tags = new ArrayList<String>();

		avatarList = new ArrayList<String>();
		atUserList = new ArrayList<AtListUploadEntity>();

		requestQueue = ((CustomApplication) getApplication()).getmQueue();
		// Shows the bitmap already held in ImageUtil.presentBitmap; the same static bitmap is
		// saved on release.
		photoImage.setImageBitmap(ImageUtil.presentBitmap);
		// 输入框内滑动时不让父布局拦截触摸事件
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				// Stops the scroll view from taking the touch, so dragging inside the text field
				// scrolls the field itself; returning false leaves normal editing intact.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// 初始答案选项
		options = new ArrayList<String>();
		// Two empty options give the minimum of two answers that release and long-press deletion
		// both enforce.
		options.add("");
		options.add("");
		optionAdapter = new AuOptionAdapter(this, options);
		optionListView.setAdapter(optionAdapter);
		// The list height is set again after every change to the option count, here and in the
		// plus and delete handlers.
		Tools.setListViewHeight(optionListView);
		// 热门问题
		loadHotQuestionsAsync();

		// 脸贴信息
		usedFaceIds = getIntent().getStringArrayListExtra("usedFaceIds");

	}

	/**
	 * Runs {@link #loadHotQuestions()} on a new worker thread.
	 */
	private void loadHotQuestionsAsync() {
		// Each call starts a new thread, so each tap on the replacement text runs its own load.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadHotQuestions();
			}
		}).start();
	}

	/**
	 * 
	 * 加载热门问题
	 */
	private void loadHotQuestions() {
		if (handler != null) {
			try {
				// A blocking network call, which is why this method runs only from the worker
				// thread.
				JSONObject json = NetworkTools.getJSONObjectFroUrl(APIClient.getBaseUrl()
						+ "questions/hot");
				JSONArray array;
				HlLog.i("hanlan", "getHotQuestions jsonObject = "
						+ json);
				if (json != null && !json.has("error")
						&& !json.equals("null") && !json.equals("")) {
					// Every entry must have both "question" and "_id"; a missing key throws
					// JSONException, which ends in message -100.
					array = json.getJSONArray("questions");
					// Results go into local lists first, so the lists the adapter reads are never
					// changed from the worker thread.
					final List<String> newQuestions = new ArrayList<String>();
					final List<String> newQuestionIds = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject questionObject = array.getJSONObject(i);
						String text = questionObject.getString("question");
						String id = questionObject.getString("_id");
						newQuestions.add(text);
						newQuestionIds.add(id);
					}
					HlLog.i("hanlan", "mListQuestion = " + newQuestions);
					HlLog.i("hanlan", "mListQuestionId = " + newQuestionIds);
					// An empty array is reported as a failure, the same as an error response.
					if (newQuestions.size() > 0) {
						// The lists the adapter reads are replaced on the UI thread, before message 5
						// is handled, so the adapter keeps the same list.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (questions == null) {
									questions = new ArrayList<String>();
								}
								if (questionIds == null) {
									questionIds = new ArrayList<String>();
								}
								questions.clear();
								questions.addAll(newQuestions);
								questionIds.clear();
								questionIds.addAll(newQuestionIds);
							}
						});
						// Posted after the runnable on the same main-thread queue, so the lists
						// are filled before case 5 refreshes the adapter.
						handler.sendEmptyMessage(5);
					} else {
						handler.sendEmptyMessage(-100);
					}
				} else {
					handler.sendEmptyMessage(-100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-100);
			}
		}
	}

	private void bindListeners() {
		plusImage.setOnClickListener(this);
		replaceText.setOnClickListener(this);
		tvTagHot.setOnClickListener(this);
		tvAt.setOnClickListener(this);
		atLayout.setOnClickListener(this);
		atListView.setOnClickListener(this);

		optionListView.setOnItemLongClickListener(this);
		questionListView.setOnItemClickListener(this);
		editText.addTextChangedListener(this);
		if (!Tools.isNull(Tools.defaultTag)) {
			afterTextChanged(editText.getText());
		}
		releaseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The mention strip, its list and the mention button all open the same picker, by falling
		// through to the tvAt case.
		switch (v.getId()) {
			case R.id.layoutAt:
				HlLog.i("hanlan", "layoutAt");
				// 继续执行下面的分支
			case R.id.lvAt:
				HlLog.i("hanlan", "lvAt");
			case R.id.tvAt:
				HlLog.i("hanlan", "au_At");
				MobclickAgent.onEvent(this, "mention");
				TCAgent.onEvent(this, "mention");
				Intent intent = new Intent();
				intent.setClass(this, AtListActivity.class);
				intent.putParcelableArrayListExtra("atUserList", atUserList);
				intent.putStringArrayListExtra("avatarList", avatarList);
				intent.putExtra("atCount", atUserList.size());
				// The result for request code 13 arrives in onActivityResult.
				startActivityForResult(intent, 13);
				break;
			case R.id.au_iv_plus:
				HlLog.i("hanlan", "au_iv_plus");
				// Caps the options at four: at size 3 the button is hidden and one more is added,
				// e.g. 2 → 3 with the button shown, then 3 → 4 with it hidden.
				if (options.size() == 3) {
					plusImage.setVisibility(View.GONE);
				}
				if (options.size() < 4) {
					options.add("");
					if (optionAdapter != null) {
						optionAdapter.notifyDataSetChanged();
						Tools.setListViewHeight(optionListView);
					}
				}
				break;
			case R.id.au_tv_replacement:
				HlLog.i("hanlan", "au_tv_replacement");
				loadHotQuestionsAsync();
				break;
			case R.id.tvTagHot:
				HlLog.i("hanlan", "au_tagHot");
				MobclickAgent.onEvent(this, "label_button");
				TCAgent.onEvent(this, "label_button");
				startActivityForResult(new Intent().setClass(this,
						HotTagListActivity.class), 11);
				break;
			case R.id.btnRight:
				MobclickAgent.onEvent(this, "post");
				TCAgent.onEvent(this, "post");
				HlLog.i("hanlan", "au_tv_release");

				// The checks run in turn: adapter present, at least two options, no empty option,
				// non-empty question text; only then is the confirm dialog shown.
				answers = new ArrayList<String>();// 清空答案
				if (optionAdapter != null) {
					// -1 means no option chosen in the adapter, so the last stored choice, 0 at
					// first, is kept.
					if (optionAdapter.getClickPosition() != -1) {
						clickPosition = optionAdapter.getClickPosition();
					}
					HlLog.i("hanlan", "mClickPosition = " + clickPosition);
					answers = optionAdapter.getOptions();
					if (answers == null || answers.size() <= 1) {
						Toast.makeText(this, R.string.answer_data_fail,
								Toast.LENGTH_SHORT).show();
					} else {
						HlLog.i("hanlan", "111listAnswers = " + answers + " "
								+ answers.size());
						int count = 0;
						for (int i = 0; i < answers.size(); i++) {
							String answer = answers.get(i);
							HlLog.i("hanlan", "answer = " + answer);
							// Counts the filled options; any empty one makes the count smaller
							// than the list size.
							if (answer.length() > 0) {
								count++;
							}
						}
						if (count < answers.size()) {
							Toast.makeText(this,
									R.string.not_input_all_answer_option,
									Toast.LENGTH_SHORT).show();
						} else {
							if (editText.getText().length() > 0) {
								showReleaseDialog(v);
							} else {
								Toast.makeText(this,
										R.string.no_question_or_option,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					Toast.makeText(this, R.string.answer_data_fail,
							Toast.LENGTH_SHORT).show();
				}
				break;

		}

	}

	private void showReleaseDialog(View v) {
		CustomDialog customDialog = new CustomDialog(this,
				R.style.Theme_dialog);
		String position = "" + clickPosition;
		// Turns the index into a letter: the first character's code plus 17, so '0' (48) gives 'A'
		// (65), 1 gives 'B' and 3 gives 'D'.
		char letter = (char) (position.getBytes()[0] + 17);
		HlLog.i("hanlan", "letter = " + letter);
		customDialog
				.setMessage(
						getString(R.string.check_first_option_right).replace(
								"A", "" + letter))
				.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Clears the preset tag so the next compose screen opens with empty text.
						Tools.defaultTag = "";
						// The button stays disabled to block a second submit, unless the login
						// check fails below.
						v.setEnabled(false);
						v.setBackgroundResource(R.color.textCountColor);
						// File names are the MD5 of "present" or "origin", the user id, the
						// current milliseconds and a random number from 0 to 9998, plus ".jpg".
						String tempName = "present" + Tools.userEntity.getId()
								+ System.currentTimeMillis();
						Random random = new Random();
						presentPath = HashUtils.md5(tempName
								+ random.nextInt(9999)) + ".jpg";
						originPath = HashUtils.md5(tempName.replace(
								"present", "origin") + random.nextInt(9999))
								+ ".jpg";
						// 保存本地
						FileUtil.saveBitmap(AnswerUnlockActivity.this,
								ImageUtil.coverBitmap, presentPath);
						FileUtil.saveImage(
								ImageUtil.presentBitmap,
								Constants.IMAGE_CREATEPATH + "/square/",
								presentPath);
						originPath = FileUtil.saveBitmap(
								AnswerUnlockActivity.this, ImageUtil.originBitmap,
								originPath);
						// From here on presentPath holds the full path under the square directory.
						// originPath holds whatever saveBitmap returned.
						presentPath = Constants.IMAGE_CREATEPATH
								+ "/square/"
								+ presentPath;

						// When the check returns false no upload happens and the button is
						// restored so the user can try again.
						if (!Tools.checkShowLoginDialog(AnswerUnlockActivity.this,
								R.string.release_faile,
								R.string.release_by_login)) {
							v.setEnabled(true);
							v.setBackgroundResource(R.color.default_color);
						} else {
							new Thread(new Runnable() {

								@Override
								public void run() {
									// If either path came out empty, both images are saved again
									// under new names in the square directory, and both paths
									// become full paths there.
									if (Tools.isNull(presentPath)
											|| Tools.isNull(originPath)) {
										String tempName = "present"
												+ Tools.userEntity.getId()
												+ System.currentTimeMillis();
										Random random = new Random();
										presentPath = HashUtils.md5(tempName
												+ random.nextInt(9999))
												+ ".jpg";
										originPath = HashUtils.md5(tempName.replace(
												"present", "origin") + random.nextInt(9999))
												+ ".jpg";
										FileUtil.saveImage(ImageUtil.presentBitmap,
												Constants.IMAGE_CREATEPATH+"/square/",
												presentPath);
										FileUtil.saveImage(ImageUtil.originBitmap,
												Constants.IMAGE_CREATEPATH+"/square/",
												originPath);
										presentPath = Constants.IMAGE_CREATEPATH
												+ "/square/"
												+ presentPath;
										originPath = Constants.IMAGE_CREATEPATH+"/square/"
												+ originPath;
									}
									// Built after the paths are final, since buildReleaseParams
									// splits both paths.
									HashMap<String, String> parms = buildReleaseParams();
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putSerializable("params", parms);
									msg.setData(bundle);
									msg.what = 13;
									// The parameters are forwarded to the launch tab before the
									// upload starts.
									handler.sendMessage(msg);
									// This screen is not finished here; only the back confirmation
									// calls finish.
									startActivity(new Intent().setClass(
											AnswerUnlockActivity.this,
											LauncherActivity.class));
									ParseJson.updateTo7Niu(
											AnswerUnlockActivity.this,
											APIClient.getStatusBucket(),
											presentPath,
											originPath,
											true,
											requestQueue,
											parms);
								}
							}).start();
						}
					}
				}).show();
	}

	/**
	 * Collects every form field into string parameters; tags, face ids and answers are sent as
	 * JSON array text, and the mention list as JSON from JsonBinder.
	 */
	private HashMap<String, String> buildReleaseParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", Tools.readStringPeference(this,
				Constants.XML_NAME_USER, "uid"));
		map.put("token", Tools.readStringPeference(this,
				Constants.XML_NAME_USER, "uToken"));
		text = "" + editText.getText();// EditText获取字符串
		map.put("text", text);
		// 表情
		String[] originPath_s = originPath.split("/");
		String[] presentPath_s = presentPath.split("/");
		map.put("type", "1");
		map.put("origin", originPath_s[originPath_s.length - 1]);
		map.put("present", presentPath_s[presentPath_s.length - 1]);
		map.put("originPath", originPath);
		map.put("presentPath", presentPath);
		// 标签
		map.put("tags", Tools.strListChangeJSONArray(tags).toString());
		// 脸贴信息
		if (usedFaceIds != null) {
			map.put("face_ids", Tools.strListChangeJSONArray(usedFaceIds).toString());
		}
		// @列表
		map.put("at_list", JsonBinder.getInstance().toJson(atUserList));
		// 答案
		map.put("answers", Tools.strListChangeJSONArray(answers)
				.toString());
		// The server value is one-based: clickPosition 0 is sent as "1".
		map.put("right_answer", "" + (clickPosition + 1));

		// 日志中不输出令牌
		HashMap<String, String> logParams = new HashMap<String, String>(map);
		logParams.remove("token");
		HlLog.i("hanlan", "getReleaseParams = " + logParams);
		return map;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles three codes: 5 when hot questions are ready, 13 to pass release parameters on, and
	 * -100 when loading questions fails; it returns false for all.
	 */
	private Handler.Callback messageCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 5:
					// The adapter is made once over the `questions` list; later loads change that
					// list in place and only notify.
					if (questionAdapter == null) {
						questionAdapter = new AuQuestionAdapter(
								AnswerUnlockActivity.this, questions);
						questionListView.setAdapter(questionAdapter);
					} else {
						questionAdapter.notifyDataSetChanged();
					}
					Tools.setListViewHeight(questionListView);
					break;
				case 13:
					// The data is re-sent as code 1000 to the launch tab's release handler, and the
					// launch tab is selected if the tab host exists.
					Message message = new Message();
					message.setData(msg.getData());
					message.what = TabNewFragment.START_RELEASE;
					if (TabNewFragment.handlerRelease != null) {
						TabNewFragment.handlerRelease.sendMessage(message);
					}
					if (Tools.launcherActivity != null) {
						Tools.launcherActivity.changeState(R.id.btnLaunch);
					}
					break;
				case -100:
					// Shown for every load failure, including an empty result.
					Toast.makeText(AnswerUnlockActivity.this,
							R.string.get_question_info_fail, Toast.LENGTH_SHORT)
							.show();
					break;
			}
			return false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HlLog.i("hanlan", "onItemClick position = " + position + " id = " + id);
		// Guards against a position beyond the list, such as a header or footer row.
		if (position < questions.size()) {
			// Setting the text runs the watcher, so tags in the chosen question are parsed and
			// coloured.
			editText.setText(questions.get(position));
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			editText.setSelection(editText.getText().length());
			// Scrolls to the top so the filled text field is in view.
			scrollView.scrollTo(0, 0);
			recordQuestionUse(position);
		}
	}

	/**
	 * Posts to question/{id}/use with an empty body, at most once per id. Ids are checked by
	 * substring search in the builder, and a failed request is ignored.
	 */
	private void recordQuestionUse(final int position) {
		// With no ids loaded there is nothing to report.
		if (questionIds == null || questionIds.size() == 0) {
			return;
		} else if (position < questionIds.size()) {
			if (questionIdBuilder == null) {
				questionIdBuilder = new StringBuilder();
			}
			String questionId = questionIds.get(position);
			HlLog.i("hanlan", "tempId = " + questionId);
			if (questionIdBuilder.indexOf(questionId) == -1) {
				questionIdBuilder.append(questionId);
				HlLog.i("hanlan",
						"mQuestionIdBuilder = " + questionIdBuilder);
				HashMap<String, String> map = new HashMap<String, String>();
				CustomJsonObjectRequest request = NetworkTools.getCustomJsonObjectRequest(
						Request.Method.POST, APIClient.getBaseUrl()
								+ "question/" + questionId
								+ "/use", map,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								if (jsonObject != null
										&& !jsonObject.has("error")) {
									HlLog.i("hanlan",
											"response = " + jsonObject);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
				requestQueue.add(request);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Records the cursor data only for user edits, not for the setText that afterTextChanged
		// itself causes.
		if (change) {
			this.start = start;
			this.after = after;
			HlLog.i("hanlan", "s = " + s + " start = " + start + " after = "
					+ after + " count = " + count);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		textCount.setTextColor(Color.parseColor("#AAAAAA"));
		// Shows how many of 128 characters remain, e.g. 100 typed gives 28; the value can fall
		// below zero.
		textCount.setText("" + (128 - s.length()));
		// Runs every other call: a user edit is processed and sets `change` false, then the echo
		// from setText only sets it back to true.
		if (change) {
			change = false;
			SpannableString spannable = new SpannableString(s.toString());
			tags.clear();
			int j = 0;
			int begin = 0;
			// Walks the # marks in order, with i counting them; each even-numbered mark closes a
			// tag begun at the previous mark. For "#a# b #c#" the marks at 0 and 2 give "a", and
			// those at 6 and 8 give "c".
			for (int i = 1; j != -1; i++) {
				j = s.toString().indexOf("#", j);
				// An unpaired last # ends the walk without adding a tag.
				if (j == -1) {
					break;
				}
				if (i % 2 == 0) {
					ForegroundColorSpan span = new ForegroundColorSpan(
							getResources().getColor(R.color.red_tag));
					// The coloured span runs from the opening # to the closing # inclusive.
					spannable.setSpan(span, begin, j + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tags.add(s.toString().subSequence(begin, j + 1).toString()
							.replace("#", ""));
					HlLog.i("hanlan", tags);
				}
				begin = j;
				j++;
			}
			editText.setText(spannable);
			// Puts the cursor after the inserted text, e.g. one character typed at 5 gives start
			// 5, after 1 and cursor 6.
			editText.setSelection(start + after);
		} else {
			change = true;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		HlLog.i("hanlan", "onItemLongClick position = " + position + " id = "
				+ id);
		// Two options is the floor, so nothing is deleted at that count.
		if (optionAdapter.getCount() == 2) {
			Toast.makeText(this, R.string.least_2_Option, Toast.LENGTH_SHORT)
					.show();
		} else {
			Button button = (Button) view
					.findViewById(R.id.au_tv_choose);
			System.out.println("aubutton　= " + button.getText());
			// Only a row whose choose button has text can be deleted; an empty button shows
			// right_answer_no_del instead.
			if (!TextUtils.isEmpty(button.getText())) {
				new CustomDialog(this, R.style.Theme_dialog)
						.setMessage(R.string.delete_option)
						.setPositiveOnClickListener(new CustomDialog.OnClickListener() {

							@Override
							public void onClick(View v) {
								HlLog.i("hanlan", "R.string.delete_option");
								if (optionAdapter != null) {
									List<String> list = optionAdapter
											.getOptions();
									// Removes the entry at the pressed position from the adapter's
									// list; the count is now under four, so the plus button is
									// shown again.
									list.remove(position);
									HlLog.i("hanlan", "list = " + list);
									plusImage.setVisibility(View.VISIBLE);
									optionAdapter.notifyDataSetChanged();
									Tools.setListViewHeight(optionListView);
								} else {
									Toast.makeText(AnswerUnlockActivity.this,
											R.string.delete_option_fail,
											Toast.LENGTH_SHORT).show();
								}
							}
						}).show();
			} else {
				Toast.makeText(this, R.string.right_answer_no_del,
						Toast.LENGTH_SHORT).show();
			}
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back and the toolbar arrow both ask for confirmation; the screen closes only on the
		// positive button.
		final CustomDialog dialog = new CustomDialog(this, R.style.Theme_dialog);
		dialog.setMessage(R.string.giveup_answer_edit)
				.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						HlLog.i("hanlan", "onBackPressed");
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		HlLog.i("hanlan", "answerunlock onActivityResult = " + data);
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Returns whether any mentions remain after the result is applied.
			boolean atListIsNotNull = Tools.handleAtListResult(requestCode,
					resultCode, data, editText, avatarList, atUserList,
					headImageAdapter, atListView, AnswerUnlockActivity.this,
					requestQueue);
			// The at-list helper runs for any returned data. Only AtListActivity.RESULT_AT_DONE
			// updates the visibility of the mention strip.
			if (resultCode == AtListActivity.RESULT_AT_DONE) {
				if (atListIsNotNull) {
					atLayout.setVisibility(View.VISIBLE);
				} else {
					atLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
