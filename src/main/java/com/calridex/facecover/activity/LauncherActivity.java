package com.calridex.facecover.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.easemob.util.NetUtils;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.chat.entity.ChatAllHistoryEntity;
import com.calridex.facecover.chat.util.CommonUtils;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.fragment.ChatAllHistoryFragment;
import com.calridex.facecover.fragment.FindFragment;
import com.calridex.facecover.fragment.LauncherFragment;
import com.calridex.facecover.fragment.MyFragment;
import com.calridex.facecover.services.NotificationService;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;
import com.calridex.facecover.view.UMShareView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class LauncherActivity extends FragmentActivity {

	private static int TAB_LAUNCHER = 0;
	private static int TAB_FIND = 1;
	public static int TAB_CHAT = 2;
	private static int TAB_MY = 3;
	private CustomProgressDialog progressDialog;
	private CustomApplication app;
	private NotificationReceiver receiver;
	// 上层视图
	private RelativeLayout layoutMy, layoutLauncher, layoutChat, layoutFind;
	// 底层视图
	private ImageButton btnMy, btnLauncher, btnChat, btnFind, btnCamera;
	private int currentLayoutID;
	public static boolean isSharedBoardOpen = false;// 分享面板是否开启
	private View title;
	private Fragment currentFragment;// 当前显示的FrameLayout
	private Fragment nextFragment;// 将要显示的FrameLayout,在后期的handler中，有用
	private ArrayList<Fragment> fragmentList;// 4个视图，对应底部按钮从左至右
	// 记录总的消息记录
	private TextView tvNotificationTotleCount, tvUnreadChatCount;
	// 环信
	private NewMessageBroadcastReceiver msgReceiver;
	private ImageView ivFlyBear;

	private boolean isDestroyed;

	public static boolean isConflict = false;
	// 账号在别处登录
	private boolean isConflictDialogShow;
	// 账号被移除
	private boolean isAccountRemovedDialogShow;
	private MyConnectionListener myConnectionListener;
	private mClick click = new mClick();

	public ArrayList<Fragment> getFragmentList() {
		return fragmentList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app-open flag is false, the activity finishes and the whole process exits,
		// skipping all setup below.
		if (!Tools.isAppOpenTrue) {
			finish();
			System.exit(0);
		} else {
			setContentView(R.layout.activity_launcher_tabs);
			// 友盟自动更新插件配置,设置是否只在wifi下进行更新检查:
			// 下面一行代码传入false,或者不调用此方法，任何网络环境下程序都会检查更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);

			// 关闭友盟增量更新
			UmengUpdateAgent.setDeltaUpdate(false);

			// 友盟自动更新插件配置,完成配置后调用此函数
			UmengUpdateAgent.update(this);

			app = (CustomApplication) getApplication();

			initView();
			receiver = new NotificationReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.calridex.facecover.notification.update");
			registerReceiver(receiver, intentFilter);
			// 环信
			// 注册一个接收消息的BroadcastReceiver
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter messageFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			// The new-message broadcast is ordered. This priority lets the receiver run before
			// lower-priority ones, and abortBroadcast in onReceive stops it from reaching them.
			messageFilter.setPriority(3);
			registerReceiver(msgReceiver, messageFilter);

			// 注册连接状态监听
			myConnectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(
					myConnectionListener);

			// The notification service starts only when a WeChat openid or a user uid is stored.
			if (!Tools.readStringPeference(this, Constants.XML_NAME_WX_USER,
					"openid").equals("")
					|| !Tools.readStringPeference(this,
							Constants.XML_NAME_USER, "uid").equals("")) {
				startService(new Intent().setClass(LauncherActivity.this,
						NotificationService.class));
			}
			Tools.launcherActivity = this;
			// -1 means the activity was not opened from a notification. Type 1 and type 6 open
			// dedicated screens. Any other type picks notification_title at index type - 1, so
			// type 3 uses the third entry. That requires type >= 1 and no larger than the array
			// length.
			if (getIntent().getIntExtra("notificationType", -1) != -1) {
				if (getIntent().getIntExtra("notificationType", -1) == 1) {
					startActivity(new Intent().setClass(
							LauncherActivity.this,
							UncoverRequestActivity.class).putExtra("isAuthor",
							true));
				} else if (getIntent().getIntExtra("notificationType", -1) == 6) {
					startActivity(new Intent().setClass(this,
							AttentionActivity.class)
							.putExtra("FansOrFollow", 0)
							.putExtra("type",
									getIntent().getIntExtra("notificationType",
											-1)).putExtra("hasUnread", true));
				} else {
					startActivity(new Intent().setClass(this,
							NotificationActivity.class)
							.putExtra(
									"title",
									getResources().getStringArray(
											R.array.notification_title)[getIntent()
											.getIntExtra("notificationType", -1) - 1])
							.putExtra(
									"type",
									getIntent().getIntExtra("notificationType",
											-1)));
				}
			}
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		title = findViewById(R.id.title);
		btnCamera = (ImageButton) findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.checkShowLoginDialog(LauncherActivity.this,
						R.string.operation_failure, R.string.camera_by_login)) {
					if (!Tools.ConnectionIsAvailable(LauncherActivity.this)) {
						Toast.makeText(LauncherActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					} else {
						MobclickAgent.onEvent(LauncherActivity.this, "camera");
						startActivity(new Intent().setClass(
								LauncherActivity.this, CameraActivity.class));
					}
				}
			}
		});

		btnLauncher = (ImageButton) findViewById(R.id.imageLaunch);
		btnLauncher.setOnClickListener(click);
		btnMy = (ImageButton) findViewById(R.id.imageMy);
		btnMy.setOnClickListener(click);

		layoutLauncher = (RelativeLayout) findViewById(R.id.btnLaunch);
		layoutLauncher.setOnClickListener(click);
		layoutMy = (RelativeLayout) findViewById(R.id.btnMy);
		layoutMy.setOnClickListener(click);

		layoutChat = (RelativeLayout) findViewById(R.id.btnChat);
		layoutChat.setOnClickListener(click);
		layoutFind = (RelativeLayout) findViewById(R.id.btnFind);
		layoutFind.setOnClickListener(click);

		btnFind = (ImageButton) findViewById(R.id.imageFind);
		btnFind.setOnClickListener(click);
		btnChat = (ImageButton) findViewById(R.id.imageChat);
		btnChat.setOnClickListener(click);
		tvNotificationTotleCount = (TextView) findViewById(R.id.tvNotificationTotleCount);
		tvUnreadChatCount = (TextView) findViewById(R.id.tvUnreadChatCount);
		ivFlyBear = (ImageView) findViewById(R.id.ivFlyBear);
		// Places the view at the bottom edge of the screen or below it, using the height known at
		// this point in onCreate.
		ivFlyBear.setY(Tools.getScreenMetrics(this).y
				+ ivFlyBear.getHeight());

		currentLayoutID = R.id.btnLaunch;
		initFragmentList();
		// The launcher fragment is the only one added at startup. The others are added the first
		// time switchFragment shows them.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_layout, fragmentList.get(0)).commit();
	}

	private void initFragmentList() {
		// Order must match the TAB_ indices: launcher 0, find 1, chat 2, my 3.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new LauncherFragment());
		fragmentList.add(new FindFragment());
		fragmentList.add(new ChatAllHistoryFragment());
		fragmentList.add(new MyFragment());
	}

	public void changeState(int currentID, int nextID) {
		switch (currentID) {
		case R.id.btnLaunch:
			currentFragment = fragmentList.get(TAB_LAUNCHER);
			break;
		case R.id.btnFind:
			currentFragment = fragmentList.get(TAB_FIND);
			break;
		case R.id.btnChat:
			currentFragment = fragmentList.get(TAB_CHAT);
			break;
		case R.id.btnMy:
			currentFragment = fragmentList.get(TAB_MY);
			break;
		default:
			break;
		}
		btnLauncher.setImageResource(R.drawable.btn_launch_unfocus);
		btnMy.setImageResource(R.drawable.btn_my_unfocus);
		btnChat.setImageResource(R.drawable.btn_chat_unfocus);
		btnFind.setImageResource(R.drawable.btn_find_unfocus);

		// Image-button ids fall through to the matching layout case after nextID is rewritten, so
		// currentLayoutID always holds a layout id (btnLaunch, btnFind, btnChat or btnMy), never
		// an image id.
		switch (nextID) {
		case R.id.imageLaunch:
			nextID = R.id.btnLaunch;
		case R.id.btnLaunch:
			btnLauncher.setImageResource(R.drawable.btn_launch_focus);
			nextFragment = fragmentList.get(TAB_LAUNCHER);
			break;

		case R.id.imageFind:
			nextID = R.id.btnFind;
		case R.id.btnFind:
			btnFind.setImageResource(R.drawable.btn_find_focus);
			nextFragment = fragmentList.get(TAB_FIND);
			break;

		case R.id.imageChat:
			nextID = R.id.btnChat;
		case R.id.btnChat:
			// Sends the user to login when neither both the openid and uid are stored nor both
			// mail and password are stored. It then falls back to the launcher tab without
			// switching here.
			if ((Tools.readStringPeference(this, Constants.XML_NAME_WX_USER,
					"openid").equals("")
					|| Tools.readStringPeference(this,
							Constants.XML_NAME_USER, "uid").equals(""))
					&& (TextUtils.isEmpty(Tools.readStringPeference(this,
							Constants.XML_NAME_USER, "mail")) || TextUtils
							.isEmpty(Tools.readStringPeference(this,
									Constants.XML_NAME_USER, "password")))) {
				startActivity(new Intent().setClass(this, LoginActivity.class));
				changeState(R.id.btnLaunch);
				return;
			}
			btnChat.setImageResource(R.drawable.btn_chat_focus);
			nextFragment = fragmentList.get(TAB_CHAT);
			break;

		// The "My" tab never switches here: every path returns. The switch happens in handler once
		// the login request answers, or not at all if no login call is made.
		case R.id.btnMy:
		case R.id.imageMy:
			if (!Tools.ConnectionIsAvailable(this)) {
				Toast.makeText(this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				changeState(R.id.btnLaunch);
				return;
			} else if (TextUtils.isEmpty(Tools.readStringPeference(this,
					Constants.XML_NAME_WX_USER, "openid"))
					&& TextUtils.isEmpty(Tools.readStringPeference(this,
							Constants.XML_NAME_USER, "uid"))
					&& (TextUtils.isEmpty(Tools.readStringPeference(this,
							Constants.XML_NAME_USER, "mail")) || TextUtils
							.isEmpty(Tools.readStringPeference(this,
									Constants.XML_NAME_USER, "password")))) {
				// Both calls leave the launcher tab selected. The second finds currentLayoutID
				// already equal to btnLaunch, so switchFragment does nothing.
				startActivity(new Intent().setClass(this, LoginActivity.class));
				changeState(R.id.btnLaunch);
				changeState(R.id.btnLaunch);
				return;
			}
			if (progressDialog == null) {
				progressDialog = new CustomProgressDialog(this,
						R.style.Theme_dialog);
				progressDialog.setTitle(R.string.data_loading);
				progressDialog.setMessage(getString(R.string.loading_wait));
			}
			progressDialog.show();
			// Created here so the login reply and updateUnreadLabel have an entity to write into.
			if (Tools.userEntity == null) {
				Tools.userEntity = new UserEntity();
			}
			// 切换在登录完成后由handler处理
			if (!TextUtils.isEmpty(Tools.readStringPeference(this,
					Constants.XML_NAME_WX_USER, "openid"))) {
				ParseJson.login(this, app.getmQueue(), handler, Tools
						.readStringPeference(this, Constants.XML_NAME_WX_USER,
								"openid"), Tools.readStringPeference(this,
						Constants.XML_NAME_WX_USER, "type"));
				return;
			} else if (!TextUtils.isEmpty(Tools.readStringPeference(this,
					Constants.XML_NAME_USER, "mail"))) {
				String pass = Tools.readStringPeference(this,
						Constants.XML_NAME_USER, "password");
				try {
					ParseJson.login(this, app.getmQueue(), handler, Tools
							.readStringPeference(this,
									Constants.XML_NAME_USER, "mail"),
							new String(Coder.decryptBASE64(pass)), true);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return;
		default:
			break;

		}
		currentLayoutID = nextID;
		switchFragment(currentFragment, nextFragment);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ignores late replies after the activity is gone. It only switches while the loading
			// dialog is still showing, so a second reply does nothing once the dialog has been
			// cleared to null.
			if (!isDestroyed && !isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// Cleared so the next visit to "My" builds a fresh dialog in changeState.
					progressDialog = null;
					btnMy.setImageResource(R.drawable.btn_my_focus);
					nextFragment = fragmentList.get(TAB_MY);

					currentLayoutID = R.id.btnMy;
					switchFragment(currentFragment, nextFragment);
				}
			}
		};
	};

	/**
	 * A pull to refresh on a launcher page refreshes the unread chat count too.
	 */
	public Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			updateUnreadLabel();
		}
	};

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		// Tools.userEntity must be non-null before this runs.
		totleChat = getUnreadMsgCountTotal();
		Tools.userEntity.setChatCount(totleChat);
		if (totleChat <= 0) {
			tvUnreadChatCount.setVisibility(View.GONE);
			tvUnreadChatCount.setText("0");
		} else {
			tvUnreadChatCount.setVisibility(View.VISIBLE);
			tvUnreadChatCount.setText(totleChat + "");
		}
	}

	public int getUnreadMsgCountTotal() {
		// 获取未读消息数
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	protected void notifyNewMessage(EMMessage message) {
		int notifiId = 11;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 判断app是否在前台
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					LauncherActivity.this).setSmallIcon(
					getApplicationInfo().icon).setWhen(
					System.currentTimeMillis()).setAutoCancel(true);
			String ticker = CommonUtils.getMessageDigest(message,
					LauncherActivity.this);
			if (message.getType() == EMMessage.Type.TXT)
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			mBuilder.setTicker(user.getNick() + ": " + ticker);

			Intent intent = new Intent(LauncherActivity.this,
					LauncherActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					LauncherActivity.this, notifiId, intent,
					PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			// Cancelled immediately, so only the ticker is seen and nothing stays in the
			// notification list.
			notificationManager.notify(notifiId, notification);
			notificationManager.cancel(notifiId);
		}
	}

	/**
	 * 按钮点击事件，切换上层fragment
	 */
	class mClick implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			// Image-button ids never equal currentLayoutID, so tapping the current tab's icon
			// still reaches changeState. Tapping its surrounding layout does not.
			if (v.getId() != currentLayoutID) {
				changeState(currentLayoutID, v.getId());

			}
		}
	}

	/**
	 * Single-argument form used for fallbacks. It reads the current tab from currentLayoutID. Only
	 * R.id.btnMy is handled for "My", and it returns without switching when there is no
	 * connection.
	 */
	public void changeState(int nextID) {
		switch (currentLayoutID) {
		case R.id.btnLaunch:
			btnLauncher.setImageResource(R.drawable.btn_launch_unfocus);
			currentFragment = fragmentList.get(TAB_LAUNCHER);
			break;
		case R.id.btnFind:
			btnFind.setImageResource(R.drawable.btn_find_unfocus);
			currentFragment = fragmentList.get(TAB_FIND);
			break;
		case R.id.btnChat:
			btnChat.setImageResource(R.drawable.btn_chat_unfocus);
			currentFragment = fragmentList.get(TAB_CHAT);
			break;
		case R.id.btnMy:
			btnMy.setImageResource(R.drawable.btn_my_unfocus);
			currentFragment = fragmentList.get(TAB_MY);
			break;
		default:
			break;
		}

		switch (nextID) {
		case R.id.btnLaunch:
			btnLauncher.setImageResource(R.drawable.btn_launch_focus);
			nextFragment = fragmentList.get(TAB_LAUNCHER);
			break;

		case R.id.imageFind:
			nextID = R.id.btnFind;
		case R.id.btnFind:
			btnFind.setImageResource(R.drawable.btn_find_focus);
			nextFragment = fragmentList.get(TAB_FIND);
			break;

		case R.id.imageChat:
			nextID = R.id.btnChat;
		case R.id.btnChat:
			btnChat.setImageResource(R.drawable.btn_chat_focus);
			nextFragment = fragmentList.get(TAB_CHAT);
			break;

		case R.id.btnMy:
			if (Tools.ConnectionIsAvailable(this)) {
				btnMy.setImageResource(R.drawable.btn_my_focus);
				nextFragment = fragmentList.get(TAB_MY);
			} else {
				return;
			}
			break;
		default:
			break;
		}
		currentLayoutID = nextID;
		switchFragment(currentFragment, nextFragment);
	}

	private void switchFragment(Fragment currentFragment, Fragment nextFragment) {
		// Does nothing when either fragment is null or both are the same, e.g. tapping the icon of
		// the tab already shown.
		if (currentFragment != null && nextFragment != null
				&& currentFragment != nextFragment) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!nextFragment.isAdded()) {
				transaction.hide(currentFragment)
						.add(R.id.fragment_layout, nextFragment)
						.commitAllowingStateLoss();
			} else {
				// “我的”页面每次重新创建
				if (nextFragment == fragmentList.get(TAB_MY)) {
					transaction.remove(nextFragment);
					fragmentList.remove(TAB_MY);
					fragmentList.add(new MyFragment());
					transaction.hide(currentFragment)
							.add(R.id.fragment_layout,
									fragmentList.get(TAB_MY))
							.commitAllowingStateLoss();
				} else {
					transaction.hide(currentFragment)
							.show(nextFragment).commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * 按两次退出
	 */
	private long backTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open share board takes the back press first, closing the board without starting
			// the double-press timer.
			if (isSharedBoardOpen == true) {
				UMShareView.getInstance().dismissShareBoard();
				isSharedBoardOpen = false;
				return true;
			}
			// A second back press within 2000 ms stops the notification service and lets super
			// handle the key. The first press only shows the toast and resets the timer.
			if (System.currentTimeMillis() - backTime > 2000) {
				Toast.makeText(this,
						getResources().getString(R.string.twice_finish),
						Toast.LENGTH_SHORT).show();
				backTime = System.currentTimeMillis();
				return true;
			} else {
				stopService(new Intent().setClass(LauncherActivity.this,
						NotificationService.class));
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Set before anything else, so handler messages still queued are ignored.
		isDestroyed = true;
		unregisterReceiver(receiver);
		EMChatManager.getInstance().removeConnectionListener(myConnectionListener);
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");

			message = EMChatManager.getInstance().getMessage(msgId);
			// 在后台线程中获取发送者信息，有昵称时才弹出通知
			new Thread(new Runnable() {
				@Override
				public void run() {
					user = ParseJson.getChatUserByID(message.getFrom());
					if (Tools.isNull(user) || Tools.isNull(user.getNick())) {
						handlerNotifi.sendEmptyMessage(0);
						return;
					}
					handlerNotifi.sendEmptyMessage(HANDLE_NOTIFI_WHAT);
				}
			}).start();

			updateUnreadLabel();
			// 中止广播继续传递
			abortBroadcast();
		}

		

	}

	private static final int HANDLE_NOTIFI_WHAT = 1;

	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == HANDLE_NOTIFI_WHAT) {
				notifyNewMessage(message);
			}
			return false;
		}
	};

	private Handler handlerNotifi = new Handler(callback);

	private ChatAllHistoryEntity user;

	private EMMessage message;

	private int totleChat = 0;
	private int totleMessage = 0;

	/**
	 * 通知接收广播
	 * 
	 */
	private class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			totleMessage = intent.getIntExtra("notification_total_count", 0);
			if (totleMessage > 0) {
				tvNotificationTotleCount.setVisibility(View.VISIBLE);
				tvNotificationTotleCount.setText(totleMessage + "");
			} else if (totleMessage <= 0) {
				tvNotificationTotleCount.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // ------------分析------
		updateUnreadLabel();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes up to 2 go to the launcher fragment, and 4 and 5 go to the find fragment.
		// All others, including 3, go to super and the share view.
		if (requestCode <= 2) {
			fragmentList.get(0).onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 4 || requestCode == 5) {
			fragmentList.get(1)
					.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			UMShareView.getInstance().onActivityResult(requestCode, resultCode,
					data);
		}
	}

	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Error -1023 is ignored entirely. -1014 shows the conflict dialog. Any other
					// code shows a toast only when there is no network.
					if (error != -1023) {
						if (error == -1014) {
							// 显示帐号在其他设备登陆dialog
							showConflictDialog();
						} else if (!NetUtils.hasNetwork(LauncherActivity.this)) {
							Toast.makeText(LauncherActivity.this, "当前网络不可用，请检查网络设置",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			});
		}
	}

	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;

	private void showConflictDialog() {
		// Logs out before showing the dialog. The dialog is not cancelable, so OK, which opens
		// login, is the only way out.
		isConflictDialogShow = true;
		CustomApplication.getInstance().logout(null,
				LauncherActivity.this, true);
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(
							LauncherActivity.this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;
								startActivity(new Intent(
										LauncherActivity.this,
										LoginActivity.class));
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
			} catch (Exception e) {
				EMLog.e("Exception", "---------color conflictBuilder error"
						+ e.getMessage());
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The flag keeps the conflict dialog from being shown twice.
		if (getIntent().getBooleanExtra("conflict", false)
				&& !isConflictDialogShow)
			showConflictDialog();
		else if (getIntent().getBooleanExtra("account_removed", false)) {
		}
	}
}
