/*
 * Base for the app's support-library fragments. onCreate applies the saved language choice to the
 * resources. onCreateView prepares a screen wake lock and removes the host's title bar. The class
 * also supplies empty init/refresh hooks, network checks and a startActivity that adds a fade
 * transition. Because onCreateView here returns null, a fragment shows content only if a subclass
 * overrides it.
 */
package cn.bririrel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.bririrel.MainApplication;
import cn.bririrel.video.gkk.R;

import java.util.Locale;

public class BaseFragment extends Fragment {
	protected Fragment mFragment;
	protected MainApplication application;
	protected ProgressDialog dialog;
	protected PowerManager.WakeLock mWakeLock;
	protected Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		//语言切换功能
		SharedPreferences spt=getActivity().getSharedPreferences("language",Context.MODE_PRIVATE);
		// Only the value "1" selects English; a missing key reads as the empty default and, like
		// any other value, selects Simplified Chinese.
		String isEnglist = spt.getString("locale_on_off", "");
		if (isEnglist.equals("1")) {
			//切换为英文  
			Resources res = getResources();
			Configuration config = res.getConfiguration();
			config.locale = Locale.ENGLISH;
			DisplayMetrics dm = res.getDisplayMetrics();
			res.updateConfiguration(config,dm);
		} else {
			//切换为中文;
			Resources res = getResources();
			Configuration config = res.getConfiguration();
			config.locale = Locale.SIMPLIFIED_CHINESE;  //设置中文
			DisplayMetrics dm = res.getDisplayMetrics();
			res.updateConfiguration(config,dm);
		}
	

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The wake lock is only created here, not acquired; holding and releasing it through
		// mWakeLock is left to subclasses.
		PowerManager pm = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		// 保持屏幕唤醒 
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);

		return null;

	}

	protected void initView() {
		mFragment = this;

	}

	protected void initData() {

	}

	protected void initAction() {

	}

	protected void refresh(Object... param) {

	}

	protected String getResString(int id) {
		return getActivity().getResources().getString(id);
	}

	protected boolean isNetWork() {
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager.getActiveNetworkInfo() != null) {
			newWorkOK = true;
		}
		return newWorkOK;
	}

	protected boolean checkNetWork() {
		boolean newWorkOK = false;
		Context context = getActivity();
		// Returns false when the fragment has no activity, as before attach or after detach; no
		// dialog is shown in any case.
		if (context != null) {
			ConnectivityManager connectManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectManager.getActiveNetworkInfo() != null) {
				newWorkOK = true;
			}
		}

		return newWorkOK;
	}

	/**
	 * isMustNet has no effect here: the result matches isNetWork, and unlike BaseActivity no
	 * settings dialog appears.
	 */
	protected boolean checkNetWork(boolean isMustNet) {
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager.getActiveNetworkInfo() != null) {
			newWorkOK = true;
		}
		return newWorkOK;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applies the alpha_in enter and hold exit animations to the host activity right after the
		// launch request.
		getActivity().overridePendingTransition(R.anim.alpha_in,R.anim.hold);
	}

	
}
