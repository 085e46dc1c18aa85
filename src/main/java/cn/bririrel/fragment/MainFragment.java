/*
 * Shows a catalogue screen built from two network requests. The first request fetches an index
 * from the "newdianbo_url" path and looks for the category whose title matches the jilupian_title
 * string. The second fetches that category's list, which fills a grid with a rotating banner
 * header. Both commands go to the front of the MainService queue, and each callback checks
 * mIsDestory before touching the fragment. An ad placeholder can be inserted into itemList at
 * adPosition, either at once or through handler retries every 10 seconds.
 */
package cn.bririrel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtato.command.AbstractCommand;
import cn.ixtato.command.ICallBack;
import cn.ixtato.command.index.VodErJiCommand;
import cn.ixtato.command.index.VodNewIndexCommand;
import cn.ixtato.views.CircleFlowIndicator;
import cn.ixtato.views.HeaderGridView;
import cn.ixtato.views.ViewFlow;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.BaseFragment;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.adapter.rec.RecRightSectionAdapter;
import cn.bririrel.adapter.rec.RecViewFlowAdapter;
import cn.bririrel.beans.index.CategoryListBean;
import cn.bririrel.beans.index.ChannelTypeBean;
import cn.bririrel.beans.index.VodErjiBean;
import cn.bririrel.beans.index.VodErjiItemBean;
import cn.bririrel.beans.index.VodNewIndexBean;
import cn.bririrel.log.Logs;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.ImageRecycleListener;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.a.lib.LibAdInfo;
import com.lemon.android.animation.LemonAnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragment  extends BaseFragment{

	
	private static final int DFDEALAY = 1003;
	private static final int MSG_CAL_CACHE_MEMORY_SIZE = 1;
	private static final int MSG_CLEAR_CACHE_MEMORY_SIZE = 2;
	private static final int WSDEALAY = 1002;

	private static final int YSDEALAY  = 1001;
	
		
	private RecRightSectionAdapter recAdapter;
	/**
	 * Set in onDestroy; the network callbacks and the handler check it so that late results are
	 * ignored once the fragment is gone.
	 */
	private boolean mIsDestory = false;
	private List<VodErjiItemBean> bigItemList ;
	private List<VodErjiItemBean> itemList ;
	private VodErjiBean mVodErjiBean;

	private TextView mViewFlowTitle;
	private String mNewHeaderUrl;


	private boolean isDownloadAtOnce = false;

	Handler handler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Retries every 10 seconds until ad info is available or the fragment is destroyed,
			// then inserts one ad placeholder at adPosition.
			case YSDEALAY:					
				VodErjiItemBean adItemBean = new VodErjiItemBean();
				LibAdInfo adInfo=JarLib.getAdInfo();	
				if(null == adInfo){					
					handler.sendEmptyMessageDelayed(YSDEALAY, 10000);
				}else{
					Logs.e("jsx==convertFromJsonObject=adPosition==", adPosition+"");
					adItemBean.setAd(true);					
					// Inserting shifts later items one place to the right; an adPosition equal to
					// the list size appends the placeholder at the end.
					itemList.add(adPosition, adItemBean);
				}
				// The adapter is refreshed on every pass, including retry passes where nothing was
				// inserted.
				recAdapter.setItems(itemList);			
				recAdapter.notifyDataSetChanged();
				break;
			case WSDEALAY:

				break;
			case DFDEALAY:

				break;

			}
			super.handleMessage(msg);
		}		
	};
	/**
	 * Starts at 2 and is replaced by the matched category number, falling back to 2 if parsing
	 * fails. It is also copied to MainApplication.cat and sent to the player as the "category"
	 * extra.
	 */
	private int mCat = 2;	

	private List<String> sectionTitles = new ArrayList<String>();


	private View mContainer;
	private LinearLayout mLoadingLinearLayout;
	private Context that;
	private MainApplication mMainApplication;
	private ChannelTypeBean mChannelTypeBean;
	/**
	 * An index into itemList for the ad placeholder; -1 means no slot, and the insert is then
	 * skipped.
	 */
	private int adPosition= -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating through a themed clone applies MyTheme_StyledIndicators to this layout only.
		// that and mMainApplication are assigned before initData, which reads both.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MyTheme_StyledIndicators);
		mContainer = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_main, container,false);
		that=getActivity();	
		mMainApplication = (MainApplication) getActivity().getApplication();
		initView();
		initAction();
		initData();
		return mContainer;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsDestory = true;
		// Drops any pending ad retry, so the handler does not re-post itself after destruction.
		handler.removeMessages(YSDEALAY);
	}

	@Override
	public void initData() {
		// The adapter is created before any request, because both the handler and
		// initRecommendView use recAdapter.
		recAdapter = new RecRightSectionAdapter(that);		
		handleBaseUrlDone(mMainApplication.getPaths().get("newdianbo_url"));	
	}

	@Override
	public void initAction() {
	}

	protected void handleBaseUrlDone(String url) {
		Logs.e("jsx===jilupianurl==11111=", url+"");
		VodNewIndexCommand cmd = new VodNewIndexCommand(url);
		cmd.addCallBack("VodErJiCallBack",
				new ICallBack<VodNewIndexBean>() {
			@Override
			public void callBack(AbstractCommand<VodNewIndexBean> command,
					VodNewIndexBean result, Exception ex) {

				if(mIsDestory)
					return;
				// A null result only shows a timeout toast; the loading layout stays visible
				// because initRecommendView never runs.
				if(null==result){
					DialogUtils.getInstance().showToast(that, R.string.network_link_timeout );
					return;
				}
				List<CategoryListBean> beans = result.getmCategoryListBeans();
				// Takes the first category whose title matches and returns right after it. If
				// nothing matches, the second request is never made.
				for(int i = 0;i<beans.size();i++){
					CategoryListBean bean = beans.get(i);
					if(beans.get(i).getTitle()!=null && bean.getTitle().equals(getString(R.string.jilupian_title))){
						try {
							mCat = Integer.valueOf(bean.getCategory());
						} catch (Exception e) {
							
							mCat = 2;
							
						}
						MainApplication.cat = mCat;
						Logs.e("jsx===jilupianurl==", bean.getListUrl()+"");
						mMainApplication.setJiluBean(bean);
						// The result has the form "<vset_url>&<cid>&n=2000&p=1", so it asks for
						// page 1 with up to 2000 entries.
						mNewHeaderUrl = mMainApplication.getPaths().get("vset_url")+"&"+bean.getCid()+"&n="+2000+"&p=1";
						getVodsInfo(bean.getListUrl());
						return;
					}
				}
			}
		}
				);
		MainService.addTaskAtFirst(cmd);

	}	

	private void getVodsInfo(String url) {
		VodErJiCommand cmd = new VodErJiCommand(url);
		cmd.addCallBack("VodErJiCallBack", new ICallBack<VodErjiBean>() {
			@Override
			public void callBack(AbstractCommand<VodErjiBean> command,
					VodErjiBean result, Exception ex) {
				if(mIsDestory)
					return;
				if(result != null){
					mVodErjiBean = result;
					bigItemList = result.getBigItemList();
					itemList = result.getItemList();
					mMainApplication.setFilterUrl(result.getFilterUrl());
					VodErjiItemBean adItemBean = new VodErjiItemBean();
					// Placement happens only when adPosition is in the range 0 to itemList.size()
					// and ads are enabled. For example, with 10 items, position 3 inserts before
					// the fourth item, 10 appends, and -1 skips the insert.
					if(adPosition>-1 &&adPosition<= itemList.size() && MainActivityNew.isShowAd){
						Logs.e("jsx===adPosition1111==",adPosition+"");
						LibAdInfo adInfo=JarLib.getAdInfo();	
						if(null == adInfo){					
							// Ad info is not ready yet, so the handler retries in 10 seconds and
							// inserts the placeholder later.
							handler.sendEmptyMessageDelayed(YSDEALAY, 10000);
							Logs.e("jsx===adPosition2222==",adPosition+"");
						}else{
							adItemBean.setAd(true);					
							itemList.add(adPosition, adItemBean);
						}
						Logs.e("jsx===adPosition3333==",adPosition+"");
					}
					// The grid is built at once, even when the ad insert is deferred; the handler
					// refreshes recAdapter later.
					initRecommendView();
					Logs.e("jsx===adPosition4444==",adPosition+"");
				}else{
					DialogUtils.getInstance().showToast(that, R.string.network_link_timeout );
				}
			}
		});
		MainService.addTaskAtFirst(cmd);
		
	}




	private void initRecommendView() {

		LinearLayout layout = (LinearLayout) mContainer.findViewById(R.id.AdLinearLayout);
		if(mMainApplication.isShowHpAd() && MainActivityNew.isShowAd){
			JarLib.showADView(that, layout);
		}


		mLoadingLinearLayout = (LinearLayout) mContainer.findViewById(R.id.loading_linear_layout);
		// Hidden only here, after list data has arrived.
		mLoadingLinearLayout.setVisibility(View.GONE);
		HeaderGridView gridView = (HeaderGridView) mContainer.findViewById(R.id.gvRecContent);		
		View mRecommendHeadView = LayoutInflater.from(that).inflate(R.layout.recommend_viewflow_header, null);
		gridView.addHeaderView(mRecommendHeadView);
		recAdapter.setItems(itemList);
		gridView.setAdapter(recAdapter);
		int[] resIds = {R.id.ivPic};
		gridView.setRecyclerListener(new ImageRecycleListener(resIds));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				LemonAnimationUtils.doingClickAnimation(view, new LemonAnimationUtils.DoingAnimationListener() {
					
					@Override
					public void onDoingAnimationEnd() {
						// The code treats grid positions 0 and 1 as header cells, so a click at
						// position 5 opens itemList.get(3). Clicks on positions below 2 do
						// nothing.
						if(position >=2){
							VodErjiItemBean bean1 = itemList.get(position - 2);
							// Ad placeholders start an ad download instead of opening the player.
							if(bean1.isAd()){									
								JarLib.downloadAd(that, bean1.getAdInfo().adId);
							}else{
								Intent intent = new Intent();	
								intent.putExtra("vsetid", bean1.getVsetId());
								intent.putExtra("listUrl", bean1.getListUrl());
								intent.putExtra("category", mCat);
								// The cid extra is always the same fixed value, whichever category
								// was matched.
								intent.putExtra("cid", "cid=" + "CN08");
								intent.putExtra("vsetImage", bean1.getImgUrl());
								intent.putExtra("vsetType", bean1.getVsetType());	
								intent.putExtra("shareUrl", bean1.getShareUrl());
								intent.setClass(that, VodPlayActivity.class);
								startActivity(intent);	
								((Activity)that).overridePendingTransition(R.anim.task_slide_in_right, R.anim.task_slide_out_left);
							}
						
						}
					}
				});
				
			}


		});

		ViewFlow mViewFlow = (ViewFlow) mRecommendHeadView.findViewById(R.id.vfHomeGallery);
		LinearLayout mViewflowindiclay = (LinearLayout)mRecommendHeadView.findViewById(R.id.viewflowindiclay);	
		mViewFlowTitle = (TextView) mRecommendHeadView.findViewById(R.id.tvBannerTitle);
		// Reads the first banner entry without a size check, so bigItemList must hold at least one
		// item here.
		mViewFlowTitle.setText(bigItemList.get(0).getTitle());
		mViewflowindiclay.removeAllViews();
		RecViewFlowAdapter picAdapter = new RecViewFlowAdapter(that);
		picAdapter.setItems(bigItemList);
		mViewFlow.setAdapter(picAdapter);
		mViewFlow.setmSideBuffer(bigItemList.size());
		mViewFlow.setTimeSpan(5000);
		// Starts at size × 1000, far into the flow, so the banner can also move backwards. Because
		// the start is a multiple of the size, it maps to item 0: with 5 items it starts at 5000,
		// and 5000 % 5 = 0.
		mViewFlow.setSelection(bigItemList.size() * 1000); // 设置初始位置
		// The timer is stopped and then started, so the auto-flow restarts from this selection.
		mViewFlow.stopAutoFlowTimer();
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
		CircleFlowIndicator viewflowindic = new CircleFlowIndicator(that);
		viewflowindic.setPadding(2, 2, 2, 2);
		viewflowindic.setProperty(
				getResources().getDimension(R.dimen.radius),
				getResources().getDimension(R.dimen.circleSeparation),
				getResources().getDimension(R.dimen.activeRadius), Color.TRANSPARENT, false);
		// The layout was cleared just above, so only this one indicator is shown.
		mViewflowindiclay.addView(viewflowindic);
		mViewFlow.setFlowIndicator(viewflowindic);
		mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				// The modulo maps the large flow position back onto the list; for example,
				// position 5003 with 5 items shows the title of item 3.
				mViewFlowTitle.setText(bigItemList.get(position % bigItemList.size()).getTitle());
			}
		});
	}

}
