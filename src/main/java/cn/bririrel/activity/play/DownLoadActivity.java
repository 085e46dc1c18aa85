/*
 * Shows two lists of video items taken from the application object, each on its own ViewPager
 * page, and lets the user pick items and queue them for download. onCreate binds DownloadService,
 * then finds the views, hooks up the three buttons and fills the pages and a storage summary line.
 * Tapping a row either reports on (or opens) an item already in the download table, or toggles
 * that row's checkbox in the page adapter's selection map. The download button checks free space
 * and a gate on MainActivityNew.isShowAd and totalScore, writes every selected item through
 * DownloadDao, clears its selection and hands the batch to the service binder.
 */
package cn.bririrel.activity.play;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.views.XListView;
import cn.ixtato.views.indicator.TabPageIndicator;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.BaseActivity;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.adapter.player.DownloadAdapter;
import cn.bririrel.beans.player.VodPlayVideoItem;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.log.Logs;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.GetFileSizeUtil;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.utils.M3u8ParserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLoadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	private Button btnTopBack;
	private Button btnAll;//全
	private Button btnDown;//下载
	private MainApplication mainApplication;
	/**
	 * Items for the first page; row clicks, select-all and download index this list in step with
	 * adapterXj's selection map, key i meaning item i.
	 */
	private List<VodPlayVideoItem> downXJBeans; 
	/**
	 * Items for the second page, indexed in step with adapterJx's selection map the same way.
	 */
	private List<VodPlayVideoItem> downJXBeans; 
	private List<String> sectionTitles;
	private TextView mMemoryTextView;
	private TabPageIndicator mTabPageIndicator;
	private ViewPager mVodViewPager;
	private int mPageCount;
	private MyPagerAdapter mMyPagerAdapter;
	/**
	 * Null until onServiceConnected runs, which happens asynchronously after bindService, so it
	 * can still be null when the download button is pressed.
	 */
	private DownloadService.DownloadBinder binder;//下载service
	/**
	 * Taken from the launching intent; it may be absent, in which case each new download row gets
	 * an empty vsetid.
	 */
	private String vsetid;
	
	private XListView mXListView1;
	private XListView mXListView2;
	private DownloadAdapter adapterXj;
	private DownloadAdapter adapterJx;
	
	/**
	 * Only stores the binder; onServiceDisconnected leaves the old reference in place.
	 */
	private ServiceConnection conn = new ServiceConnection() {
	    public void onServiceConnected(ComponentName name, IBinder service) {
	        // 获取Service的onBind()方法返回的DownloadBinder对象
	        binder = (DownloadService.DownloadBinder) service;
	    }

	    public void onServiceDisconnected(ComponentName name) {
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		mainApplication=(MainApplication)getApplicationContext();
		Intent intent=new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the matching unbindService is
        // in onDestroy.
        bindService(intent, conn, BIND_AUTO_CREATE);
		// initView must run before initAction and initData, because those attach listeners to and
		// fill the views it looks up.
		initView();
		initAction();
        initData();
	}
	
	
	@Override
	protected void onResume() {
		Logs.e("His","onResume");
		super.onResume();
	}
	
	@Override
	protected void initView() {
		super.initView();
		mMemoryTextView = (TextView) findViewById(R.id.tvMemory);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mVodViewPager = (ViewPager) findViewById(R.id.vod_view_pager);
        mVodViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // There are at most two pages, so a limit of 2 keeps both attached and destroyItem is not
        // reached by swiping between them.
        mVodViewPager.setOffscreenPageLimit(2);
        
        btnTopBack=(Button)findViewById(R.id.head_back_button);
        btnAll=(Button)findViewById(R.id.btnALL);
        btnDown=(Button)findViewById(R.id.btnDownloadSele);
	}
	
	@Override
	protected void initData() {
		super.initData();
		downXJBeans=mainApplication.getDownloadXjItems();
		downJXBeans=mainApplication.getDownloadJxItems();
		sectionTitles = mainApplication.getSectionTitles();
		// vsetid is read here, before any download can be started, and is copied into every
		// DownloadBean built in onClick.
		vsetid = getIntent().getStringExtra("vsetid");
		
		initViewPager();
		
		
		String ableMemory = M3u8ParserUtils.getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath(), this);
        String totalMemory = M3u8ParserUtils.getTotalSpace(Environment.getExternalStorageDirectory().getAbsolutePath(), this);
        // Shown as is if measuring the cache directory throws.
        String localMemory = "0M";
        try {
        	// Size of the gkkm3u8 directory under external storage, formatted by GetFileSizeUtil.
        	localMemory = GetFileSizeUtil.getInstance().FormetFileSize(GetFileSizeUtil.getInstance().getFileSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gkkm3u8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMemoryTextView.setText("手机可用内存：" + ableMemory + "；手机总内存: " + totalMemory + "；本地已缓存: " + localMemory);
	}
	
	/**
	 * Builds one page per non-empty item list and adds it in order, so if the first list is empty
	 * the second list becomes page 0. Each page reuses the same layout, showing the XListView and
	 * hiding the grid.
	 */
	private void initViewPager() {
        LayoutInflater inflater = getLayoutInflater();
        List<View> viewList = new ArrayList<View>();
        
        if(downXJBeans != null && downXJBeans.size() != 0){
        	LinearLayout pagerLinearLayout1 =(LinearLayout) inflater.inflate(R.layout.download_xuanji_pager, null);
        	mXListView1 = (XListView) pagerLinearLayout1.findViewById(R.id.xlvDownload);
        	mXListView1.setVisibility(View.VISIBLE);
        	GridView jiShuGridView = (GridView) pagerLinearLayout1.findViewById(R.id.vod_jishu_gridview);
        	jiShuGridView.setVisibility(View.GONE);
        	adapterXj = new DownloadAdapter(this);
        	adapterXj.setItems(downXJBeans);
        	// Both pull gestures are off, so the list behaves as a plain static list.
        	mXListView1.setPullLoadEnable(false);
        	mXListView1.setPullRefreshEnable(false);
        	mXListView1.setAdapter(adapterXj);
        	mXListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    					// Row 0 is ignored and row n maps to item n-1; tapping row 3 acts on
    					// downXJBeans.get(2) and selection key 2.
    					if(position>=1){
        					 String pid=downXJBeans.get(position-1).getVid();
        					 String titleString = downXJBeans.get(position-1).getT();
        					 DownloadDao dao=new DownloadDao(DownLoadActivity.this);
        					 // An item already in the download table is never selectable: a
        					 // finished one opens VodPlayActivity with its pid and title, an
        					 // unfinished one only shows a toast. Both branches close the DAO
        					 // before returning.
        					 if(dao.hasPidIdInfo(pid)){
        						 if(dao.hasPidOver(pid)){
        							 DialogUtils.getInstance().showToast(DownLoadActivity.this, "下载完成");
        							 Intent intent=new Intent();
        							 intent.putExtra("pid", pid);
        							 intent.putExtra("singleVideo",true);
        							 intent.putExtra("title", titleString);
        							 intent.setClass(DownLoadActivity.this, VodPlayActivity.class);
                    				 startActivity(intent);
        						 }else{
        							 DialogUtils.getInstance().showToast(DownLoadActivity.this, "下载中..请稍后");
        						 }
        						 dao.close();
        						 return;
        					 }else{
        						 dao.close();
        					 }
        					 
          					 if(adapterXj!=null){
         						// The checkbox state lives in the row's ViewHolder; after toggling
         						// it, the new state is stored in the adapter map under the item
         						// index so it survives row recycling on notifyDataSetChanged.
         						DownloadAdapter.ViewHolder holder = (DownloadAdapter.ViewHolder) view.getTag();  
         						holder.cbStatus.toggle(); 
         						adapterXj.getSelectedMap().put(position-1, holder.cbStatus.isChecked());
         						adapterXj.notifyDataSetChanged();
         					}
          					 
    					}
    			}
    		});
        	viewList.add(pagerLinearLayout1);
        }
        // Same setup as the first page, using downJXBeans and adapterJx.
        if(downJXBeans != null && downJXBeans.size() != 0){
        	LinearLayout pagerLinearLayout2 =(LinearLayout) inflater.inflate(R.layout.download_xuanji_pager, null);
        	mXListView2 = (XListView) pagerLinearLayout2.findViewById(R.id.xlvDownload);
        	mXListView2.setVisibility(View.VISIBLE);
        	GridView jiShuGridView = (GridView) pagerLinearLayout2.findViewById(R.id.vod_jishu_gridview);
        	jiShuGridView.setVisibility(View.GONE);
        	adapterJx = new DownloadAdapter(this);
        	adapterJx.setItems(downJXBeans);
        	mXListView2.setPullLoadEnable(false);
        	mXListView2.setPullRefreshEnable(false);
        	viewList.add(pagerLinearLayout2);
        	mXListView2.setAdapter(adapterJx);
        	mXListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    					// Same row-to-item shift as the first page: row n is item n-1.
    					if(position>=1){
        					String pid=downJXBeans.get(position-1).getVid();
        					String titleString = downJXBeans.get(position-1).getT();
          					DownloadDao dao=new DownloadDao(DownLoadActivity.this);
        					if(dao.hasPidIdInfo(pid)){
        						 if(dao.hasPidOver(pid)){
        							 DialogUtils.getInstance().showToast(DownLoadActivity.this, "下载完成");
        							 Intent intent=new Intent();
        							 intent.putExtra("pid", pid);
        							 intent.putExtra("singleVideo",true);
        							 intent.putExtra("title", titleString);
        							 intent.setClass(DownLoadActivity.this, VodPlayActivity.class);
                    				 startActivity(intent);
        						 }else{
        							 DialogUtils.getInstance().showToast(DownLoadActivity.this, "下载中..请稍后");
        						 }
        						 dao.close();
        						 return;
        					 }else{
        						 dao.close();
        					 }
          					
          					if(adapterJx!=null){
         						DownloadAdapter.ViewHolder holder = (DownloadAdapter.ViewHolder) view.getTag();  
         						holder.cbStatus.toggle(); 
        						adapterJx.getSelectedMap().put(position-1, holder.cbStatus.isChecked());
        						adapterJx.notifyDataSetChanged();
        					}
    					}
    			}
    		});
        }
        
        // Page titles come from sectionTitles by page position, so titles line up with whichever
        // pages were actually added.
        mMyPagerAdapter = new MyPagerAdapter(viewList);
        mVodViewPager.setAdapter(mMyPagerAdapter);
        mTabPageIndicator.setViewPager(mVodViewPager);
        mTabPageIndicator.setVisibility(View.VISIBLE);
        mVodViewPager.setVisibility(View.VISIBLE);
    }
	
	
	
	@Override
	protected void initAction() {
		super.initAction();
		btnTopBack.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnDown.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.head_back_button){
			finish();
		}else if(v.getId()==R.id.btnALL){
			Map<Integer,Boolean> selectedMap;
			// Select-all marks every item not yet in the download table as selected and every item
			// already there as unselected; it loops over keys 0..size-1 of the map and opens a
			// fresh DAO per item.
			if(adapterJx!=null&&adapterJx.getCount()>0){
				selectedMap=adapterJx.getSelectedMap();
				for(int i=0;i<selectedMap.size();i++){
					String pid=downJXBeans.get(i).getVid();
					 DownloadDao dao=new DownloadDao(DownLoadActivity.this);
					 if(dao.hasPidIdInfo(pid)){
						 selectedMap.put(i, false);
					 }else{
						 selectedMap.put(i, true);
					 }
					 dao.close();
				}
				adapterJx.notifyDataSetChanged();
			}
			if(adapterXj!=null&&adapterXj.getCount()>0){
				selectedMap=adapterXj.getSelectedMap();
				for(int i=0;i<selectedMap.size();i++){
					String pid=downXJBeans.get(i).getVid();
					 DownloadDao dao=new DownloadDao(DownLoadActivity.this);
					 if(dao.hasPidIdInfo(pid)){
						 selectedMap.put(i, false);
					 }else{
						 selectedMap.put(i, true);
					 }
					 dao.close();
				}
				adapterXj.notifyDataSetChanged();
			}
		}else if(v.getId() == btnDown.getId()){
				//判断本地可用空间
				long size = M3u8ParserUtils.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath(), this);
				Logs.e("jsx==getAvailableSize=", size+"");
				// The threshold is 200*1024*1024 = 209,715,200 in the units getAvailableSize
				// returns; the long suffix keeps the product a long.
				if(size<200*1024*1024l){//存储空间不足
					DialogUtils.getInstance().showToast(this, "存储空间不足");
					return;
				}
				
				// Under this gate the first press only stores "1" under downcount in the ad_on_off
				// preferences and carries on; every later press shows the dialog and stops.
				// Nothing here resets downcount.
				if(MainActivityNew.isShowAd&&MainActivityNew.totalScore<10){ //积分墙
					SharedPreferences spt=getSharedPreferences("ad_on_off", MODE_PRIVATE);
					if(!spt.getString("downcount", "0").equals("1")){
						spt.edit().putString("downcount", "1").commit();
					}else{
						showOpenScoreDialog();
						return;
					}
				}
				
				Map<Integer,Boolean> selectedMap1 = null;
				Map<Integer,Boolean> selectedMap2 = null;
				// One DAO serves both pages and is closed once both loops finish.
				DownloadDao dao=new DownloadDao(DownLoadActivity.this);
				List<DownloadBean> pids=new ArrayList<DownloadBean>();
				if(adapterXj!=null){
					selectedMap1=adapterXj.getSelectedMap();
					// Each selected row becomes a row in the download table with zero progress
					// before it is handed to the service, and is unselected, as a row in the table
					// never is selected. The DAO opened above is closed only after both pages are
					// processed.
					for(int i=0;i<selectedMap1.size();i++){
						if(selectedMap1.get(i)){
							DownloadBean bean=new DownloadBean();
							
							
							 // A null or empty vsetid is stored as an empty string, so the column
							 // never receives null from here.
							 if(vsetid !=null && !vsetid.equals("")){
								 bean.setVsetid(vsetid);
							 }else{
								 bean.setVsetid("");
							 }
							bean.setPid(downXJBeans.get(i).getVid());
							bean.setVideo_title(downXJBeans.get(i).getT());
							bean.setTs_point("0");
							bean.setTs_count("0");
							bean.setIs_load_over("1");
							bean.setImg_url(downXJBeans.get(i).getImg());
							bean.setIsWaitDownload("1");
							pids.add(bean);
							dao.addInfo(bean);
							selectedMap1.put(i, false);
						}
					}
					adapterXj.notifyDataSetChanged();
				}
				if(adapterJx!=null){
					selectedMap2=adapterJx.getSelectedMap();
					// Same handling as the first page: each selected item of downJXBeans is
					// written, added to the batch and unselected.
					for(int i=0;i<selectedMap2.size();i++){
						if(selectedMap2.get(i)){
							DownloadBean bean=new DownloadBean();
							
							 if(vsetid !=null && !vsetid.equals("")){
								 bean.setVsetid(vsetid);
							 }else{
								 bean.setVsetid("");
							 }
							bean.setPid(downJXBeans.get(i).getVid());
							bean.setVideo_title(downJXBeans.get(i).getT());
							bean.setTs_point("0");
							bean.setTs_count("0");
							bean.setIs_load_over("1");
							bean.setImg_url(downJXBeans.get(i).getImg());
							bean.setIsWaitDownload("1");
							pids.add(bean);
							dao.addInfo(bean);
							selectedMap2.put(i, false);
						}
					}
					adapterJx.notifyDataSetChanged();
				}
				dao.close();
				 // Rows are written inside the loops, so this empty check only fires when nothing
				 // was selected on either page, and nothing has been written.
				 if(pids.isEmpty()){
					 DialogUtils.getInstance().showToast(DownLoadActivity.this, "请先选择");
					 return;
				 }
				// When the binder has not arrived yet, the rows stay in the table but no task is
				// handed to the service by this press.
				if(binder!=null){
	        	   binder.addTask(pids);
	            }
			}
		}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate.
		unbindService(conn);
	}
	
	/**
	 * Not cancelable, so the back key does not close it; the positive button only dismisses, while
	 * the negative one calls JarLib.showOffers with this activity.
	 */
	protected void showOpenScoreDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("使用确认").setMessage("您已免费使用过一次下载过程，由于服务器费用问题，请达到10金币后再下载，\n赶紧去赚积分").setPositiveButton("后退", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setNegativeButton("去赚积分", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JarLib.showOffers(DownLoadActivity.this);
			}
		}).show();
	}
	
	/**
	 * Serves a fixed list of prebuilt page views; each view is its own key object, which is why
	 * isViewFromObject compares identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {
        private List<View> mViews = null;
       
        public MyPagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return sectionTitles.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
            Logs.e("jsx===destroyItem==",position+"");
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
        	Logs.e("jsx===instantiateItem==", position+"");
            ((ViewPager) container).addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
	}

	/**
	 * Empty; the lists use their own anonymous listeners set in initViewPager.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
}
