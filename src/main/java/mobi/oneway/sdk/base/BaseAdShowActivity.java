/*
 * Shows a full-screen ad in a RelativeLayout root, attaching the SDK's shared web view and a video
 * player view in the order given by a views array. Settings come from the intent extras on first
 * launch, or from the saved bundle on restore. They pass through initData and are then applied to
 * the window and layout in onCreate. Each lifecycle step and each listed key press is sent to the
 * unit event target with this activity's id. The video player view lives in Player, so both
 * creating and destroying it check it first, and setViews detaches only the views that the new
 * list drops.
 */
package mobi.oneway.sdk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.bridge.EventTarget;
import mobi.oneway.sdk.common.bridge.UnitEvent;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Unit;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.utils.ViewUtils;
import mobi.oneway.sdk.views.VideoPlayerView;

/**
 * 广告显示的Activity基类。
 */
public class BaseAdShowActivity extends Activity {
	/** 要显示的视图名称 */
	protected String[] views = null;
	/** 屏幕旋转方向 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	/**
	 * Flags given to the decor view, kept here so onSaveInstanceState can save them for a
	 * recreated activity.
	 */
	private int systemUiVisibility;
	/** 同一界面中的所有View都必须以一定顺序放置到RelativeLayout中 */
	protected RelativeLayout rlRoot;
	/** 此Activity的编号，用于多个Activity区分 */
	protected int activityId;

	/**
	 * Key codes that onKeyDown consumes and forwards; null means no key is consumed.
	 */
	private ArrayList<Integer> keyEventList;
	/** 屏幕常亮 */
	boolean keepScreenOn;

	// 视频位置大小，依次为x, y, 宽, 高
	private int[] videoFrame = null;

	/** 视频播放窗口的布局参数，用于在更新视频位置大小 */
	private RelativeLayout.LayoutParams rlpVideo;

	/**
	 * Read only in createLayout, so changing it after the root exists does not recolor the root.
	 */
	private int bgColor = Color.BLACK;

	/** 视频播放完成的标志 */
	private boolean videoPlayFinished = false;


	// 自定义属性
	public static final String VIEW_WEBVIEW = "webview";
	/**
	 * The order of names in views sets the z-order: for {webview, videoplayer} the player ends up
	 * above the web view, because later entries are added or brought to the front last.
	 */
	public static final String VIEW_VIDEO_PLAYER = "videoplayer";

	/**
	 * These keys are read from the launching intent, or from the saved bundle for the subset that
	 * onSaveInstanceState writes.
	 */
	public static final String EXTRA_VIEWS = "views";
	public static final String EXTRA_ORIENTATION = "orientation";
	public static final String EXTRA_SYSTEM_UI_VISIBILITY = "systemUiVisibility";
	public static final String EXTRA_KEY_EVENT_LIST = "keyEvents";
	public static final String EXTRA_ACTIVITY_ID = "activityId";
	public static final String EXTRA_KEEP_SCREEN_ON = "keepScreenOn";
	public static final String EXTRA_APP_URL = "app_url";
	/** 视频长宽.整数数组，依次为x(dp), y(dp), width(dp),height(dp) */
	public static final String EXTRA_VIDEO_FRAME = "videoFrame";
	public static final String EXTRA_BGCOLOR = "bgColor";
	public static final String EXTRA_FULL_SCREEN = "fullScreen";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("AdShowActivity.onCreate.");
		try {
			Player.setState(1);

			// onDestroy compares the registered id with activityId, so it clears this registration
			// only while it is still the current one.
			Unit.setAdShowActivity(this);
			ActivityUtils.removeFromParent(rlRoot);

			// On restore the saved bundle replaces the intent extras completely, so keys it lacks
			// fall back to their defaults.
			Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
			this.initData(extras);
			this.createLayout();
			// createLayout must run before setContentView because rlRoot is the content view it
			// builds.
			this.setContentView(rlRoot);

			UnitEvent event;
			if(savedInstanceState == null){
				event = UnitEvent.ON_CREATE;
			}else{
				event = UnitEvent.ON_RESTORE;
				// keepScreenOn is read only on restore; on a first launch it stays false, because
				// initData does not read it.
				keepScreenOn = savedInstanceState.getBoolean(EXTRA_KEEP_SCREEN_ON);
				setKeepScreenOn(keepScreenOn);
			}

			setOrientation(orientation);
			setSystemUiVisibility(systemUiVisibility);
			// Only the player is created here; setViews attaches it to rlRoot during onResume,
			// using the rlpVideo that createVideoPlayer computes.
			if(views != null && Arrays.asList(views).contains(VIEW_VIDEO_PLAYER)) {
				createVideoPlayer();
			}
			SdkContext.sendEvent(EventTarget.UNIT, event, activityId);
		}catch(Throwable e){
			Logger.debug("Exception on AdShowActivity.", e);
			e.printStackTrace();
			finish();
		}
		Logger.debug("AdShowActivity.onCreateOk");
	}

	/**
	 * Missing keys give null views and key list, unspecified orientation, visible system UI and
	 * activity id 0; setBgColor and setVideoFrame ignore null arrays.
	 */
	protected void initData(Bundle extras){
		this.views = extras.getStringArray(EXTRA_VIEWS);
		this.keyEventList = extras.getIntegerArrayList(EXTRA_KEY_EVENT_LIST);
		this.orientation = extras.getInt(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.systemUiVisibility = extras.getInt(EXTRA_SYSTEM_UI_VISIBILITY, View.SYSTEM_UI_FLAG_VISIBLE);
		this.activityId = extras.getInt(EXTRA_ACTIVITY_ID);
		setBgColor(extras.getDoubleArray(EXTRA_BGCOLOR));
		setVideoFrame(extras.getIntArray(EXTRA_VIDEO_FRAME));
	}


	/**
	 * 设置视频窗口大小位置
	 * @param videoFrame 视频窗口大小位置
	 *
	 * */
	public void setVideoFrame(int[] videoFrame) {
		// 校验数组长度
		if(videoFrame == null || videoFrame.length < 4) {
			// Clearing the frame leaves rlpVideo unset in createVideoPlayer, so the player fills
			// the root.
			this.videoFrame = null;
			return;
		}

		// 不为填充父窗口
		if(videoFrame[2] > 0) {
			videoFrame[2] = ActivityUtils.dpToPx(this, videoFrame[2]);
		}

		if(videoFrame[3] > 0) {
			videoFrame[3] = ActivityUtils.dpToPx(this, videoFrame[3]);
		}

		this.videoFrame = videoFrame;
	}

	/**
	 * 设置背景颜色
	 *
	 * @param bgColor 依次为r, g, b, 透明度(0~1)
	 * */
	public void setBgColor(double[] bgColor) {
		if(bgColor == null) return;
		try {
			// Alpha in 0..1 is scaled to 0..255 and truncated, so {255, 0, 0, 0.5} gives argb(127,
			// 255, 0, 0). An array with fewer than four values throws, is caught, and leaves the
			// previous color.
			this.bgColor = Color.argb((int)(255 * bgColor[3]), (int)bgColor[0], (int)bgColor[1], (int)bgColor[2]);
		}catch(Exception e) {
			Logger.debug("Error on setBgColor.", e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_START, activityId);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_STOP, activityId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing the current list to setViews detaches nothing; views already in rlRoot are only
		// brought to the front in array order.
		setViews(views);
		SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_RESUME, activityId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkContext webViewApp = SdkContext.getInstance();
		// Without an SDK context the pause event is not sent at all.
		if(webViewApp == null){
			Logger.error("Error on AdShowActivity.onPause: webViewApp is null.");
			return;
		}
		// When finishing, the shared web view and the player are detached before the pause event,
		// which carries the finishing flag.
		if(isFinishing()){
			ActivityUtils.removeFromParent(webViewApp.getWebView());
			destroyVideoPlayer();
		}

		SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_PAUSE, isFinishing(), activityId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Background color and video frame are not saved, so a restored activity gets a black
		// background and a full-size player.
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_ORIENTATION, orientation);
		outState.putInt(EXTRA_SYSTEM_UI_VISIBILITY, systemUiVisibility);
		outState.putIntegerArrayList(EXTRA_KEY_EVENT_LIST, keyEventList);
		outState.putBoolean(EXTRA_KEEP_SCREEN_ON, keepScreenOn);
		outState.putStringArray(EXTRA_VIEWS, this.views);
		outState.putInt(EXTRA_ACTIVITY_ID, activityId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_DESTROY, isFinishing(), activityId);
			// Only this activity's own registration is cleared; a newer ad activity keeps its own.
			if(Unit.getCurrentAdShowActivityId() == activityId) {
				Unit.setAdShowActivity(null);
			}
		}catch (Throwable e){
			// Errors are logged and swallowed, so destruction never throws from here.
			Logger.error("error onDestory: " + e);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only listed key codes are consumed; any other key returns false without calling the
		// superclass handler.
		if(keyEventList != null && keyEventList.contains(keyCode)){
			SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.KEY_DOWN, keyCode, event.getEventTime(), event.getDownTime(), event.getRepeatCount(), activityId);
			return true;
		}
		return false;
	}


	/**
	 * 设置显示的内容
	 * @param views 要显示的视图名称
	 */
	public void setViews(String[] views) {
		Logger.debug("AdShowActivity.setViews");
		try {
			SdkContext webViewApp = SdkContext.getInstance();
			if(webViewApp == null){
				Logger.error("Error on AdShowActivity: webViewApp is null.");
				finish();
				return;
			}
			// Names in the current list but not in the new one are detached; with current
			// {webview, videoplayer} and new {webview}, the player is destroyed and the web view
			// stays. A null array counts as empty.
			String[] newViews = views;
			if(newViews == null) newViews = new String[0];
			List<String> newList = new ArrayList<String>(Arrays.asList(newViews));
			if(this.views == null) this.views = new String[0];
			List<String> removeList = new ArrayList<String>(Arrays.asList(this.views));
			removeList.removeAll(newList);
			for(String view : removeList){
				// Removal matches names ignoring case, while attaching below matches exact case.
				if (view.equalsIgnoreCase(VIEW_VIDEO_PLAYER)) {
					destroyVideoPlayer();
				} else if (view.equalsIgnoreCase(VIEW_WEBVIEW)) {
					ActivityUtils.removeFromParent(SdkContext.getInstance().getWebView());
				}
			}

			this.views = newViews;
			// Views are attached or raised in array order, so the last name ends up on top; null
			// and unknown names are skipped.
			for(String view : newViews){
				if(view == null) continue;
				if(view.equals(VIEW_VIDEO_PLAYER)) {
					createVideoPlayer();
					// createVideoPlayer does nothing when a player already exists, so rlpVideo can
					// be null here, and setView then lays the player out full size.
					this.setView(Player.getVideoPlayerView(), rlpVideo);
				} else if(view.equals(VIEW_WEBVIEW)) {
					this.setView(webViewApp.getWebView(), null);
				}
			}
		}catch(Throwable e){
			Logger.debug("Exception on setViews.", e);
			e.printStackTrace();
		}
	}

	/**
	 * 设置布局
	 * @param view 视图
	 * @param rlp 未创建时用的窗口
	 */
	protected void setView(View view, RelativeLayout.LayoutParams rlp) {
		// A view already in rlRoot keeps its current layout params and is only raised; rlp is
		// ignored in that case.
		if(view.getParent() != null && view.getParent().equals(rlRoot)){
			rlRoot.bringChildToFront(view);
			return;
		}

		if(rlp == null) {
			rlp = ViewUtils.createLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlp.setMargins(0, 0, 0, 0);
		}
		// The view is detached from any other parent first, because addView throws for a child
		// that already has a parent.
		ActivityUtils.removeFromParent(view);
		view.setPadding(0, 0, 0, 0);
		rlRoot.addView(view, rlp);
	}

	public String[] getViews() {
		return views;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// The value is stored before it is requested, so onSaveInstanceState keeps it.
		this.setRequestedOrientation(orientation);
	}

	public boolean setKeepScreenOn(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
		// Without a window this returns false, but the value is still kept and saved.
		if(this.getWindow() == null) return false;
		if(keepScreenOn) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		return true;
	}

	/**
	 * 设置SystemUiVisibility.
	 * @param flags 继承自View的常量，如<p><strong>View.SYSTEM_UI_FLAG_FULLSCREEN</strong>
	 * @return 是否成功
	 */
	public boolean setSystemUiVisibility(int flags) {
		systemUiVisibility = flags;
		// Flags are stored even when the platform is too old to apply them, so they are still
		// saved and restored.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			return false;
		}
		try{
			this.getWindow().getDecorView().setSystemUiVisibility(flags);
			return true;
		}catch(Exception e){
			Logger.debug("set setSystemUiVisibility error", e);
			return false;
		}
	}

	public void setKeyEventList(ArrayList<Integer> keyEventList) {
		this.keyEventList = keyEventList;
	}

	/**
	 * 创建布局。
	 */
	private void createLayout() {
		// 已经创建
		if(this.rlRoot != null) return;

		this.rlRoot = new RelativeLayout(this);
		this.rlRoot.setLayoutParams(ViewUtils.createLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));

		this.rlRoot.setBackgroundColor(this.bgColor);
	}

	/**
	 * 创建视频
	 */
	protected void createVideoPlayer() {
		// The player view is held by Player, not by this activity, so an existing one is reused
		// and rlpVideo is not recomputed.
		if(Player.getVideoPlayerView() != null) {
			return;
		}
		VideoPlayerView videoView = new VideoPlayerView(this);
		Player.setVideoPlayerView(videoView);

		// 视频位置大小处理
		if(videoFrame != null) {
			int left = videoFrame[0];
			int top  = videoFrame[1];

			rlpVideo = ViewUtils.createLayoutParams(videoFrame[2], videoFrame[3]);
			// An x or y of -1 centers the player on that axis instead of setting a margin; {-1,
			// -1, w, h} centers it both ways.
			if(left == -1) {
				rlpVideo.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}else{
				rlpVideo.leftMargin = left;
			}
			if(top == -1) {
				rlpVideo.addRule(RelativeLayout.CENTER_VERTICAL);
			}else{
				rlpVideo.topMargin  = top;
			}
		}
	}

	/**
	 * 销毁视频
	 */
	protected void destroyVideoPlayer() {
		VideoPlayerView videoPlayerView = Player.getVideoPlayerView();
		if(videoPlayerView == null){
			return;
		}
		// The view is released and detached before Player drops it, so the next createVideoPlayer
		// builds a fresh view.
		videoPlayerView.release();
		ActivityUtils.removeFromParent(videoPlayerView);
		videoPlayerView.stopPlayback();
		Player.setVideoPlayerView(null);
	}

	/**
	 * google play 商店活动关闭事件
	 */
	public void onGooglePlatStoreClose() {
		SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_STORE_CLOSE,
				this.isFinishing(), this.activityId);
	}

	/**
	 * A plain flag set by callers; nothing in this class reads it.
	 */
	public boolean isVideoPlayFinished() {
		return videoPlayFinished;
	}

	public void setVideoPlayFinished(boolean videoPlayFinished) {
		this.videoPlayFinished = videoPlayFinished;
	}
}
