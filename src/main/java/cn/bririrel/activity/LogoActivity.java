/*
 * Splash screen that decides how the app starts. onCreate records the screen size and checks
 * connectivity: with no active network it opens MainActivityNew at once with a "nonet" extra.
 * Otherwise a background thread fetches a JSON configuration. It sets the application clock from
 * the response's Date header and stores a title-to-URL map in MainApplication. The thread then
 * posts MSG_DONE or MSG_CONCENT_ERROR to mHandler, which runs on the main thread and either opens
 * the main screen or shows a blocking error dialog. finish() clears mIsActivityAlive, so messages
 * that arrive after the activity is finishing are ignored.
 */
package cn.bririrel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtato.command.AbstractCommand;
import cn.ixtato.command.ICallBack;
import cn.ixtato.command.index.VodNewIndexCommand;
import cn.ixtato.constants.Variables;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.beans.PathUrl;
import cn.bririrel.beans.index.CategoryListBean;
import cn.bririrel.beans.index.VodNewIndexBean;
import cn.bririrel.log.Logs;
import cn.bririrel.services.MainService;
import cn.bririrel.video.gkk.R;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LogoActivity extends Activity{
	private static final int	MSG_DONE						= 1;
	private static final int	MSG_UPDATE						= 2;
	private static final int	MSG_AD_SHOWN					= 3;
	private static final int	MSG_CONCENT_ERROR				= 4;
	private static final int	MSG_SHOW_UPDATE_PICTURE = 5;
	private static final int	MSG_ANIMATION_DONE				= 6;
	private static final int	MSG_AD_TIMEOUT					= 1500;
	private static final long	ALPHA_ANIMTION_TIME				= 20;
	private static final long	UPDATE_ANIMTION_TIME			= 800;
	private ImageView	mLogoImageView;
	private TextView	mAdTimeNotifyTextView;
	private boolean			mIsAnimDone							= false;
	private boolean			mIsUpdateDone						= false;
	private String			mVersionsUrl						= null;
	private String			mVersionsInfo						= null;
	private boolean			mIsActivityAlive						= true;
	private boolean			adLoadTimeOut				= false;
	protected MainApplication mMainApplication;
	
	@SuppressLint("HandlerLeak")
	private Handler					mHandler							= new Handler(){
		// Runs on the thread that created the activity, so the UI calls made from here do not need
		// their own thread switch.
		@Override
		public void handleMessage(Message msg)
		{
			//如果activity不是active状态那么什么都不做了
			if(!mIsActivityAlive) return;
			switch(msg.what)
			{
			case MSG_DONE:
					handleDoneMessage();
					return;
			case MSG_CONCENT_ERROR:
				setDialog("系统提示", "网络连接错误，请稍后重试!");
				return;
			// Only sets the flag; unlike the other cases it falls through to super.handleMessage.
			case MSG_AD_TIMEOUT:
				Logs.e("jsx==Logoactivity","MSG_AD_TIMEOUT");
				adLoadTimeOut = true;
				break;
			}
			super.handleMessage(msg);
		}
	};
	//记录Activity是否已经被销毁
	private boolean mIsDestory = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		// Reset explicitly so that a recreated instance starts without a stale timeout.
		adLoadTimeOut=false;
	
		mMainApplication=(MainApplication)getApplication();
		MobclickAgent.updateOnlineConfig(this);
		// Must come after mMainApplication is assigned, because the network thread started from
		// here writes into it.
		getBasePath();
		DisplayMetrics dms = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dms);
	    Variables.screenW=dms.widthPixels;
	    Variables.screenH=dms.heightPixels;
	}
	
	/**
	 * Only the active network is checked; null or unavailable skips the configuration fetch
	 * entirely and goes straight to the main screen.
	 */
	private void getBasePath() {
		ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			Logs.e("jsx=getBasePath", "info == null");
			Intent it=new Intent();
			it.putExtra("nonet", true);
			it.setClass(LogoActivity.this, MainActivityNew.class);
			startActivity(it);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			LogoActivity.this.finish();
		} else {
			GetPath();
		}
	}
	private void GetPath() {
		// Plain thread because the request blocks; every outcome is reported back through mHandler
		// rather than touching the UI here.
		Thread thread = new Thread() {
			
			@Override
			public void run() {
			
				try {
					HttpParams httpParams = new BasicHttpParams();
					// 设置连接超时和 Socket 超时
					httpParams
							.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					// Both the connect and socket-read limits are 10000 ms, i.e. 10 s each, so a
					// dead server ends in the catch block and the error dialog.
					httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

                    final String upurl = "http://serv.cbox.ixtato.cn/json/qita/yidongzhupeizhi/index.json";
					HttpClient httpClient = new DefaultHttpClient(httpParams);

					HttpPost fastPostMethod = new HttpPost(upurl);
					HttpResponse httpResponse = httpClient.execute(fastPostMethod);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					    String time1 = null;
					    // If several date headers come back, the last one wins; if none come back,
					    // time1 stays null, parse throws, and the catch reports a connection
					    // error.
					    Header[] headers = httpResponse.getHeaders("date");
					    for(Header header : headers){
					    	time1 = header.getValue();
					    }
					    //转成秒数
					    SimpleDateFormat sdf =  new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.UK);
						Date netDate = sdf.parse(time1);
						// Stored in whole seconds with the remainder truncated, e.g. 12345678 ms
						// becomes 12345 s.
						mMainApplication.setCurTime((netDate.getTime()/1000));
					    mMainApplication.timerClock();
						String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					
						List<PathUrl> mPathUrls=PathUrl.convertFromJsonObject(result);
						// Keyed by title, so a repeated title overwrites the earlier URL.
						HashMap<String,String> paths=new HashMap<String, String>();
						Logs.e("jsx==logo=GetPath==", "getPathDone");
						// A null parse result is treated the same as an HTTP failure.
						if (mPathUrls!=null) {
							for (PathUrl pathUrl : mPathUrls) {
								paths.put(pathUrl.getTitle(), pathUrl.getUrl());
							}
							mMainApplication.setPaths(paths);
							Logs.e("jsx==logo=GetPath==paths==", "getPathDone"+paths.get("tjindex_url"));
						    // Paths are stored before MSG_DONE is posted, so the main screen can
						    // read them as soon as it starts.
						    mHandler.sendEmptyMessage(MSG_DONE);
						}else{
							Message msg=mHandler.obtainMessage(MSG_CONCENT_ERROR);
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg=mHandler.obtainMessage(MSG_CONCENT_ERROR);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg=mHandler.obtainMessage(MSG_CONCENT_ERROR);
					mHandler.sendMessage(msg);
				}
			}

		};
		thread.start();
	}
	/**
	 * Queues the index command at the front of MainService's tasks and scans the returned
	 * categories for one whose title equals the literal. The first match is stored in
	 * MainApplication and the main screen is opened; if there is no match, or the result is null,
	 * nothing happens.
	 */
	protected void handleBaseUrlDone(String jilupianurl) {
		Logs.e("jsx===jilupianurl==11111=",jilupianurl+"");
		VodNewIndexCommand indexCommand=new VodNewIndexCommand(jilupianurl);
		indexCommand.addCallBack("VodErJiCallBack", new ICallBack<VodNewIndexBean>() {

			@Override
			public void callBack(AbstractCommand<VodNewIndexBean> command,
					VodNewIndexBean result, Exception ex) {
			
				// mIsDestory guards against opening a screen after this activity has already
				// finished.
				if(!mIsDestory&&result!=null) {
					List<CategoryListBean> mCategoryListBeans=result.getmCategoryListBeans();
					for (int k = 0; k < mCategoryListBeans.size(); k++) {
						CategoryListBean mCategoryListBean=mCategoryListBeans.get(k);
						Logs.e("jsx===jilupianurl==", mCategoryListBean.getListUrl()+"");
						if (mCategoryListBeans.get(k).getTitle()!=null&&mCategoryListBeans.get(k).getTitle().equals("记录片")) {

							Logs.e("jsx===jilupianurl==", mCategoryListBean.getListUrl()+"");
							mMainApplication.setJiluBean(mCategoryListBean);
							handleDoneMessage();
							return;
						}
					}
				}
			}
		});
		MainService.addTaskAtFirst(indexCommand);
	
	}
	/**
	 * Shared by the success message and the category callback; it finishes the splash so that Back
	 * does not return to it.
	 */
	private void handleDoneMessage() {
        Intent it=new Intent();
		it.setClass(LogoActivity.this, MainActivityNew.class);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		LogoActivity.this.finish();
	}
	/**
	 * Unlike getBasePath, this treats any non-null network info as usable and shows the no-network
	 * dialog itself.
	 */
	private boolean checkNet()
	{
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectManager.getActiveNetworkInfo();
		if(info != null) newWorkOK = true;
		if(!newWorkOK) setDialog("网络提示", "暂无网络");
		return newWorkOK;
	}
	private void setDialog(String head, String content)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the close button is the only way out, and that button finishes the
		// activity.
		builder.setCancelable(false);
		builder.setTitle(head).setMessage(content).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				closeActivity();
			}
		}).show();
	}
	private void closeActivity()
	{
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		mIsDestory=true;
		mIsActivityAlive=false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLogoImageView != null) {
			// Detaching the drawable callback stops the drawable from keeping the view and this
			// activity reachable.
			if(mLogoImageView.getDrawable() != null) mLogoImageView.getDrawable().setCallback(null);
			mLogoImageView.setImageDrawable(null);
			mLogoImageView = null;
		}
		mMainApplication=null;
		mVersionsUrl		= null;
		mVersionsInfo		= null;
	}
}
