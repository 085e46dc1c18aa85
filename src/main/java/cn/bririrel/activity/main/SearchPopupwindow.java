/*
 * Builds the home screen's search popup: a keyword box with a clear button and a search button, a
 * grid of hot words, a stored search history, and a paged result list whose header holds an album
 * grid. A keyword from typing, a hot word or a history entry is saved to history through
 * SearchHisDao. It then becomes mSearchByContentUrl, and getSearchByContent queues a
 * SearchByContentCommand whose callback fills the header grid and the list. mPageCount and
 * mSearchByContentUrl together name the page in flight, so the callback can drop stale answers and
 * load-more can ask for the next page. The constructor must run initView, initAction and initData
 * in that order.
 */
package cn.bririrel.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import cn.ixtato.views.XListView.IXListViewListener;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.db.SearchHisDao;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 首页搜索的PopupWindow
 *
 */
public class SearchPopupwindow extends PopupWindow {
    /** 按照内容搜索*/
    public static String SEARCH_BY_CONTENT = "2";

    private Context context;//上下文Context
    private View mView;//搜索的View
    private LayoutInflater mInflater;//LayoutInflater

    /**
     * Sent as the pagesize parameter, and also compared with mVideoTotal to decide whether another
     * page exists.
     */
    private int PAGE_SIZE = 20;//每页记录个数
    /**
     * The constructor overwrites this with the configured so_url path plus the same pagesize and
     * qtext parameters. The encoded keyword is appended after qtext=.
     */
    private String mSearchUrl = "http://so.ixtato.cn/service/cbox_cntv_port.php?pagesize="
            + PAGE_SIZE + "&qtext=";

    /**
     * Set from the first page's total, or to 0 when that page has no video items; it is only read
     * for the load-more test.
     */
    private int mVideoTotal = 0;//视频数量
    /**
     * Number of the next page to ask for. Each new search and each pull refresh reset it to 1, and
     * each accepted page adds one. The callback uses it to recognise the answer it is waiting for.
     */
    private int mPageCount = 1;//当前页码
    /**
     * Last keyword searched from typing, a hot word or a history row. It is written to history and
     * sent to the play screen as "tag".
     */
    private String mKeyString;//关键字
    private MainApplication mMainApplication;//MainApplication

    /**
     * Replaced in initData by the hotwords_url path.
     */
    private String mContentHotURl = "http://serv.cbox.ixtato.cn/json/sousuo/yidongkehuduan/nrrc/index.json";


    /**
     * Search URL for the current keyword, ending in "&page=", so that appending mPageCount gives
     * the request for one page.
     */
    private String mSearchByContentUrl;//按照内容搜索的Url

    private boolean mIsFirstTab = true;

    //私有化变量
    private ImageView mSearchLineImageView;//搜索PopupWindow分割线的视图
    private EditText mInputEditText;//文本输入框EditText
    /**
     * Result list; its header is mContentHeadView, which initResultView inflates.
     */
    private XListView mSearchVideoListContent;//视频listview列表视图
    private MyGridview mSearchHotContentGridView;//热点搜索视图
    private MyGridview mContentResultGridview;

    private LinearLayout mFirstLoadingLinearLayout;
    private LinearLayout mLastLoadingLinearLayout;

    private MyListView mSearchHisContentListView;

    private View mContentHeadView;

    private TextView mContentVideosCount;

    private ResultVideosAdapter mContentResultVideosAdapter;
    private ResultVideoAdapter mContentResultVideoAdapter;

    private ScrollView mContentScrollView;

    private TextView mContentVideoCount;

    private SearchHisAdapter mContentSearchHisAdapter;
    private SearchHisAdapter mChannelSearchHisAdapter;

    private Button btnHisEditContent;
    private Button btnHisClearContent;
    private Button btnHisCancelContent;

    private Button mSearchCloseButton;
    private Button btnSearchCancel;

    /**
     * Filled in the constructor from the application's search parameters and handed to the
     * hot-word adapter in initData.
     */
    private List<String> hotList = new ArrayList<String>();
    private SearchHotAdapter mContentSearchHotAdapter;//热点搜索的adapter适配器
    private SearchHotAdapter mChannelSearchHotAdapter;

    private MyListView mSearchHisChannelListView;
    private MyGridview mSearchHotChannelGridView;
    private int mFirstPageIndex = 0;
    private int mLastPageIndex = 0;

    private String mChannelTvSoUrl;

    /**
     * Label of the search source ("输入搜索" typed, "热门搜索" hot word, "历史搜索" history), passed on as the
     * "wch" extra when a result is opened.
     */
    private String mWch;//类型

    //初始化视图
    @SuppressLint("InflateParams")
    private void initView() {
        // The watcher below reads mSearchCloseButton only when the text changes. The field is
        // therefore assigned a few lines later, before any typing can happen.
        mInputEditText = (EditText) mView.findViewById(R.id.etInput);

        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is shown only while the box holds text. setText from a hot word
                // or a history row therefore also shows it.
                if (s == null || s.length() == 0) {
                    mSearchCloseButton.setVisibility(View.INVISIBLE);
                } else {
                    mSearchCloseButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //清空输入按钮
        mSearchCloseButton = (Button) mView.findViewById(R.id.btnSearchClose);
        //搜索按钮
        btnSearchCancel=(Button)mView.findViewById(R.id.btnSearchCancel);

        // Must run before initContentViews, which adds mContentHeadView as a list header. The header
        // would still be null if the order were swapped.
        initResultView();
        initContentViews();
    }

    //初始化ViewPager
    private void initContentViews() {
        //加载中的视图
        mLastLoadingLinearLayout = (LinearLayout) mView
                .findViewById(R.id.loding_view_top);

        //热点搜索：
        mSearchHotContentGridView = (MyGridview) mView
                .findViewById(R.id.mgvSearchHot);//搜索热点的Gridview设置

        //首页搜索热点的Adapter适配器，用于展示热点信息
        mContentSearchHotAdapter = new SearchHotAdapter(context);
        // The hot grid is empty here; initData gives it hotList.
        mSearchHotContentGridView.setAdapter(mContentSearchHotAdapter);

        //历史搜索：mlvSearchHis  ->按照内容搜索
        mSearchHisContentListView = (MyListView) mView
                .findViewById(R.id.mlvSearchHis);
        mContentSearchHisAdapter = new SearchHisAdapter(context);
        mSearchHisContentListView.setAdapter(mContentSearchHisAdapter);

        //编辑历史记录
        btnHisEditContent = (Button) mView.findViewById(R.id.btnHisEdit);
        //清空历史纪录
        btnHisClearContent = (Button) mView.findViewById(R.id.btnHisClear);
        //取消编辑历史记录
        btnHisCancelContent = (Button) mView.findViewById(R.id.btnHisCancel);

        //列表显示的视图
        mSearchVideoListContent = (XListView) mView
                .findViewById(R.id.lvSearchVideoList);
        //列表显示的视图的每条记录的适配器
        mContentResultVideoAdapter = new ResultVideoAdapter(context);

        //视频列表的添加头部
        mSearchVideoListContent.addHeaderView(mContentHeadView);
        // The header must be added before setAdapter is called, so mContentHeadView has to exist
        // already.
        mSearchVideoListContent.setAdapter(mContentResultVideoAdapter);//设置Adapter

        //初始化的顶部视图
        mContentScrollView = (ScrollView) mView.findViewById(R.id.svFirstView);

        //设置Item点击事件
        mSearchVideoListContent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows below position 2 are skipped, and row position - 2 indexes the adapter's
                // items. For example, position 2 opens the first result and position 5 opens the
                // fourth.
                if (position >= 2) {
                    List<SearchVideoListBean> beans = mContentResultVideoAdapter
                            .getItems();
                    // Opens the play screen for a single video, passing its id, title, page link,
                    // image, the source label and the keyword.
                    SearchVideoListBean bean = beans.get(position - 2);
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
            }
        });

        //下拉Listview
        mSearchVideoListContent.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull refresh starts again from page 1. Its answer then takes the page-1 path
                // and replaces the lists instead of appending to them.
                mPageCount = 1;
                getSearchByContent(mSearchByContentUrl + 1, true);
            }

            @Override
            public void onLoadMore() {
                // After each accepted page mPageCount already holds the next page number, so this
                // asks for the page after the last one shown.
                getSearchByContent(mSearchByContentUrl + mPageCount, true);
            }

            @Override
            public void onRightSlip() {

            }

            @Override
            public void onLeftSlip() {

            }
        });
    }

    //初始化搜索结果的头部视图
    private void initResultView() {
        // Inflated with no parent because it is added to the list as a header view, not to a
        // layout.
        mContentHeadView = LayoutInflater.from(context).inflate(
                R.layout.search_result_listview_header, null);
        //顶部的Gridview视图
        mContentResultGridview = (MyGridview) mContentHeadView
                .findViewById(R.id.mgvResultVideos);
        //以下是记录总数的数据：
        mContentVideoCount = (TextView) mContentHeadView
                .findViewById(R.id.tvResultVideoCount);
        mContentVideosCount = (TextView) mContentHeadView
                .findViewById(R.id.tvResultVideosCount);

        mSearchLineImageView = (ImageView) mContentHeadView.findViewById(R.id.search_line_image_view);
        mContentResultVideosAdapter = new ResultVideosAdapter(context);

        mContentResultGridview.setAdapter(mContentResultVideosAdapter);

        // The grid listener is attached here because the grid and its adapter exist only after the
        // inflate above.
        initResultAciton();
    }

    private void initResultAciton() {
        //设置每一项的点击效果
        mContentResultGridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                List<SearchVideosListBean> beans = mContentResultVideosAdapter
                        .getItems();
                // The position indexes the album adapter directly, since this grid has no header
                // rows.
                SearchVideosListBean bean = beans.get(position);
                Intent intent = new Intent();
                intent.putExtra("vsetid", bean.getSOURCEDB_ID());
                // Album entries open the play screen with the album id and a fixed column
                // parameter, instead of the single-video extras used by the list.
                intent.putExtra("cid", "lanmu=" + "1");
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

    //PopupWindown的构造方法
    @SuppressLint("InflateParams")
    public SearchPopupwindow(Context context) {
        // The locale is set before the layout is inflated, so the popup's strings follow the
        // stored language choice.
        super(context);
        //首先得到SharedPreferences
        SharedPreferences share = context.getSharedPreferences("setting_on_off", Context.MODE_PRIVATE);
        //之后获取通过switch保存到setting_on_off的sharedpreference中的切换状态的信息
        String switchon_off = share.getString("locale_on_off", "");

        //根据switchon_off状态，更改显示language内容
        if (switchon_off.equals("1")) {
            // Only the stored value "1" selects English. Any other value, including the empty
            // default when nothing is saved, selects Simplified Chinese. The change goes into the
            // configuration of the context's Resources.
            Resources resources = context.getResources();    //获得res资源对象
            Configuration config = resources.getConfiguration();//获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
            config.locale = Locale.ENGLISH; //英文
            resources.updateConfiguration(config, dm);
        } else {
            Resources resources = context.getResources();    //获得res资源对象
            Configuration config = resources.getConfiguration();//获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
            config.locale = Locale.SIMPLIFIED_CHINESE; //中文
            resources.updateConfiguration(config, dm);
        }
        // Kept for inflating views, for SearchHisDao, for starting activities and for strings.
        // Casting it to Activity for the transitions needs an Activity context.
        this.context = context;
        //获取MainApplication实例
        mMainApplication = (MainApplication) context.getApplicationContext();
        //如果搜索参数为非null，则：
        if (mMainApplication.searchParmes() != null) {
            try {
                // Hot words are packed in one string with "xjs" between them. For example,
                // "axjsbxjsc" gives the three words a, b and c, in that order.
                String[] tList = mMainApplication.searchParmes().split("xjs");
                for (int i = 0; i < tList.length; i++) {
                    hotList.add(tList[i]);
                }
            } catch (Exception e) {
                // If reading or splitting fails, two fixed words are used so the hot grid is not
                // left empty.
                hotList.add("邓小平");
                hotList.add("楚国八百年");
            }
        }
        //加载Popupwindow视图
        mInflater = LayoutInflater.from(context);
        //实例化
        mView = mInflater.inflate(R.layout.popup_search, null);
        // 根据配置生成搜索地址
        mSearchUrl = mMainApplication.getPaths().get("so_url") + "pagesize="
                + PAGE_SIZE + "&qtext=";


        // Focusable lets the EditText inside the popup take keyboard input. Outside touches do not
        // dismiss the popup.
        setContentView(mView);
        setFocusable(true);
        setOutsideTouchable(false);
        // initView finds the views and creates the adapters, initAction attaches listeners to
        // those views, and initData fills the adapters, so reordering these calls would reach null
        // fields.
        initView();
        initAction();
        initData();
    }

    private void initAction() {
        mSearchCloseButton.setOnClickListener(btnListener);
        btnSearchCancel.setOnClickListener(btnListener);
        btnHisEditContent.setOnClickListener(btnHistoryListener);
        btnHisClearContent.setOnClickListener(btnHistoryListener);
        btnHisCancelContent.setOnClickListener(btnHistoryListener);
        //设置键盘监听
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId,
                                              KeyEvent keyEvent) {
                    // IME_ACTION_SEARCH comes from the keyboard's search key, and IME_NULL from an
                    // Enter key.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_NULL) {

                        // With an empty box nothing is searched. True is still returned below, so
                        // the key is consumed either way.
                        if (mInputEditText.getText().toString().length() > 0) {
                            mKeyString = mInputEditText.getText().toString();
                            saveKeyString(SEARCH_BY_CONTENT);

                            ((InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .toggleSoftInput(0,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                            // Typed, hot-word and history searches all share these steps: reset to
                            // page 1, rebuild the keyword URL with the URL-encoded keyword, set
                            // the source label, then ask for page 1 with the full loading view.
                            mPageCount = 1;
                            mSearchByContentUrl = mSearchUrl + StringTools.urlEncode(mKeyString)
                                    + "&page=";
                            mWch = "搜索~按内容~输入搜索";
                            getSearchByContent(mSearchByContentUrl + mPageCount,
                                    false);
                        }
                        // Any other editor action returns false and is left to the default
                        // handling.
                        return true;
                    }
                    return false;
                }
            });
        mSearchHotContentGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The hot word goes into the box as well, so the search can be seen and
                    // edited. setText also shows the clear button through the watcher.
                    mKeyString = mContentSearchHotAdapter.getItem(position);
                    mInputEditText.setText(mKeyString);
                    saveKeyString(SEARCH_BY_CONTENT);

                    mPageCount = 1;
                    mSearchByContentUrl = mSearchUrl + StringTools.urlEncode(mKeyString) + "&page=";
                    mWch = "搜索~按内容~热门搜索";
                    getSearchByContent(mSearchByContentUrl + mPageCount, false);
                }
            });
        mSearchHisContentListView
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A history row searches again with the same steps as a hot word.
                        // saveKeyString adds it to history once more and reloads the list.
                        mKeyString = (String) mContentSearchHisAdapter.getItem(position);
                        mInputEditText.setText(mKeyString);
                        saveKeyString(SEARCH_BY_CONTENT);

                        mPageCount = 1;
                        mSearchByContentUrl = mSearchUrl + StringTools.urlEncode(mKeyString) + "&page=";
                        mWch = "搜索~按内容~历史搜索";
                        getSearchByContent(mSearchByContentUrl + mPageCount, false);
                    }
                });
    }

    //清空输入按钮与搜索按钮的点击事件监听
    private android.view.View.OnClickListener btnListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Buttons are told apart by comparing view ids, so each button here needs a distinct
            // id in the layout.
            if (view.getId() == mSearchCloseButton.getId()) {
                // Clearing the box hides the clear button through the watcher. It also brings back
                // the hot-word and history page in place of the result list.
                mInputEditText.setText(null);
                mSearchVideoListContent.setVisibility(View.GONE);
                mContentScrollView.setVisibility(View.VISIBLE);
            }else if(view.getId()==btnSearchCancel.getId()){
                // The search button does the same as the keyboard search action, except that it
                // leaves the keyboard as it is.
                if (mInputEditText.getText().toString().length() > 0) {
                    mKeyString = mInputEditText.getText().toString();
                    saveKeyString(SEARCH_BY_CONTENT);

                    mPageCount = 1;
                    mSearchByContentUrl = mSearchUrl + StringTools.urlEncode(mKeyString) + "&page=";
                    mWch = "搜索~按内容~输入搜索";
                    getSearchByContent(mSearchByContentUrl + mPageCount, false);
                }
            }
        }
    };

    private android.view.View.OnClickListener btnHistoryListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == btnHisEditContent.getId()) {
                // History is read again from the database instead of the adapter, so edit mode is
                // entered only when at least one entry is stored.
                SearchHisDao dao = new SearchHisDao(context);
                List<String> itemList = dao.queryInfos(SEARCH_BY_CONTENT);
                dao.close();
                if (itemList.size() >= 1) {
                    btnHisEditContent.setVisibility(View.GONE);
                    btnHisClearContent.setVisibility(View.VISIBLE);
                    btnHisCancelContent.setVisibility(View.VISIBLE);
                    // Edit mode swaps the edit button for the clear and cancel buttons and makes
                    // the adapter show per-row delete controls. The type is set so the adapter
                    // knows which history it is changing.
                    mContentSearchHisAdapter.setDelVisible(true);
                    mContentSearchHisAdapter.setSearchType(SEARCH_BY_CONTENT);
                    mContentSearchHisAdapter.notifyDataSetChanged();
                }
            } else if (view.getId() == btnHisCancelContent.getId()) {
                btnHisEditContent.setVisibility(View.VISIBLE);
                btnHisCancelContent.setVisibility(View.GONE);
                btnHisClearContent.setVisibility(View.GONE);
                mContentSearchHisAdapter.setDelVisible(false);
                mContentSearchHisAdapter.notifyDataSetChanged();
            } else if (view.getId() == btnHisClearContent.getId()) {
                // Clearing asks for confirmation first; the delete happens only in the dialog's
                // positive button.
                setDialog(SEARCH_BY_CONTENT);
            }
        }
    };

    private void initData() {
        // Paths are looked up by key on the application's map.
        mChannelTvSoUrl = mMainApplication.getPaths().get("sotv_url");
        mContentHotURl = mMainApplication.getPaths().get("hotwords_url");
        mContentSearchHotAdapter.setItems(hotList);
        mLastLoadingLinearLayout.setVisibility(View.GONE);
        mContentSearchHotAdapter.notifyDataSetChanged();
        // The history list starts with whatever SearchHisDao stores for the content-search type.
        // The DAO is closed once the list is read.
        SearchHisDao dao = new SearchHisDao(context);
        List<String> itemList = dao.queryInfos(SEARCH_BY_CONTENT);
        dao.close();
        mContentSearchHisAdapter.setItems(itemList);
        mContentSearchHisAdapter.notifyDataSetChanged();
    }

    /**
     * 根据搜索内容获取相应数据
     *
     * @param searchByContent 请求地址
     * @param isRefresh 是否为下拉刷新或加载更多
     */
    private void getSearchByContent(final String searchByContent, boolean isRefresh) {
        // Pull refresh and load more skip the full loading view. A new search shows it until its
        // answer hides it.
        if (!isRefresh) {
            mLastLoadingLinearLayout.setVisibility(View.VISIBLE);
        }
        // The requested URL is captured by the callback below, which compares it with the current
        // keyword URL and page to tell current answers from stale ones.
        SearchByContentCommand cmd = new SearchByContentCommand(searchByContent);
        cmd.addCallBack("searchbycontentCallBack", new ICallBack<SearchByContentBean>() {
            @Override
            public void callBack(AbstractCommand<SearchByContentBean> command,
                                 SearchByContentBean result, Exception ex) {
                // The answer to an earlier request (another key, or a page since asked again) is
                // dropped, so it neither replaces nor joins the current results.
                if (!searchByContent.equals(mSearchByContentUrl + mPageCount)) {
                    return;
                }
                // A result counts as successful only when its flag ends with "ok".
                if(result != null){
                    // Any other flag leaves the lists and the page count untouched and ends the
                    // loading.
                    if (result.getFlag().endsWith("ok")) {
                        mSearchVideoListContent.setVisibility(View.VISIBLE);
                        mContentScrollView.setVisibility(View.GONE);

                        mLastLoadingLinearLayout.setVisibility(View.GONE);

                        mIsFirstTab = false;
                        mLastPageIndex = 1;

                        // Page 1 replaces both the album grid and the video list. Later pages only
                        // append videos to the list.
                        if (mPageCount == 1) {
                            if (result.getVideosItem() != null) {
                                // The album count text is filled but kept hidden. The grid and its
                                // separator line show only when album items exist.
                                mContentVideosCount.setText(String.format(//相关专辑
                                        context.getString(R.string.videos_count),
                                        result.getPlaylist_num()));
                                mContentVideosCount.setVisibility(View.GONE);
                                mContentResultGridview.setVisibility(View.VISIBLE);
                                mSearchLineImageView.setVisibility(View.VISIBLE);
                                mContentResultVideosAdapter.setItems(result.getVideosItem());
                                mContentResultVideosAdapter.notifyDataSetChanged();
                            } else {
                                mContentVideosCount.setVisibility(View.GONE);
                                mContentResultGridview.setVisibility(View.GONE);
                                mSearchLineImageView.setVisibility(View.GONE);
                            }
                            if (result.getVideoItems() != null) {
                                // The total arrives as a string and is parsed here. It drives the
                                // load-more test after this block.
                                mVideoTotal = Integer.parseInt(result.getTotal());
                                mContentVideoCount.setVisibility(View.GONE);
                                mContentVideoCount.setText(String.format(//相关视频
                                        context.getString(R.string.video_count),
                                        mVideoTotal));
                                // setItems replaces the list, so the results of an earlier keyword
                                // or an earlier refresh do not remain.
                                mContentResultVideoAdapter.setItems(result.getVideoItems());
                                mContentResultVideoAdapter.notifyDataSetChanged();
                            } else {
                                mContentVideoCount.setVisibility(View.GONE);
                                // Without video items, an empty list and a total of 0 are set so
                                // results from an earlier keyword do not remain.
                                mVideoTotal = 0;
                                mContentResultVideoAdapter.setItems(new ArrayList<SearchVideoListBean>());
                                mContentResultVideoAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Appends the next page under the rows already shown.
                            mContentResultVideoAdapter.addItems(result.getVideoItems());
                            mContentResultVideoAdapter.notifyDataSetChanged();
                        }
                        // Ends a pull refresh if one was running, and stamps the header with the
                        // current time in month/day/year hour:minute format.
                        mSearchVideoListContent.stopRefresh();
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "MM/dd/yyyy HH:mm");
                        mSearchVideoListContent.setRefreshTime(context
                                .getString(R.string.xlistview_header_last_time,
                                        dateFormat.format(new Date(System
                                                .currentTimeMillis()))));

                        // More pages exist while the pages loaded so far hold fewer rows than the
                        // total. With a total of 45: after page 1, 20 < 45 turns load-more on;
                        // after page 2, 40 < 45 keeps it on; after page 3, 60 >= 45 turns it off.
                        if (PAGE_SIZE * (mPageCount) < mVideoTotal) {
                            mSearchVideoListContent.setPullLoadEnable(true);
                        } else {
                            mSearchVideoListContent.setPullLoadEnable(false);
                        }
                        // Incremented last, so the load-more test above uses the number of the
                        // page just shown, and the next request and stale check use the page after
                        // it.
                        mPageCount++;
                    } else {
                        stopLoading();
                    }
                }else{
                    // A null result shows a timeout toast and ends the loading. The page count and
                    // lists stay as they were.
                    DialogUtils.getInstance().showToast(context, R.string.network_link_timeout);
                    stopLoading();
                }
            }
        });



        // The command goes to the front of MainService's task queue. Its answer comes back through
        // the callback registered above.
        MainService.addTaskAtFirst(cmd);
    }

    /**
     * Ends the loading of a request that brought no results: the loading view and the pull refresh
     * close, and after a failed load-more the footer offers the same page again (load-more was on,
     * or it would not have been asked).
     */
    private void stopLoading() {
        mLastLoadingLinearLayout.setVisibility(View.GONE);
        mSearchVideoListContent.stopRefresh();
        if (mPageCount > 1) {
            mSearchVideoListContent.setPullLoadEnable(true);
        }
    }

    /**
     * The keyword is added under the given history type and the list is then read back from the
     * database. The adapter therefore shows the stored order and content, not just the new keyword
     * added on top.
     */
    private void saveKeyString(String search_by_content) {
        SearchHisDao dao = new SearchHisDao(context);
        dao.addInfos(mKeyString, search_by_content);
        List<String> itemList = dao.queryInfos(search_by_content);
        dao.close();
        mContentSearchHisAdapter.setItems(itemList);
        mContentSearchHisAdapter.notifyDataSetChanged();
    }

    protected void release() {
    }

    //清空历史记录
    private void setDialog(final String search_by_content) {
        // Deleting history needs confirmation; the negative button only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.quit_hit)
                .setMessage(R.string.search_clear)
                .setPositiveButton(R.string.clear,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SearchHisDao dao = new SearchHisDao(context);
                                // After the delete, the list is read back from the database and
                                // shown, so the view matches what is stored.
                                dao.deleteAll(SEARCH_BY_CONTENT);
                                mContentSearchHisAdapter.setItems(dao.queryInfos(SEARCH_BY_CONTENT));
                                mContentSearchHisAdapter.notifyDataSetChanged();
                                dao.close();
                            }
                        })
                .setNegativeButton(R.string.quit_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Searches the text now in the box, starting at page 1 with the full loading view. Unlike the
     * other entry points, it neither saves the keyword to history nor sets mKeyString or mWch, so
     * an opened result still gets the values last set.
     */
    public void selectByContent() {
        if (mInputEditText.getText().toString().length() > 0) {
            String key = mInputEditText.getText().toString();
            mPageCount = 1;
            mSearchByContentUrl = mSearchUrl + StringTools.urlEncode(key) + "&page=";
            getSearchByContent(mSearchByContentUrl + mPageCount, false);
        } else if (null != mContentSearchHotAdapter) {
            mContentSearchHotAdapter.getItems();
        }
    }
}
