/*
 * Shows a pager of category pages, each holding a grid of videos. Creation reads a filter URL from
 * the application and requests channel types. The reply picks one channel bean and builds one page
 * per item of that bean. Each page's grid is fetched when the page is first shown, and the result
 * is cached by page index. Replies whose page is no longer selected are ignored, and tapping a
 * grid item opens the play activity with extras that depend on the category.
 */
package cn.bririrel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixtato.beans.vod.VodDetailCatThrBean;
import cn.ixtato.beans.vod.VodDetailCatThrItem;
import cn.ixtato.command.AbstractCommand;
import cn.ixtato.command.ICallBack;
import cn.ixtato.command.index.ChannelTypeCommand;
import cn.ixtato.command.index.VodDetailCatThrCommand;
import cn.ixtato.command.other.VodDetailNewCommand;
import cn.ixtato.views.indicator.MyViewPage;
import cn.ixtato.views.indicator.TabPageIndicator;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.BaseFragment;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.adapter.other.OtherSectionAdapter;
import cn.bririrel.beans.index.ChannelTypeBean;
import cn.bririrel.beans.other.VodDetailItemBean;
import cn.bririrel.beans.other.VodDetailNewBean;
import cn.bririrel.log.Logs;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.lemon.android.animation.LemonAnimationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CatFragment extends BaseFragment{
	private int mPageCount;
	private View mContainer;
	private List<View> viewList;
	private LinearLayout mLoadingLinearLayoutOther;
	private MyPagerAdapter mMyPagerAdapter;
	private LinearLayout mAdShowLinearLayout;
	private LinearLayout mLoadingLayout;
	private Context that;
	private MyViewPage mViewPager;
	private GridView gridViewOther;
	/**
	 * Overwritten from MainApplication.cat in initData; 3 selects the list-URL path with
	 * VodDetailCatThr requests, and any other value selects the stype/filter path.
	 */
	private int mCat = 2;
	private ChannelTypeBean mChannelTypeBean;
	/**
	 * Per-page caches indexed by pager position, filled by the request callbacks and checked by
	 * initContentView to skip refetching; the second array is only allocated on the category 3
	 * path.
	 */
	private VodDetailNewBean[] mVodDetailNewBean;
	private VodDetailCatThrBean[] mVodCatDetailNewBean;
	private TabPageIndicator mTabPageIndicator;
	private List<String> sectionTitles = new ArrayList<String>();
	private MainApplication mainApplication;
	/**
	 * cuIndex is the selected page and is compared by every request callback to discard late
	 * replies; exIndex keeps the page selected before it.
	 */
	private int exIndex = 0;
	private int cuIndex = 0;
	private String mNewHeaderUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating through the themed context lets the indicator in the layout pick up the styled
		// indicator theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),R.style.MyTheme_StyledIndicators);
		mContainer = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_cat,container, false);
		that = getActivity();
		mainApplication = (MainApplication) getActivity().getApplication();
		// initView must run before initData, because the channel callback uses the loading layout,
		// pager and indicator it binds.
		initView();
		initAction();
		initData();
		return mContainer;
	}

	@Override
	protected void initView() {
		mLoadingLayout = (LinearLayout) mContainer.findViewById(R.id.loading_linear_layout);
		mViewPager = (MyViewPage)mContainer.findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) mContainer.findViewById(R.id.indicator);
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	protected void initAction() {
		
	}

	@Override
	protected void initData(){
		super.initData();
		mCat = MainApplication.cat;
		try {
			// Builds "<vset_url>&<cid>&n=2000&p=1"; a missing path entry or record bean throws
			// into the catch below, so only a toast is shown and nothing is requested.
			mNewHeaderUrl = mainApplication.getPaths().get("vset_url")+"&"+mainApplication.getJiluBean().getCid()+"&n="+2000+"&p="+1;
			// A null or empty filter URL shows a toast instead of issuing a request, so the
			// loading layout stays visible.
			if(mainApplication.getFilterUrl() != null && !mainApplication.getFilterUrl().equals("")){
				getFilterListInfo(mainApplication.getFilterUrl());
			}else{
				DialogUtils.getInstance().showToast(that, "暂无数据");
			}
		} catch (Exception e) {
			DialogUtils.getInstance().showToast(that, "暂无数据");
		}
		
	}
	
	private void getFilterListInfo(String url){
		ChannelTypeCommand cmd = new ChannelTypeCommand(url);
		cmd.addCallBack("typeCallBack", new ICallBack<List<ChannelTypeBean>>() {
			@Override
			public void callBack(AbstractCommand<List<ChannelTypeBean>> paramT, List<ChannelTypeBean> result, Exception paramK) {
				// An answer that arrives after the fragment has left its activity is dropped.
				if(result != null && isAdded()){
					for(int i=0;i<result.size();i++){
						ChannelTypeBean bean = result.get(i);
						// With category 3 the first bean in the reply is taken whatever its title;
						// otherwise the first bean whose title equals the string resource is used.
						// If none matches, no pages are built.
						if(mCat == 3){
							mChannelTypeBean = bean;
							if(mChannelTypeBean.getItems()!=null){
								// Both branches give the same count: one page per item, or 0 pages
								// when the bean has no items.
								if(MainActivityNew.isShowAd){
									mPageCount = mChannelTypeBean.getItems().size();
								}else{
									mPageCount = mChannelTypeBean.getItems().size();
								}
							}else{
								mPageCount = 0;
							}
							// Caches are sized to the page count, so a later reply discards all
							// previously cached pages.
							mVodDetailNewBean = new VodDetailNewBean[mPageCount];
							mVodCatDetailNewBean =  new VodDetailCatThrBean[mPageCount];
								sectionTitles.clear();
								for(int j=0;j<mPageCount;j++){
									sectionTitles.add(mChannelTypeBean.getItems().get(j));
								}
							initViewPage();
							break;
						}else if(bean.getTitle() != null && bean.getTitle().equals(getString(R.string.anleixin_title))){
							mChannelTypeBean = bean;
							
							if(mChannelTypeBean.getItems()!=null){
								if(MainActivityNew.isShowAd){
									mPageCount = mChannelTypeBean.getItems().size();
								}else{
									mPageCount = mChannelTypeBean.getItems().size();
								}
							}else{
								mPageCount = 0;
							}
							mVodDetailNewBean = new VodDetailNewBean[mPageCount];
								sectionTitles.clear();
								for(int j=0;j<mPageCount;j++){
									sectionTitles.add(mChannelTypeBean.getItems().get(j));
								}
							initViewPage();
							break;
						}
						
					}
				}
			}
		});
		MainService.addTaskAtFirst(cmd);
	}
	
	protected void initViewPage() {
		mLoadingLayout.setVisibility(View.GONE);
		// A fresh list is made on each call; views are inflated without a parent so the pager can
		// attach them itself.
		viewList = null;
		viewList = new ArrayList<View>();

		for (int index = 0; index < mPageCount; index++) {
			RelativeLayout mLinearLayout = (RelativeLayout) LayoutInflater.from(that).inflate(R.layout.other, null);
			viewList.add(mLinearLayout);
		}
		mMyPagerAdapter = new MyPagerAdapter(viewList);
		mViewPager.setAdapter(mMyPagerAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
		mTabPageIndicator.setVisibility(View.VISIBLE);
		// Keeping every page alive preserves each grid and its adapter when the user swipes away
		// and back.
		mViewPager.setOffscreenPageLimit(mPageCount);
		// The first page, if there is one, is loaded directly because the listener below fires
		// only on later page changes.
		if (mPageCount > 0) {
			initContentView(0);
		}
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The indices are updated before loading so the callbacks started by
				// initContentView compare against the new page.
				exIndex = cuIndex;
				cuIndex = arg0;
				initContentView(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void initContentView(int index) {
		final View view = viewList.get(index);
		// These fields are rebound to the selected page's views, and callbacks write to whatever
		// they point at when the reply arrives, which is why the callbacks check cuIndex.
		gridViewOther = (GridView) view.findViewById(R.id.gvRecContentOther);
		mLoadingLinearLayoutOther = (LinearLayout) view.findViewById(R.id.loading_view_top);
		String tempType = "";
		// Category 3 passes the raw list URL as the request URL; otherwise the stype value is
		// URL-encoded for use as a query value, e.g. "a b" becomes "a+b".
		if(mCat == 3){
			tempType = mChannelTypeBean.getListUrlItems().get(index);
		}else{
			try {
				tempType = URLEncoder.encode(mChannelTypeBean.getStypeItems().get(index),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				tempType = mChannelTypeBean.getStypeItems().get(index);
			}
		}
	
		LinearLayout mAdLinearLayoutOther = (LinearLayout) view.findViewById(R.id.AdLinearLayoutOther);
		if(MainActivityNew.isShowAd){
			JarLib.showADView(that, mAdLinearLayoutOther);
		}
				
		
		final String currentType = tempType;
				
		// For example, type "t" and value "x" give "t=x", which is appended to the header URL
		// after "&".
		String filter = mChannelTypeBean.getType()+"="+currentType;
				
		// A request is made only when neither cache holds a non-empty list for this page; on the
		// non-3 path the second array is null, so only the first cache decides.
		if ((mVodDetailNewBean == null || mVodDetailNewBean[index] == null
				|| mVodDetailNewBean[index].getDetaiItems() == null || mVodDetailNewBean[index]
				.getDetaiItems().size() <= 0) && (mVodCatDetailNewBean == null || mVodCatDetailNewBean[index] == null
				|| mVodCatDetailNewBean[index].getItems() == null || mVodCatDetailNewBean[index]
				.getItems().size() <= 0)) {
			if(mCat == 3){
				getCatThrInfo(currentType,true,index);
			}else{
				getNewInfo(mNewHeaderUrl+"&"+filter,index);
			}
		}

		// The listener is reattached on every visit. It reads the cache at cuIndex, with position
		// indexing that page's cached list.
		gridViewOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Navigation waits until the click animation finishes.
				LemonAnimationUtils.doingClickAnimation(arg1, new LemonAnimationUtils.DoingAnimationListener() {
					
					@Override
					public void onDoingAnimationEnd() {
						if(mCat == 3){
							VodDetailCatThrItem bean = mVodCatDetailNewBean[cuIndex].getItems().get(position);
							Intent intent = new Intent();
							intent.putExtra("category", mCat);
							// The cid extra is a fixed value, not taken from the record bean.
							intent.putExtra("cid", "cid=CN08");
							intent.putExtra("vsetImage", bean.getImgUrl());
							intent.putExtra("listUrl", bean.getListUrl());
							intent.setClass(that,VodPlayActivity.class);
							startActivity(intent);
							
							((Activity)that).overridePendingTransition(R.anim.task_slide_in_right, R.anim.task_slide_out_left);
						}else{
							VodDetailItemBean bean = mVodDetailNewBean[cuIndex].getDetaiItems().get(position);
							Intent intent = new Intent();
							intent.putExtra("vsetid",bean.getVsid());
							intent.putExtra("category", mCat);
							intent.putExtra("cid", "cid=CN08");
							intent.putExtra("shareUrl", bean.getUrl());
							intent.setClass(that,VodPlayActivity.class);
							startActivity(intent);
							
							((Activity)that).overridePendingTransition(R.anim.task_slide_in_right, R.anim.task_slide_out_left);
						}
					}
				});
			}
		});
	}
	
	public void getCatThrInfo(String url, boolean isShowDialog, final int index) {
		VodDetailCatThrCommand cmd = new VodDetailCatThrCommand(url);
		cmd.addCallBack("VodErJiCatThrCallBack", new ICallBack<VodDetailCatThrBean>() {
					@Override
					public void callBack(
							AbstractCommand<VodDetailCatThrBean> paramT,
							VodDetailCatThrBean result,
							Exception e) {
						// A reply for a page that is no longer selected is dropped without
						// caching, so that page is requested again when it is revisited.
						if (mLoadingLinearLayoutOther != null && cuIndex == index) {
							if (mLoadingLinearLayoutOther.getVisibility() != View.GONE) {
								mLoadingLinearLayoutOther.setVisibility(View.GONE);
							}
							if(result != null && result.getItems() != null){
								// Caching here makes initContentView skip the request on later
								// visits to this page.
								mVodCatDetailNewBean[index] = result;
								OtherSectionAdapter adapter = new OtherSectionAdapter(that);
								adapter.setItems(result.getItems());
								gridViewOther.setAdapter(adapter);
							}else{
								DialogUtils.getInstance().showToast(that,R.string.network_link_timeout);
							}
						}
					}
				});
		MainService.addTaskAtFirst(cmd);
	}
	
	public void getNewInfo(String url, final int index) {
		Log.e("jsx===","getNewInfo : url = " + url);
		VodDetailNewCommand cmd = new VodDetailNewCommand(url);
		cmd.addCallBack("VodErJiCallBack", new ICallBack<VodDetailNewBean>() {
					@Override
					public void callBack(
							AbstractCommand<VodDetailNewBean> paramT,
							VodDetailNewBean result,
							Exception e) {
						// This uses the same stale-reply rule as getCatThrInfo: only the selected
						// page's reply is shown or cached.
						if (cuIndex == index) {
							if (mLoadingLinearLayoutOther.getVisibility() != View.GONE) {
								mLoadingLinearLayoutOther.setVisibility(View.GONE);
							}
							if(result != null && result.getDetaiItems() != null){
								mVodDetailNewBean[index] = result;
								OtherSectionAdapter adapter = new OtherSectionAdapter(that);
								adapter.setItems(result.getDetaiItems());
								gridViewOther.setAdapter(adapter);
							}else if (result != null && result.getErrcode() != null){
								DialogUtils.getInstance().showToast(that,R.string.vod_filter_nodata);
							}else{
								DialogUtils.getInstance().showToast(that,R.string.network_link_timeout);
							}
						}
					}
				});
		MainService.addTaskAtFirst(cmd);
	}
	
	/**
	 * The dialog cannot be cancelled, so one of the two buttons must be pressed. The positive
	 * button only closes it, and the negative one calls JarLib.showOffers.
	 */
	protected void showOpenScoreDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(that);
		builder.setCancelable(false);
		builder.setTitle("使用确认").setMessage("只需20积分即可永久解锁  搜索功能\n赶紧去看看？")
				.setPositiveButton("后退", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setNegativeButton("前进", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JarLib.showOffers(that);
					}
				}).show();
	}
	
	/**
	 * Serves the prebuilt page views directly; each page object is the view itself, so
	 * isViewFromObject is an identity check.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> mViews = null;

		public MyPagerAdapter(List<View> views) {
			mViews = views;
		}

		public int getCount() {
			return mViews.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles line up with pages because both come from the same items list in the same
			// order.
			return sectionTitles.get(position);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			// The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged would
			// not rebuild existing pages.
			return super.getItemPosition(object);
		}

		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(mViews.get(position));
			Logs.e("jsx===destroyItem==", position + "");
		}

		public Object instantiateItem(View v, int position) {
			Logs.e("jsx===instantiateItem==", position + "");
			((ViewPager) v).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
}
