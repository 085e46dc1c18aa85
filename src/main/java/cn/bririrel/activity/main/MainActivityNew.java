/*
 * Runs the app's main screen: a four-button RadioGroup whose selection swaps fragments inside
 * R.id.Container, plus a feedback button and a recommend-app button. onCreate starts the web and
 * download services and reads remote settings from MainApplication and the "ad_on_off" preferences
 * to decide whether ads show. It then sets up the ad library, binds MainService, wires the views
 * and checks the first tab, which runs onCheckedChanged and placeView. onResume sometimes shows an
 * ad popup or a rating prompt, and the points callbacks write the score back to preferences for
 * the next launch. Back must be pressed twice to leave, and onDestroy unbinds the service and
 * releases the image cache and ad library.
 */
package cn.bririrel.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ixtato.bitmap.FinalBitmap;
import cn.ixtato.constants.Variables;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.more.DownLoadMrgActivity;
import cn.bririrel.fragment.CatFragment;
import cn.bririrel.fragment.MainFragment;
import cn.bririrel.fragment.SearchFragment;
import cn.bririrel.fragment.SettingFragment;
import cn.bririrel.log.Logs;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.server.WebService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Locale;

/**
 * Acts as its own tab listener. The fields mix view references, values parsed from MainApplication
 * settings in onCreate, and state that placeView keeps between tab switches.
 */
public class MainActivityNew extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rgMain;
	private Context that;
	public String ex_page;
	private RadioButton rbChannelPage;
	private RadioButton rbSearchPage;
	private RadioButton rbCollectPage;
	private RadioButton rbSettingPage;
	private ImageButton mFeedBackImageButton;
	private int tryLiveRestrictCount = 0;
	private int mFragmentPreIndex = 0;
	private ImageButton mRecommendAppImageButton;
	/**
	 * Static, so every instance of this class shares them. totalScore is seeded from preferences
	 * in onCreate and replaced by getUpdatePoints.
	 */
	public static int totalScore = 0;
	public static boolean isShowAd = false;
	/**
	 * Set back to true when p2pHandler receives MSG_CLICK.
	 */
	private Boolean mCanClickBoolean = true;
	private MainApplication mMainApplication;
	private RadioButton exRadioButton;
	private String mNewHeaderUrl;
	private String showRecApp;
	private int cpCount;
	private static final int MSG_CLICK = 55523;
	private static final int MSG_CLICK_DURATION = 800;
	private static final int NOTIFY = 9527;
	private static final int MOBLIESTATIC = 9528;
	private static final int STOP_P2P_DEALAY = 9529;

	/**
	 * Created while the activity is constructed on the UI thread, so it uses the main looper. Only
	 * MSG_CLICK is handled here; any other code goes to the default handler.
	 */
	private Handler p2pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLICK:
				mCanClickBoolean = true;
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	private String mCurrentFragmentTag;
	/**
	 * Used by bindMainService. onServiceConnected casts the binder to MainServiceBinder, so
	 * MainService must return that type or the cast throws ClassCastException. The binding is
	 * released in onDestroy.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MainService.MainServiceBinder serviceBinder = (MainService.MainServiceBinder) service;
			serviceBinder.getService();
		}
	};
	private boolean isShowRecApp = false;
	/**
	 * Chooses what the recommend-app button opens: "0" shows offers, "1" shows more apps, and any
	 * other value does nothing.
	 */
	private String recAp = "1";
	int adScroceInt = 0;
	/**
	 * Stays -1 when the configured home-page ad position is missing or is not a number.
	 */
	private int adPosition = -1;
	private boolean isDownloadAtOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		mMainApplication = (MainApplication) this.getApplication();
		that = this;
		// Any exception while starting the web and download services is swallowed, so the screen
		// still opens.
		try {
			intent = new Intent(that, WebService.class);
			startService(intent);

			Intent downintent = new Intent(that, DownloadService.class);
			startService(downintent);
		} catch (Exception e) {

		}
		UmengUpdateAgent.forceUpdate(that);

		mMainApplication = (MainApplication) this.getApplication();
		showRecApp = mMainApplication.recStats();
		String adScroce = mMainApplication.notShowAdScroce();
		SharedPreferences spt = that.getSharedPreferences("ad_on_off", Context.MODE_PRIVATE);
		int dbScroce = spt.getInt("ad_scroce", 0);
		totalScore = dbScroce;
		String pid = mMainApplication.getPaths().get("dianbo_url") + "pid=";
		spt.edit().putString("pidhead", pid).commit();

		// Worked example: a stored score of 30 and a threshold of "50" give 30 < 50, so isShowAd
		// is true. A threshold that fails to parse becomes 0, and any non-negative stored score
		// then turns ads off.
		adScroceInt = 0;
		try {
			adScroceInt = Integer.valueOf(adScroce);
		} catch (Exception e) {
			adScroceInt = 0;
		}
		// Ads are shown until the stored score reaches the configured threshold
		if (dbScroce >= adScroceInt) {
			isShowAd = false;
		} else {
			isShowAd = true;
		}
		// Integer.valueOf throws on null or non-numeric text, so cpCount falls back to 5.
		// searchScore and adPosition below fall back to 0 and -1 the same way.
		try {
			cpCount = Integer.valueOf(mMainApplication.cpOnresumeRandom());
		} catch (Exception e) {
			cpCount = 5;
			e.printStackTrace();
		}

		try {
			searchScore = Integer.valueOf(mMainApplication.searchPoint());
		} catch (Exception e) {
			searchScore = 0;
		}
		try {
			adPosition = Integer.valueOf(mMainApplication.shouyeAdPosition());
		} catch (Exception e) {
			adPosition = -1;
		}
		// Checks null first, so a missing setting means false; only the exact text "1" turns it
		// on.
		if (mMainApplication.isDownloadAtOnce() != null
				&& mMainApplication.isDownloadAtOnce().equals("1")) {
			isDownloadAtOnce = true;
		} else {
			isDownloadAtOnce = false;
		}
		Logs.e("jsx==cpCount==", cpCount + "");
		// The order of these calls matters. isShowAd must be set before initAd, which loads ad
		// content only when it is true. initView must come before initAction, which attaches
		// listeners to those views. initAction must come before initData, whose setChecked on the
		// first tab fires onCheckedChanged to place the first fragment.
		initAd();
		bindMainService();
		initView();

		initAction();
		initData();

	}

	private void initAd() {
		try {
			// Skipped when the library reports it is already set up, so recreating the activity
			// does not run init again. When isShowAd is false, only the base init runs, and
			// failures are swallowed.
			if (!JarLib.adInited()) {
				JarLib.init(this, "YOUR_AD_APP_KEY",
						"addex13.jar", "");
				if (isShowAd) {
					JarLib.initADInfo();
					JarLib.initFunAd(this);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only the exact value "1" under "locale_on_off" selects English. A missing key reads as the
	 * empty string and falls through to simplified Chinese. The configuration of this activity's
	 * Resources is changed in place.
	 */
	private void initLanguage() {

		SharedPreferences spt = getSharedPreferences("setting_on_off",
				Context.MODE_PRIVATE);
		String localeOnOff = spt.getString("locale_on_off", "");
		if (localeOnOff.equals("1")) {
			Resources res = getResources();
			android.content.res.Configuration config = res.getConfiguration();
			config.locale = Locale.ENGLISH;
			DisplayMetrics dm = res.getDisplayMetrics();
			res.updateConfiguration(config, dm);
		} else {
			Resources res = getResources();
			android.content.res.Configuration config = res.getConfiguration();
			config.locale = Locale.SIMPLIFIED_CHINESE;
			DisplayMetrics dm = res.getDisplayMetrics();
			res.updateConfiguration(config, dm);
		}
	}

	private void initView() {
		rgMain = (RadioGroup) this.findViewById(R.id.rgMain);
		rbChannelPage = (RadioButton) this.findViewById(R.id.rbChannel);
		rbSearchPage = (RadioButton) this.findViewById(R.id.rbSearch);
		rbCollectPage = (RadioButton) this.findViewById(R.id.rbCollect);
		rbSettingPage = (RadioButton) this.findViewById(R.id.rbSetting);
		mFeedBackImageButton = (ImageButton) findViewById(R.id.recommend_image_button);
		mRecommendAppImageButton = (ImageButton) findViewById(R.id.recommend_image_button_app);
		if (isShowRecApp) {
			mRecommendAppImageButton.setVisibility(View.VISIBLE);
		} else {
			mRecommendAppImageButton.setVisibility(View.GONE);
		}
	}

	private void initData() {
		DisplayMetrics dms = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dms);
		// Publishes the screen size through the shared Variables fields.
		Variables.screenW = dms.widthPixels;
		Variables.screenH = dms.heightPixels;
		rbChannelPage.setChecked(true);
		// When the starting intent carries "nonet" as true, the user is sent straight on to
		// DownLoadMrgActivity and the flag is passed along.
		if (this.getIntent().getBooleanExtra("nonet", false)) {
			Intent intent = new Intent();
			intent.putExtra("nonet", true);
			intent.setClass(that, DownLoadMrgActivity.class);
			startActivity(intent);
		}
	}

	private void initAction() {
		rgMain.setOnCheckedChangeListener(this);
		mFeedBackImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(that);
				agent.startFeedbackActivity();
			}
		});
		mRecommendAppImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recAp.equals("0")) {
					JarLib.showOffers(that);
				} else if (recAp.equals("1")) {
					JarLib.showMore(that);
				}
			}
		});
	}

	private void bindMainService() {
		Intent mainServiceIntent = new Intent(this, MainService.class);
		bindService(mainServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MainActivityNew.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logs.e("jsx==MainActivity", "onResume");
		MobclickAgent.onResume(MainActivityNew.this);
		JarLib.getPoints(MainActivityNew.class, MainActivityNew.this);
		// The current time is used as a cheap random source for occasional popups
		if (mMainApplication.isShowCpAd() && System.currentTimeMillis() % 5 == 0
				&& isShowAd) {
			// With the millisecond clock, this check passes on roughly one resume in five, and
			// only when the application allows popup ads and isShowAd is true. The popup is made
			// non-cancelable so Back cannot dismiss it.
			JarLib.showPopDialog(MainActivityNew.this);
			Dialog dialog = JarLib.getPopDialog();
			if (dialog != null) {
				dialog.setCancelable(false);
			}
		} else {
			// Reached only when the popup branch is not taken; the % 101 test passes on about one
			// resume in 101.
			if (StringTools.isEqualOne(mMainApplication.isShowRemoveAd())
					&& System.currentTimeMillis() % 101 == 0) {
				SharedPreferences spt = that.getSharedPreferences("ad_on_off",
						Context.MODE_PRIVATE);
				// Worked example: with a configured limit of "3", the stored counter becomes 1, 2
				// and 3 over three prompts, and the next qualifying resume shows nothing because 3
				// < 3 fails. A limit that does not parse stays 0, so the prompt never shows.
				int count = spt.getInt("market", 0);
				String countString = mMainApplication.haopingDialog();
				Logs.e("jsx=countString=", countString + "");
				Logs.e("jsx=count=", count + "");
				int setCount = 0;
				try {
					setCount = Integer.valueOf(countString);
				} catch (Exception e) {
				}
				if (count < setCount) {
					count++;
					spt.edit().putInt("market", count).commit();
					showMarketDialog();
				}
			}
		}
	}

	private Intent intent;

	/**
	 * The positive button only dismisses the dialog. The negative button stores Integer.MAX_VALUE
	 * as the counter, so count < setCount in onResume can no longer pass, then opens the intent
	 * built by StringTools.getIntent.
	 */
	private void showMarketDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(that);
		builder.setCancelable(true);
		builder.setTitle(R.string.quit_hit)
				.setMessage("给软件好评将获得更多资源和高清线路")
				.setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton("给好评去", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences spt = that.getSharedPreferences(
								"ad_on_off", Context.MODE_PRIVATE);
						spt.edit().putInt("market", Integer.MAX_VALUE).commit();
						Intent intent = StringTools.getIntent(MainActivityNew.this);
						MainActivityNew.this.startActivity(intent);

					}
				}).show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		Logs.e("jsx==onCheckedChanged", "onCheckedChanged");
		// All four backgrounds are reset before the chosen one is painted blue, so only the
		// selected tab stays highlighted. exRadioButton records that tab.
		initBottomBtn();
		if (checkId == rbChannelPage.getId()) {
			placeView("channel");
			exRadioButton = rbChannelPage;
			rbChannelPage
					.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (checkId == rbSearchPage.getId()) {
			placeView("search");
			exRadioButton = rbSearchPage;
			rbSearchPage
					.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (checkId == rbCollectPage.getId()) {
			placeView("collect");
			exRadioButton = rbCollectPage;
			rbCollectPage
					.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (checkId == rbSettingPage.getId()) {
			placeView("setting");
			exRadioButton = rbSettingPage;
			rbSettingPage
					.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

	private void initBottomBtn() {
		rbChannelPage.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		rbSearchPage.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		rbCollectPage.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		rbSettingPage.setBackgroundColor(getResources().getColor(
				R.color.transparent));
	}

	/**
	 * exFragment is the fragment currently shown in R.id.Container; placeView hides it before
	 * showing another.
	 */
	private Fragment exFragment = null;
	private MainFragment mChannelFragment = null;
	private CatFragment mCatFragment = null;
	private SearchFragment mSearchFragment = null;
	private SettingFragment mSettingFragment = null;

	private boolean isNeedReload = false;

	/**
	 * Finds the fragment by tag or creates it, then adds or shows it and hides the previous one in
	 * a single transaction. Tags map to tab indexes: channel 0, search 1, collect 2, setting 3.
	 * "search" creates a CatFragment and "collect" creates a SearchFragment. Commits use
	 * commitAllowingStateLoss, which does not throw if the activity state was already saved.
	 */
	private void placeView(String tag) {

		Fragment fragment = null;
		fragment = getSupportFragmentManager().findFragmentByTag(tag);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		int fragmentCurIndex = 0;

		// When the tag is already in the fragment manager, the existing fragment is reused and
		// only the tag and index are recorded.
		if (fragment == null) {
			if (tag.equals("channel")) {
				mCurrentFragmentTag = "channel";
				fragmentCurIndex = 0;
				mChannelFragment = new MainFragment();
				fragment = mChannelFragment;

			} else if (tag.equals("search")) {
				mCurrentFragmentTag = "search";
				fragmentCurIndex = 1;
				mCatFragment = new CatFragment();
				fragment = mCatFragment;

			} else if (tag.equals("collect")) {
				mCurrentFragmentTag = "collect";
				fragmentCurIndex = 2;
				mSearchFragment = new SearchFragment();
				fragment = mSearchFragment;
			} else if (tag.equals("setting")) {
				mCurrentFragmentTag = "setting";
				fragmentCurIndex = 3;
				mSettingFragment = new SettingFragment();
				fragment = mSettingFragment;
			}
		} else {
			Logs.e("jsx==placeView", "fragment !!== null");
			if (tag.equals("channel")) {
				mCurrentFragmentTag = "channel";
				fragmentCurIndex = 0;
			} else if (tag.equals("search")) {
				mCurrentFragmentTag = "search";
				fragmentCurIndex = 1;
			} else if (tag.equals("collect")) {
				mCurrentFragmentTag = "collect";
				fragmentCurIndex = 2;
			} else if (tag.equals("setting")) {
				mCurrentFragmentTag = "setting";
				fragmentCurIndex = 3;
			}

		}

		// Slide in the direction of the selected tab
		if (fragmentCurIndex != mFragmentPreIndex) {
			// Worked example: going from collect (2) to channel (0) gives 2 > 0, so the new page
			// slides in from the left. Selecting the same index sets no animation.
			if (mFragmentPreIndex > fragmentCurIndex) {

				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {

				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}

		}

		// Updated before committing, so the next switch compares against this tab.
		mFragmentPreIndex = fragmentCurIndex;
		Logs.e("jsx==tags====", "tag===" + tag);
		// First placement: there is nothing to hide, so the fragment is simply added. If it is
		// already added, the empty transaction is just committed.
		if (exFragment == null) {
			exFragment = fragment;
			try {
				if (!fragment.isAdded()) {

					fragmentTransaction.add(R.id.Container, fragment, tag)
							.commitAllowingStateLoss();
				} else {
					Logs.e("jsx==exFragment == null==",
							"fragmentTransaction.commitAllowingStateLoss()");
					fragmentTransaction.commitAllowingStateLoss();
				}

			} catch (Exception e) {
			}
		} else if (exFragment != fragment) {
			Logs.e("jsx==exFragment != fragment", "exFragment != fragment");
			// Later placements hide the previous fragment and then either add the new one or show
			// it again. The collect tab's SearchFragment gets initData called each time it is
			// shown again.
			if (!fragment.isAdded()) {
				Logs.e("jsx==isAdded==", "false");
				fragmentTransaction.hide(exFragment)
						.add(R.id.Container, fragment, tag)
						.commitAllowingStateLoss();
			} else {
				Logs.e("jsx==isAdded==", "true");
				fragmentTransaction.hide(exFragment).show(fragment)
						.commitAllowingStateLoss();
				if (fragment == mSearchFragment) {
					mSearchFragment.initData();
				}
			}
			// Remembered so the next switch knows what to hide. Picking the fragment already shown
			// matches neither branch, so its transaction is never committed.
			exFragment = fragment;
		}

	}

	/**
	 * -1 means no Back press is pending; otherwise it holds the time of the last press in
	 * milliseconds.
	 */
	private long mPreviousTime = -1;
	private int searchScore = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = true;
		// Back must be pressed twice within three seconds to exit
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Worked example: presses at 1000 ms and 2500 ms differ by 1500, which is under 3000,
			// so the activity finishes. A second press at 5000 ms differs by 4000, so it becomes
			// the new first press and the toast shows again.
			if (mPreviousTime == -1) {
				mPreviousTime = System.currentTimeMillis();
				DialogUtils.getInstance().showToast(this, R.string.exit_cbox);
			} else {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - mPreviousTime) < 3000) {
					mPreviousTime = -1;
					// Before finishing, the image cache is released and the application's
					// timerStatus flag is set. Fragment and button references are dropped, and
					// pending STOP_P2P_DEALAY messages are removed from the handler.
					FinalBitmap.create(getApplicationContext()).onDestroy();
					mMainApplication.timerStatus = true;
					mChannelFragment = null;
					mSettingFragment = null;
					mSearchFragment = null;
					mCatFragment = null;
					exFragment = null;

					p2pHandler.removeMessages(STOP_P2P_DEALAY);
					exRadioButton = null;
					finish();
				} else {
					mPreviousTime = currentTime;
					DialogUtils.getInstance()
							.showToast(this, R.string.exit_cbox);
				}
			}
		} else {
			// Other keys keep their default handling, while Back itself is always consumed by
			// returning true.
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Unbinds the connection made by bindMainService, then stops pending image tasks, releases
		// the image cache and closes the ad library.
		unbindService(mServiceConnection);
		FinalBitmap.create(getApplicationContext()).exitTasksEarly(true);
		FinalBitmap.create(getApplicationContext()).onDestroy();
		JarLib.close();
		super.onDestroy();
		// Set after teardown, so a late getUpdatePoints call still updates totalScore but no
		// longer writes preferences.
		isDestory = true;
	}

	private boolean isDestory = false;

	/**
	 * Stores the reported points in the static totalScore and, while the activity is alive, saves
	 * them as "ad_scroce". onCreate reads that value back to compare against the ad threshold.
	 */
	public void getUpdatePoints(String message, int points) {
		Logs.e("jsx==获取积分成功===", points + "");
		MainActivityNew.totalScore = points;
		if (!isDestory) {
			SharedPreferences spt = that.getSharedPreferences("ad_on_off", Context.MODE_PRIVATE);
			spt.edit().putInt("ad_scroce", MainActivityNew.totalScore).commit();
		}
	}

	/**
	 * A failure only logs the message; totalScore and the stored score keep their previous values.
	 */
	public void getUpdatePointsFailed(String message) {

		Logs.e("jsx==获取积分失败===", message + "");
	}
}
