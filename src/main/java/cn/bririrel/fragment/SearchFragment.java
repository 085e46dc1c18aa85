/*
 * Runs a keyword video search screen. The user can type a key and press search or the search
 * button, or tap a hot word or a history entry; each of these saves the key to the search history
 * database, builds a paged request URL and calls getSearchByContent. That method queues a
 * SearchByContentCommand. Its callback swaps the start view (hot words and history) for the result
 * list, fills the header grid with series and the list with single videos, and turns load-more on
 * while more pages remain. mSearchByContentUrl and mPageCount are the shared paging state.
 * onCreateView must run initView, initAction and initData in that order, since the later two use
 * the views found by initView.
 */
package cn.bririrel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixtato.adapter.search.ResultVideoAdapter;
import cn.ixtato.adapter.search.ResultVideosAdapter;
import cn.ixtato.adapter.search.SearchHisAdapter;
import cn.ixtato.adapter.search.SearchHotAdapter;
import cn.ixtato.beans.search.SearchByContentBean;
import cn.ixtato.beans.search.SearchVideoListBean;
import cn.ixtato.beans.search.SearchVideosListBean;
import cn.ixtato.command.AbstractCommand;
import cn.ixtato.command.ICallBack;
import cn.ixtato.command.search.SearchByContentCommand;
import cn.ixtato.views.MyGridview;
import cn.ixtato.views.MyListView;
import cn.ixtato.views.XListView;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.BaseFragment;
import cn.bririrel.activity.main.SearchPopupwindow;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.db.SearchHisDao;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the view references, paging state and listeners of the search screen; the content-search
 * type constant below is also the key under which history entries are stored and read.
 */
public class SearchFragment extends BaseFragment {

	/**
	 * 栏目内容按内容搜索
	 */
	public static String SEARCH_BY_CONTENT = "2";

	/**
	 * Start view with hot words and history; it is hidden while results show and shown again by
	 * the clear button.
	 */
	private ScrollView mContentScrollView;

	private EditText mInputEditText;// 输入框

	private Button mSearchCloseButton;// 输入框关闭按钮

	private Button btnSearchCancel;

	// 加载提示
	private LinearLayout mLastLoadingLinearLayout;

	private LinearLayout mFirstLoadingLinearLayout;

	/*********************** 搜索热词 ********************************/
	private SearchHotAdapter mChannelSearchHotAdapter;

	private MyGridview mSearchHotChannelGridView;

	private SearchHotAdapter mContentSearchHotAdapter;

	private MyGridview mSearchHotContentGridView;

	/************************ 搜索历史 ********************************/
	private SearchHisAdapter mChannelSearchHisAdapter;

	private MyListView mSearchHisChannelListView;

	private SearchHisAdapter mContentSearchHisAdapter;

	private MyListView mSearchHisContentListView;

	private Button btnHisEditContent;

	private Button btnHisClearContent;

	private Button btnHisCancelContent;

	/**
	 * Result list whose header is mContentHeadView with the series grid, and whose rows are single
	 * videos.
	 */
	private XListView mSearchVideoListContent;

	private ResultVideoAdapter mContentResultVideoAdapter;

	private View mContentHeadView;

	private ResultVideosAdapter mContentResultVideosAdapter;

	private MyGridview mContentResultGridview;

	private TextView mContentVideosCount;

	private TextView mContentVideoCount;
	private ImageView mSearchLineImageView;

	/**
	 * Results per page; it is sent as pagesize and, with mPageCount, decides whether more pages
	 * remain.
	 */
	private int PAGE_SIZE = 20;
	/**
	 * Replaced in onCreateView by the application's so_url path followed by pagesize and qtext, so
	 * a search URL is that base, the encoded key, "&page=" and a page number.
	 */
	private String mSearchUrl = "http://so.ixtato.cn/service/cbox_cntv_port.php?pagesize="
			+ PAGE_SIZE + "&qtext=";// 搜索

	// 获取到的搜索结果总数
	private int mVideoTotal = 0;

	// 下拉刷新 上拉翻页 第一次刷新
	private int mPageCount = 1;

	private String mChannelTvSoUrl;

	/**
	 * Replaced in initData by the hotwords_url path; the hot words actually shown come from
	 * hotList.
	 */
	private String mContentHotURl = "http://serv.cbox.ixtato.cn/json/sousuo/yidongkehuduan/nrrc/index.json";

	// 按内容搜索的地址，末尾拼接页码
	private String mSearchByContentUrl;

	private LayoutInflater mInflater;

	/**
	 * Both names reference the same inflated layout; view lookups go through mView.
	 */
	private View mView, mContainer;

	/**
	 * 输入的关键词
	 */
	private String mKeyString;

	/**
	 * 是否是第一次加载
	 */
	private boolean mIsFirstTab = true;

	private int mFirstPageIndex = 0;

	private int mLastPageIndex = 0;
	private MainApplication mainApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mContainer = inflater.inflate(R.layout.fragment_search, container,
				false);

		// context must be set before initView, because the adapters and the header inflation there
		// use it.
		that = getActivity();
		mainApplication = (MainApplication) getActivity().getApplication();
		context = that;
		mMainApplication = (MainApplication) context.getApplicationContext();
		// Hot words come from the application's search parameters, one per piece between
		// separators; when searchParmes returns null, hotList stays empty and the hot grid shows
		// nothing.
		if (mMainApplication.searchParmes() != null) {
			try {
				String[] tList = mMainApplication.searchParmes().split("xjs");
				for (int i = 0; i < tList.length; i++) {
					hotList.add(tList[i]);
				}
			} catch (Exception e) {
				hotList.add("邓小平");
				hotList.add("楚国八百年");
			}

		}
		mInflater = LayoutInflater.from(context);

		mView = mContainer;

		// With PAGE_SIZE 20 this gives the base path followed by pagesize=20&qtext=; the encoded
		// key and "&page=" are appended per search.
		mSearchUrl = new StringBuilder().append(
				mMainApplication.getPaths().get("so_url")).append("pagesize=")
				.append(PAGE_SIZE).append("&qtext=").toString();

		// initView finds the views, initAction attaches listeners to them and initData fills the
		// adapters, so this order must hold.
		initView();

		initAction();

		initData();

		return mContainer;
	}

	@Override
	public void initView() {
		mInputEditText = (EditText) mView.findViewById(R.id.etInput);
		// Shows the clear button while the box holds text and makes it invisible, keeping its
		// space, when empty. mSearchCloseButton is assigned below, which is in time because the
		// watcher only fires on a later edit.
		mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (s != null && s.length() != 0) {
					mSearchCloseButton.setVisibility(View.VISIBLE);
				} else {
					mSearchCloseButton.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSearchCloseButton = (Button) mView.findViewById(R.id.btnSearchClose);

		btnSearchCancel = (Button) mView.findViewById(R.id.btnSearchCancel);

		// This must run before initContentViews, which adds mContentHeadView as a list header; that
		// view is only inflated here.
		initResultView();

		initContentViews();
	}

	/**
	 * Finds the start view's hot-word grid and history list and the result list, gives each an
	 * adapter, and sets the list's click and pull handlers.
	 */
	private void initContentViews() {
		mLastLoadingLinearLayout = (LinearLayout) mView
				.findViewById(R.id.loding_view_top);
		/************************ 搜索热词 ********************************/
		mSearchHotContentGridView = (MyGridview) mView
				.findViewById(R.id.mgvSearchHot);
		mContentSearchHotAdapter = new SearchHotAdapter(context);
		mSearchHotContentGridView.setAdapter(mContentSearchHotAdapter);

		/************************ 搜索历史 ********************************/
		mSearchHisContentListView = (MyListView) mView
				.findViewById(R.id.mlvSearchHis);
		mContentSearchHisAdapter = new SearchHisAdapter(context);
		mSearchHisContentListView.setAdapter(mContentSearchHisAdapter);

		btnHisEditContent = (Button) mView.findViewById(R.id.btnHisEdit);

		btnHisClearContent = (Button) mView.findViewById(R.id.btnHisClear);
		btnHisCancelContent = (Button) mView.findViewById(R.id.btnHisCancel);

		/******************* 搜索结果 第一级 栏目按内容 *******************************/
		mSearchVideoListContent = (XListView) mView
				.findViewById(R.id.lvSearchVideoList);
		mContentResultVideoAdapter = new ResultVideoAdapter(context);

		// On older Android versions addHeaderView must come before setAdapter, so this order is
		// kept.
		mSearchVideoListContent.addHeaderView(mContentHeadView);

		mSearchVideoListContent.setAdapter(mContentResultVideoAdapter);
		mContentScrollView = (ScrollView) mView.findViewById(R.id.svFirstView);

		// 设置item点击事件 进入播放器视频页面
		mSearchVideoListContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Positions 0 and 1 are treated as header rows, so position 2 maps to video 0 and
				// position 5 to video 3.
				if (position < 2) {
					return;
				}
				List<SearchVideoListBean> beans = mContentResultVideoAdapter
						.getItems();
				SearchVideoListBean bean = beans.get(position - 2);

				// The player gets the video's id, title, share and image links, the source tag and
				// the key; singleVideo is true here, which the series grid does not send.
				Intent intent = new Intent();
				intent.putExtra("pid", bean.getDETAILSIDl());
				intent.putExtra("title", bean.getDretitle());
				intent.putExtra("shareUrl", bean.getPAGELINK());
				intent.putExtra("imgUrl", bean.getIMAGELINK());
				intent.putExtra("singleVideo", true);
				intent.putExtra("wch", mWch);
				intent.putExtra("tag", mKeyString);

				intent.putExtra("ScreenOrientation", true);

				intent.setClass(context, VodPlayActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.task_slide_in_right, R.anim.task_slide_out_left);
			}
		});

		// Pull down restarts at page 1; pull up asks for mPageCount, which after each success
		// already holds the next page. Both pass isRefresh true so the full-screen overlay stays
		// hidden.
		mSearchVideoListContent
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						mPageCount = 1;
						getSearchByContent(mSearchByContentUrl + mPageCount,
								true);

					}

					@Override
					public void onRightSlip() {
					}

					@Override
					public void onLoadMore() {

						getSearchByContent(mSearchByContentUrl + mPageCount,
								true);

					}

					@Override
					public void onLeftSlip() {
					}
				});

	}

	/**
	 * Shared by the clear and search buttons, told apart by view id.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mSearchCloseButton.getId()) {
				// Clearing the box returns to the start view: the result list and overlay hide and
				// the hot words and history show again.
				mInputEditText.setText(null);
				mSearchVideoListContent.setVisibility(View.GONE);
				mLastLoadingLinearLayout.setVisibility(View.GONE);
				mContentScrollView.setVisibility(View.VISIBLE);
			} else if (v.getId() == btnSearchCancel.getId()) {
				// An empty box does nothing. Otherwise the key is saved to history, paging
				// restarts at 1 and page 1 is requested with the overlay shown.
				if (mInputEditText.getText().toString().length() > 0) {
					mKeyString = mInputEditText.getText().toString();
					saveKeyString(SEARCH_BY_CONTENT);
					mPageCount = 1;
					mSearchByContentUrl = new StringBuilder().append(mSearchUrl).append(StringTools.urlEncode(mKeyString))
							.append("&page=").toString();
					mWch = "搜索~按内容~输入搜索";
					getSearchByContent(mSearchByContentUrl + mPageCount, false);
				}
			}

		}
	};

	/**
	 * Inflates the list header holding the series grid, two count labels and a divider line, and
	 * binds the grid's adapter and click handler. With a null parent the root layout params of the
	 * header are not applied.
	 */
	private void initResultView() {
		mContentHeadView = LayoutInflater.from(context).inflate(
				R.layout.search_result_listview_header, null);
		mContentResultGridview = (MyGridview) mContentHeadView
				.findViewById(R.id.mgvResultVideos);

		mContentVideoCount = (TextView) mContentHeadView
				.findViewById(R.id.tvResultVideoCount);

		mContentVideosCount = (TextView) mContentHeadView
				.findViewById(R.id.tvResultVideosCount);

		mSearchLineImageView = (ImageView) mContentHeadView
				.findViewById(R.id.search_line_image_view);

		mContentResultVideosAdapter = new ResultVideosAdapter(context);

		mContentResultGridview.setAdapter(mContentResultVideosAdapter);

		initResultAciton();

	}

	/**
	 * The grid has no header rows, so position indexes the series items directly; the player
	 * receives the series id, a fixed cid, columnSo and vsetPageid.
	 */
	private void initResultAciton() {

		mContentResultGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				List<SearchVideosListBean> beans = mContentResultVideosAdapter
						.getItems();
				SearchVideosListBean bean = beans.get(position);

				Intent intent = new Intent();
				intent.putExtra("vsetid", bean.getSOURCEDB_ID());
				intent.putExtra("cid", "lanmu=1");
				intent.putExtra("wch", mWch);
				intent.putExtra("tag", mKeyString);

				intent.putExtra("columnSo", bean.getColumnSo());

				intent.putExtra("vsetPageid", bean.getVsetPageid());

				intent.setClass(context, VodPlayActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.task_slide_in_right, R.anim.task_slide_out_left);

			}

		});

	}

	/**
	 * Each listener here is set on a view found in initView, which must have run first.
	 */
	@Override
	public void initAction() {
		mSearchCloseButton.setOnClickListener(btnListener);
		btnSearchCancel.setOnClickListener(btnListener);

		btnHisEditContent.setOnClickListener(btnHistoryListener);
		btnHisClearContent.setOnClickListener(btnHistoryListener);
		btnHisCancelContent.setOnClickListener(btnHistoryListener);

		/********************** 搜索 ***********************/
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Both the keyboard's search action and IME_NULL, which a hardware Enter key
				// sends, start a search; the event is consumed even when the box is empty.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == EditorInfo.IME_NULL)) {

					// An empty box is ignored; otherwise the key is saved, the soft keyboard is
					// toggled with HIDE_NOT_ALWAYS so it closes, and page 1 is requested.
					if (mInputEditText.getText().toString().length() > 0) {
						mKeyString = mInputEditText.getText().toString();
						saveKeyString(SEARCH_BY_CONTENT);
						
						((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
						mPageCount = 1;
						mSearchByContentUrl = new StringBuilder().append(mSearchUrl)
								.append(StringTools.urlEncode(mKeyString)).append("&page=").toString();
						mWch = "搜索~按内容~输入搜索";
						getSearchByContent(mSearchByContentUrl + mPageCount,
								false);
					}
					return true;
				}

				return false;
			}
		});

		/********************** 搜索热词 ***********************/
		mSearchHotContentGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A hot word fills the box and searches at once; mWch records the
						// hot-search source, and the player receives it as wch.
						mKeyString = mContentSearchHotAdapter.getItem(position);
						mInputEditText.setText(mKeyString);
						saveKeyString(SEARCH_BY_CONTENT);
						mPageCount = 1;
						mSearchByContentUrl = new StringBuilder().append(mSearchUrl)
								.append(StringTools.urlEncode(mKeyString)).append("&page=").toString();
						mWch = "搜索~按内容~热门搜索";
						getSearchByContent(mSearchByContentUrl + mPageCount,
								false);
					}
				});
		/********************** 搜索历史 ***********************/
		mSearchHisContentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A history entry searches the same way with a history tag, and is saved
						// again through saveKeyString like a new key.
						mKeyString = (String) mContentSearchHisAdapter.getItem(position);
						mInputEditText.setText(mKeyString);
						saveKeyString(SEARCH_BY_CONTENT);
						mPageCount = (1);
						mSearchByContentUrl = new StringBuilder().append(mSearchUrl)
								.append(StringTools.urlEncode(mKeyString)).append("&page=").toString();
						mWch = "搜索~按内容~历史搜索";
						getSearchByContent(mSearchByContentUrl + mPageCount,
								false);
					}
				});
	}

	/**
	 * Edit, cancel and clear buttons of the history section, told apart by view id.
	 */
	private View.OnClickListener btnHistoryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == btnHisEditContent.getId()) {
				// Edit mode opens only if the database holds at least one content entry: the edit
				// button gives way to clear and cancel, and the adapter shows delete marks for the
				// content type.
				SearchHisDao historyDao = new SearchHisDao(context);
				List<String> itemsList = historyDao.queryInfos(SEARCH_BY_CONTENT);
				historyDao.close();
				if (itemsList.size() >= 1) {
					btnHisEditContent.setVisibility(View.GONE);
					btnHisClearContent.setVisibility(View.VISIBLE);
					btnHisCancelContent.setVisibility(View.VISIBLE);
					mContentSearchHisAdapter.setDelVisible(true);
					mContentSearchHisAdapter.setSearchType(SEARCH_BY_CONTENT);
					mContentSearchHisAdapter.notifyDataSetChanged();
				}

			} else if (v.getId() == btnHisCancelContent.getId()) {
				// Cancel restores the edit button and hides the delete marks.
				btnHisEditContent.setVisibility(View.VISIBLE);
				btnHisCancelContent.setVisibility(View.GONE);
				btnHisClearContent.setVisibility(View.GONE);
				mContentSearchHisAdapter.setDelVisible(false);
				mContentSearchHisAdapter.notifyDataSetChanged();
			} else if (v.getId() == btnHisClearContent.getId()) {
				// Clearing asks for confirmation first.
				setDialog(SEARCH_BY_CONTENT);
			}
		}
	};

	/**
	 * Filled in onCreateView and handed to the hot-word adapter in initData.
	 */
	private List<String> hotList = new ArrayList<String>();

	@Override
	public void initData() {
		mChannelTvSoUrl = mMainApplication.getPaths().get("sotv_url");
		mContentHotURl = mMainApplication.getPaths().get(
				"hotwords_url");

		// The hot words are those parsed in onCreateView; the loading overlay starts hidden.
		mContentSearchHotAdapter.setItems(hotList);
		mLastLoadingLinearLayout.setVisibility(View.GONE);
		mContentSearchHotAdapter.notifyDataSetChanged();

		/******************** 搜索历史 ***********************/
		SearchHisDao historyDao = new SearchHisDao(context);
		// History is read once here and later reloaded by saveKeyString and the clear dialog; the
		// DAO is closed right after the query.
		List<String> itemsList = historyDao.queryInfos(SEARCH_BY_CONTENT);
		historyDao.close();
		mContentSearchHisAdapter.setItems(itemsList);
		mContentSearchHisAdapter.notifyDataSetChanged();

	}

	private MainApplication mMainApplication;
	private Context context;
	private Context that;
	/**
	 * Source tag set by whichever search path ran last and passed to the player as wch.
	 */
	private String mWch;

	/**
	 * Shows a dialog that back and outside taps cannot dismiss; its message asks for 60 points,
	 * the negative button opens JarLib's offers screen and the positive one only closes it.
	 */
	protected void showOpenScoreDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(that);
		builder.setCancelable(false);
		builder.setTitle("使用确认").setMessage("只需" + 60 + "积分即可永久使用搜索功能，\n赶紧去看看？")
				.setPositiveButton("后退", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton("前进", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						JarLib.showOffers(that);
					}

				}).show();
	}

	/** 搜索视频按内容 */
	private void getSearchByContent(final String searchByContentUrl,
			final boolean isRefresh) {
		String isShowString = mMainApplication.isShowRemoveAd();// 判断去广告
		if (isShowString != null && isShowString.equals("1")) {
		}

		// A new search shows the full-screen overlay; pulls keep it hidden because the list shows
		// its own indicator.
		if (!isRefresh) {
			mLastLoadingLinearLayout.setVisibility(View.VISIBLE);
		}

		// searchByContentUrl is final so the callback can keep it and compare it with the current
		// paging state.
		SearchByContentCommand smRequest = new SearchByContentCommand(
				searchByContentUrl);
		smRequest.addCallBack("searchbycontentCallBack",
				new ICallBack<SearchByContentBean>() {

					@Override
					public void callBack(
							AbstractCommand<SearchByContentBean> command,
							SearchByContentBean result, Exception ex) {
						// The answer to an earlier request (another key, or a page since asked
						// again) is dropped, so it neither replaces nor joins the current results.
						if (!searchByContentUrl.equals(mSearchByContentUrl + mPageCount)) {
							return;
						}
						if (result != null) {
							// Only a flag ending in "ok" updates the views. Any other flag leaves
							// them as they were and ends the loading.
							if (result.getFlag().endsWith("ok")) {
								// 显示搜索结果
								mSearchVideoListContent
										.setVisibility(View.VISIBLE);
								mContentScrollView.setVisibility(View.GONE);
								mLastLoadingLinearLayout
										.setVisibility(View.GONE);
								mIsFirstTab = false;
								mLastPageIndex = 1;

								// Page 1 replaces the contents of both adapters; later pages only
								// append videos and keep the first page's total and series grid.
								if (mPageCount == 1) {

									// 作品列表
									if (result.getVideosItem() != null) {
										// The counts are formatted into their labels, but the
										// labels stay hidden.
										mContentVideosCount
												.setText(String
														.format(context
																.getString(R.string.videos_count),
																result.getPlaylist_num()));
										mContentVideosCount
												.setVisibility(View.GONE);

										mContentResultGridview
												.setVisibility(View.VISIBLE);

										mSearchLineImageView
												.setVisibility(View.VISIBLE);

										mContentResultVideosAdapter
												.setItems(result
														.getVideosItem());
										mContentResultVideosAdapter
												.notifyDataSetChanged();
									} else {
										mContentVideosCount
												.setVisibility(View.GONE);

										mContentResultGridview
												.setVisibility(View.GONE);

										mSearchLineImageView
												.setVisibility(View.GONE);

									}
									// 视频列表加载
									if (result.getVideoItems() != null) {

										// The total must parse as an int; it feeds the load-more
										// check below, and an empty video list resets it to 0.
										mVideoTotal = Integer.parseInt(result
												.getTotal());
										mContentVideoCount
												.setVisibility(View.GONE);
										mContentVideoCount.setText(String
												.format(context
														.getString(R.string.video_count),
														mVideoTotal));
										mContentResultVideoAdapter
												.setItems(result.getVideoItems());
										mContentResultVideoAdapter
												.notifyDataSetChanged();

									} else {

										mContentVideoCount
												.setVisibility(View.GONE);
										// no videos: no total left from an earlier key
										mVideoTotal = 0;
										mContentResultVideoAdapter
												.setItems(new ArrayList<SearchVideoListBean>());
										mContentResultVideoAdapter
												.notifyDataSetChanged();
									}

								} else {
									// 视频列表加载
									mContentResultVideoAdapter
											.addItems(result.getVideoItems());
									mContentResultVideoAdapter
											.notifyDataSetChanged();
								}

								// Closes the pull indicator; the overlay was already hidden above.
								mSearchVideoListContent.stopRefresh();

								// 加载时间刷新
								SimpleDateFormat sdfSimpleDateFormat = new SimpleDateFormat(
										"MM/dd/yyyy HH:mm");
								mSearchVideoListContent.setRefreshTime(context
										.getString(
												R.string.xlistview_header_last_time,
												sdfSimpleDateFormat
														.format(new Date(System
																.currentTimeMillis()))));

								// 列表加载更多
								if (PAGE_SIZE * mPageCount < mVideoTotal) {
									// Load-more stays on while the pages loaded so far hold fewer
									// than the total. Example: a total of 45 keeps it on after
									// pages 1 and 2 (20 and 40) and turns it off after page 3
									// (60).
									mSearchVideoListContent
											.setPullLoadEnable(true);
								} else {
									mSearchVideoListContent
											.setPullLoadEnable(false);
								}
								// Incremented only after a success, so a failed load-more asks for
								// the same page again, and the staleness check above expects the
								// next page.
								mPageCount++;
							} else {
								stopLoading();
							}
						} else {
							// A null result is treated as a network failure: a toast, and the
							// loading ends.
							DialogUtils.getInstance().showToast(context, R.string.network_link_timeout);
							stopLoading();
						}
					}
				});

		// The command goes to MainService.addTaskAtFirst and results arrive later through the
		// callback; apart from the overlay, no view changes before this method returns.
		MainService.addTaskAtFirst(smRequest);
	}



	/**
	 * Ends the loading of a request that brought no results: the loading overlay and the pull
	 * refresh close, and after a failed load-more the footer offers the same page again (load-more
	 * was on, or it would not have been asked).
	 */
	private void stopLoading() {
		mLastLoadingLinearLayout.setVisibility(View.GONE);
		mSearchVideoListContent.stopRefresh();
		if (mPageCount > 1) {
			mSearchVideoListContent.setPullLoadEnable(true);
		}
	}

	/**
	 * Writes mKeyString under the given type, then reloads that type's list into the content
	 * history adapter so it shows the database as it now stands; mKeyString must be set first.
	 */
	private void saveKeyString(String type) {
		SearchHisDao historyDao = new SearchHisDao(context);
		historyDao.addInfos(mKeyString, type);
		List<String> itemList = historyDao.queryInfos(type);
		historyDao.close();
		mContentSearchHisAdapter.setItems(itemList);
		mContentSearchHisAdapter.notifyDataSetChanged();
	}

	protected void release() {
	}

	/**
	 * 清除历史记录弹框
	 */
	private void setDialog(final String type) {
		// On confirm the entries are deleted, the list is read back and shown, and only then is
		// the DAO closed, since the query still uses it.
		new AlertDialog.Builder(context)
				.setTitle(R.string.quit_hit)
				.setMessage(R.string.search_clear)
				.setPositiveButton(R.string.clear,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								SearchHisDao historyDao = new SearchHisDao(
										context);

								historyDao
										.deleteAll(SearchPopupwindow.SEARCH_BY_CONTENT);

								mContentSearchHisAdapter.setItems(historyDao
										.queryInfos(SEARCH_BY_CONTENT));
								mContentSearchHisAdapter
										.notifyDataSetChanged();

								historyDao.close();
							}
						})
				.setNegativeButton(R.string.quit_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * Repeats a search for whatever the box holds without saving history; mKeyString and mWch keep
	 * their earlier values, so a video opened next is sent those.
	 */
	public void selectByContent() {
		if (mInputEditText.getText().toString().length() > 0) {
			String key = mInputEditText.getText().toString();
			mPageCount = 1;
			mSearchByContentUrl = new StringBuilder().append(mSearchUrl)
					.append(StringTools.urlEncode(key)).append("&page=").toString();
			getSearchByContent(mSearchByContentUrl + mPageCount, false);
		} else {
			if (mContentSearchHotAdapter != null) {
				mContentSearchHotAdapter.getItems();
			}

		}

	}

}
