/*
 * Shows the user's current points and the point cost of removing ads, and both buttons open
 * JarLib's offer wall. onCreate parses the cost from MainApplication.notShowAdScroce before
 * building the views. onResume asks JarLib for the points each time the screen returns;
 * getUpdatePoints or getUpdatePointsFailed then refresh the display. The total is also copied into
 * MainActivityNew.totalScore and saved to preferences.
 */
package cn.bririrel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bririrel.MainApplication;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.log.Logs;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;

public class AdGetActivity extends BaseActivity {
	TextView mCurPointsTextView;	//current points
	private MainApplication mainApplication;
	private Context that;
	private int adScroceInt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adget);
		mainApplication = (MainApplication)getApplicationContext();
		that = this;
		String adScroce=mainApplication.notShowAdScroce();
		adScroceInt=0;
		// Parsing comes before initView, which reads adScroceInt for the button label. Any
		// failure, including a missing parameter, leaves 0: "300" gives a label of 300金币, "abc"
		// gives 0金币. totalScore is still 0 then, so the points view starts at 0.
		try {
			adScroceInt=Integer.valueOf(adScroce);
		} catch (Exception e) {
			adScroceInt=0;
		}
		
		// 初始化
		initView();
		initAction();
		initData(); 
		TextView hiTextView=(TextView) findViewById(R.id.tvPointtishi);
		if(MainActivityNew.isShowAd){
			hiTextView.setText("不满足去广告");	
		}else{
			hiTextView.setText("已去除全部广告");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JarLib.getPoints(AdGetActivity.class,AdGetActivity.this);
	}
	
	private boolean isDestory = false;
	private	int totalScore = 0;
	private int searchScore = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestory = true;
	};
	
	@Override
	public void initView() {
		
		Button backButton = (Button) this.findViewById(R.id.head_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();//退出
			}
		});
		mCurPointsTextView = (TextView) findViewById(R.id.current_point_tv);
		
		Button mGetPointsButton = (Button) findViewById(R.id.get_point_btn);
		Button mRemoveAdButton= (Button) findViewById(R.id.remove_ad_btn);
		mRemoveAdButton.setText(adScroceInt+"金币");
		mCurPointsTextView.setText(totalScore +"");
		
		mGetPointsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JarLib.showOffers(that);
			}
		});
		
		mRemoveAdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JarLib.showOffers(that);
			}
		});
		
	}

	public void getUpdatePoints(String arg0, int arg1) {
		Logs.e("jsx==获取积分成功===", arg1+"");
		totalScore = arg1;
		
		MainActivityNew.totalScore = totalScore;
		// After onDestroy the static score is still updated, but preferences and views are left
		// alone.
		if(!isDestory){
			SharedPreferences spt = getSharedPreferences("ad_on_off", MODE_PRIVATE);
			// Saved under key ad_scroce in the ad_on_off file, replacing any earlier value; commit
			// writes synchronously.
			spt.edit().putInt("ad_scroce", totalScore).commit();
			if(mCurPointsTextView != null) mCurPointsTextView.setText(totalScore + "");
		}
	}
	
	public void getUpdatePointsFailed(String arg0) {
		Logs.e("jsx==获取积分失败===", arg0+"");
		if(mCurPointsTextView != null) mCurPointsTextView.setText("获取积分失败");
	}

}
