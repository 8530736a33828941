/*
 * Extends ListView into a paged list with pull-to-refresh that fetches pages of map rows through
 * an ActionInvoker call. loadPage is the one fetch path. refresh (pull gesture) and query (new
 * filters, with a loading dialog) reset nextPage to 1 and call it, and stopping a scroll with the
 * footer in view calls it for the next page. Each successful result replaces or extends the shared
 * items list, builds a new adapter on page 1, and sets isLoadFull when a page comes back shorter
 * than pageSize. The footer switches between loading, retry and no-data views, and the header
 * height follows the drag distance divided by RADIO.
 */
package com.zenvovex.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.R;
import com.zenvovex.android.dlgs.LoadingDialog;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.http.entity.FormField;
import com.zenvovex.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollPageView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Used when the pageSize attribute is missing from the XML.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    //头部初始上内边距
    private int headerContentInitialHeight;
    //头部内容高度
    private int headerContentHeight;
    private static final int SPACE = 20;
    //A:初始状态
    private final static int NONE = 0;
    //B:下拉刷新，放开刷新 共用箭头
    private final static int PULL = 1;
    //C:放开刷新
    private final static int RELEASE = 2;
    //D:正在刷新
    private final static int REFRESHING = 3;
    /**
     * Turns the arrow from 0 to -180 degrees about its center in 100 ms and keeps the end pose;
     * reverseAnimation turns it back the same way.
     */
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;
    private LayoutInflater inflater;
    /**
     * Inflated footer holding the load-more, retry and no-data views; ifNeedLoad compares its list
     * position with the last visible row.
     */
    private View footer;
    private LinearLayout loadMoreLayout;
    private LinearLayout retryLayout;
    private ProgressBar loadingProgressBar;
    private TextView loadMoreTextView;
    private TextView noDataTextView;

    private ListHeaderView headerView;
    private ProgressBar refreshing;//刷新动画
    private ImageView arrow;//刷新箭头
    private TextView tip;//刷新提示文字
    private TextView lastUpdateTextView;//上次更新时间
    /**
     * Stops loadPage from starting a second request while one runs; loadComplete and the finish
     * callback clear it.
     */
    private boolean isLoading;//手机触发滚动时，true表示正在加载
    private OnRefreshListener onRefreshListener;
    private OnDataLoadListener onDataLoadListener;
    private OnCreateAdapterListener onCreateAdapterListener;
    /**
     * 1-based page number sent as pageNum. refresh and query reset it to 1, and it goes up only
     * after a successful result.
     */
    private int nextPage = 1;
    /**
     * Rows shared with the adapter. Page 1 clears and refills this same list and later pages
     * append to it, so an adapter built over it sees the new rows once notified.
     */
    private List<Map> items = new ArrayList<>();//所有的ListItem
    private LoadingDialog loadingDialog;//查询时弹出的加载中框
    private BaseAdapter listAdapter;
    private float pointY;//点击事件Y轴
    private int state;//记录头部状态
    private boolean moved;//下拉刷新是否开始移动
    /**
     * Drag damping: a finger move of 90 px changes the header height by 90 / 1.8 = 50 px.
     */
    private float RADIO = 1.8f;//下拉距离的阻尼系数
    private boolean loadEnable = true;//是否可以加载更多
    /**
     * Set when a page returns fewer rows than pageSize; it blocks scroll-triggered loads until
     * refresh or query clears it.
     */
    private boolean isLoadFull;

    private boolean debuggable = false;
    /**
     * When null, loadPage gets an invoker from the application; when set, host, port, contextPath
     * and actionPrefix go onto a new ActionInvoker.
     */
    private String host = null;
    private Integer port;
    private String contextPath;
    private String actionPrefix;
    private String actionClass;
    private String pageMethod;
    /**
     * Passed to the page method when non-null; otherwise the method is invoked with no extra
     * arguments.
     */
    private Object[] pageMethodArgs;
    /**
     * True until the first successful result. While true, loadPage makes the view visible and sets
     * an adapter over an empty list before the request.
     */
    private boolean isFirstload = true;

    /**
     * Fields sent with every request, keyed by name, so adding a field with a name already present
     * replaces it.
     */
    private Map<String, FormField> staticQueryParams;
    /**
     * Filter fields that query replaces as a whole; loadPage adds them after the static ones.
     */
    private Map<String, FormField> queryParams;
    private Integer pageSize;
    private String noDataTips;

    // 1:普通加载 2:下拉刷新 3:查询（显示加载框）
    private int loadType = 1;

    /**
     * Without attributes initAttrs is skipped, so pageMethod, pageSize, noDataTips and actionClass
     * stay null until their setters are called.
     */
    public ScrollPageView(Context context) {
        super(context);
        this.initView(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView so that noDataTips is set when the footer text is
        // filled in.
        this.initAttrs(context, attrs);
        this.initView(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttrs(context, attrs);
        this.initView(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // A missing attribute falls back to a default no-data text, the method name getPage, or 10
        // rows per page; actionClass has no default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScrollPageView);
        this.noDataTips = StringUtils.defaultString(ta.getString(R.styleable.ScrollPageView_noDataTips), "暂无数据");
        this.actionClass = ta.getString(R.styleable.ScrollPageView_actionClass);
        this.pageMethod = StringUtils.defaultString(ta.getString(R.styleable.ScrollPageView_pageMethod), "getPage");
        this.pageSize = ta.getInteger(R.styleable.ScrollPageView_pageSize, DEFAULT_PAGE_SIZE);
        // Returns the TypedArray to the system and must follow the last read.
        ta.recycle();

    }

    public BaseAdapter getListAdapter() {
        return listAdapter;
    }

    public List<Map> getItems() {
        return items;
    }

    /**
     * The current adapter is only notified here; it is built over the new list at the next page-1
     * load, when onCreateAdapter is called again.
     */
    public void setItems(List<Map> items) {
        this.items = items;
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends one page request if the network is reachable and no load is running; offline, it shows
     * the retry row instead. Fields go in this order: static params, query params, then pageNum
     * and pageSize. A successful result merges rows into items, a failed one shows the retry row,
     * and onFinish closes the dialog, resets loadType and isLoading, and collapses the header.
     */
    public void loadPage() {
        if (UIApplication.getInstance().isReachable()) {
            if (!isLoading) {
                isLoading = true;
                ActionInvoker ai;
                if(this.host == null){
                    ai = UIApplication.getInstance().createActionInvoker(this.getActionClass());
                }else{
                    ai = new ActionInvoker(this.getActionClass());
                    ai.setHost(this.host);
                    ai.setPort(this.port);
                    ai.setContextPath(this.contextPath);
                    ai.setActionPrefix(this.actionPrefix);
                }
                ai.setDebuggable(this.debuggable);
                // Only query sets loadType to 3, so pull-to-refresh and scroll loads show no
                // dialog.
                if(this.loadType== REFRESHING){
                    loadingDialog = new LoadingDialog(this.getContext(), "正在查询");
                    loadingDialog.show();
                }
                if(this.staticQueryParams != null) {
                    for(String name : this.staticQueryParams.keySet()){
                        ai.addField(this.staticQueryParams.get(name));
                    }
                }
                if(this.queryParams != null) {
                    for(String name : this.queryParams.keySet()){
                        ai.addField(this.queryParams.get(name));
                    }
                }
                ai.addField("pageNum", this.nextPage);
                ai.addField("pageSize", this.pageSize);
                ai.setOnResultListener(new ActionInvoker.OnResultListener() {
                    @Override
                    public void onResult(ActionResult result) {
                        if(result.isSuccess()){
                            if (isFirstload) {
                                isFirstload = false;
                            }
                            // The result data is cast to a list of row maps and passed to
                            // onDataLoadListener before it is merged.
                            List<Map> list = (List<Map>)result.getData();
                            if(onDataLoadListener != null){
                                onDataLoadListener.onLoad(list);
                            }
                            int listSize = list.size();
                            if (listSize > 0) {
                                // Page 1 replaces the contents and later pages append. Example: 10
                                // rows on page 1 and 4 on page 2 leave items with 14 rows.
                                if (nextPage == 1) {
                                    items.clear();
                                    items.addAll(list);
                                } else {
                                    if(items.size() > 0) {
                                        for (Map item : list) {
                                            items.add(item);
                                        }
                                    }else{
                                        items.addAll(list);
                                    }
                                }
                            } else {
                                // An empty page 1 still clears the old rows, so a query with no
                                // matches empties the list.
                                if (nextPage == 1) {
                                    items.clear();
                                }
                            }
                            // On page 1 the adapter is asked for again over items and set; with no
                            // listener, the current listAdapter is set again.
                            if (nextPage == 1) {
                                if (onCreateAdapterListener != null) {
                                    listAdapter = onCreateAdapterListener.onCreateAdapter(items);
                                }
                                setAdapter(listAdapter);
                            }
                            // Example with pageSize 10: page 1 with 0 rows marks the list full and
                            // shows the no-data text, and 7 rows also mark it full. Exactly 10
                            // rows leave it open, so the next scroll to the end asks for another
                            // page.
                            if (nextPage == 1) {
                                // 如果是第一页,内容却为空
                                if (listSize == 0) {
                                    isLoadFull = true;
                                    noDataTextView.setVisibility(VISIBLE);
                                } else if (listSize < pageSize) {
                                    isLoadFull = true;
                                }
                            } else {
                                if (listSize < pageSize) {
                                    isLoadFull = true;
                                }
                            }
                            //如果当前页数据加载完成，则刷新一下
                            if (listSize > 0) {
                                // Only a non-empty page notifies the adapter; an empty later page
                                // leaves the rows as they were.
                                listAdapter.notifyDataSetChanged();
                            }
                            //显示操作提示
                            loadMoreLayout.setVisibility(VISIBLE);
                            // On success the retry row, the loading text and the spinner are
                            // hidden, and the footer layout stays visible.
                            retryLayout.setVisibility(GONE);
                            loadMoreTextView.setVisibility(GONE);
                            loadingProgressBar.setVisibility(GONE);
                            // Only a success advances the page, so the retry row asks again for
                            // the same pageNum after a failure.
                            nextPage++;
                        }else{
                            loadMoreLayout.setVisibility(GONE);
                            retryLayout.setVisibility(VISIBLE);
                        }
                        // Clears isLoading once the result is handled; onFinish clears it as well.
                        loadComplete();

                    }
                });
                ai.setOnErrorListener(new ActionInvoker.OnErrorListener() {
                    @Override
                    public void onError(Exception ex) {
                        // On an exception the retry row appears and the header collapses; this
                        // callback does not touch isLoading.
                        loadMoreLayout.setVisibility(GONE);
                        retryLayout.setVisibility(VISIBLE);
                        refreshComplete();
                    }
                });
                ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        // Closes the dialog a query load opened.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Back to plain loading, so the next scroll load shows no dialog.
                        loadType = 1;
                        isLoading = false;
                        refreshComplete();
                    }
                });
                // Before the first success the view is made visible and given an adapter over an
                // empty list, so the footer spinner shows while the request runs.
                if(isFirstload){
                    this.setVisibility(VISIBLE);// 如果不可见则将控件变为可见
                    if(this.onCreateAdapterListener != null){
                        this.listAdapter = this.onCreateAdapterListener.onCreateAdapter(new ArrayList<Map>());
                    }
                    this.setAdapter(this.listAdapter);
                }
                loadMoreLayout.setVisibility(VISIBLE);
                // The spinner and loading text show for the first load and for pages after 1. A
                // refresh or query of page 1 after data has loaded shows only the footer layout.
                if (isFirstload || nextPage > 1) {
                    loadingProgressBar.setVisibility(VISIBLE);
                    loadMoreTextView.setVisibility(VISIBLE);
                }
                retryLayout.setVisibility(GONE);
                // Hides an earlier no-data message until the new result decides.
                noDataTextView.setVisibility(GONE);
                if(this.pageMethodArgs == null){
                    ai.invoke(this.pageMethod);
                }else{
                    ai.invoke(this.pageMethod, this.pageMethodArgs);
                }

            }
            isLoading = true;
        } else {
            // Offline: no request is sent, the first-time adapter is still set so the footer can
            // draw, and the retry row lets the user try again.
            isLoading = false;
            if(isFirstload){
                if(this.onCreateAdapterListener != null){
                    this.listAdapter = this.onCreateAdapterListener.onCreateAdapter(new ArrayList<Map>());
                }
                this.setAdapter(this.listAdapter);
            }

            loadMoreLayout.setVisibility(GONE);
            retryLayout.setVisibility(VISIBLE);
            refreshComplete();
        }
    }

    /**
     * Calls onRefreshListener first, even offline. Online, it holds the header in its updating
     * state and, unless a load is running, starts again from page 1 with loadType 2, which shows
     * no dialog.
     */
    public void refresh(){
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
        if (UIApplication.getInstance().isReachable()) {// 如果网络可用
            headerView.setState(ListHeaderView.UPDATA);
            // setHeadViewHeight adds its argument to the current height, so passing 100 minus the
            // current height gives a 100 px header. Example: at 40 px the change is 60.
            this.setHeadViewHeight(100-headerView.getHeadHeight());//使表头高度为100，能将‘当前没有数据’等提示显示在中间
            if(!isLoading){
                this.loadType = 2;
                this.isLoadFull = false;
                this.nextPage = 1;
                this.loadPage();
            }
        } else {// 如果网络不可用
            this.refreshComplete();
            FSRToast.makeText(this.getContext(), "没有网络，无法刷新数据列表", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the query params with fields (null clears them) and reloads from page 1 with
     * loadType 3, which shows a loading dialog. While a load is running the whole call is ignored,
     * so the fields are not stored.
     */
    public void query(List<FormField> fields){
        if(!isLoading){
            if(this.queryParams != null){
                this.queryParams.clear();
            }
            if(fields != null){
                for(FormField formField : fields){
                    this.addQueryParam(formField);
                }
            }
            this.loadType = REFRESHING;
            this.isLoadFull = false;
            this.nextPage = 1;
            this.loadPage();
        }
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public String getActionPrefix() {
        return actionPrefix;
    }

    public void setActionPrefix(String actionPrefix) {
        this.actionPrefix = actionPrefix;
    }

    public String getActionClass() {
        return actionClass;
    }

    public void setActionClass(String actionClass) {
        this.actionClass = actionClass;
    }

    public String getPageMethod() {
        return pageMethod;
    }

    public void setPageMethod(String pageMethod) {
        this.pageMethod = pageMethod;
    }

    public Object[] getPageMethodArgs() {
        return pageMethodArgs;
    }

    public void setPageMethodArgs(Object[] pageMethodArgs) {
        this.pageMethodArgs = pageMethodArgs;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getNoDataTips() {
        return noDataTips;
    }

    public void setNoDataTips(String noDataTips) {
        // Also updates the footer text once initView has created it.
        this.noDataTips = noDataTips;
        if(this.noDataTextView != null){
            this.noDataTextView.setText(noDataTips);
        }
    }

    /**
     * A later call with the same name replaces the earlier value.
     */
    public void addStaticQueryParam(String name, Object value){
        if(this.staticQueryParams == null){
            this.staticQueryParams = new HashMap<String, FormField>();
        }
        this.staticQueryParams.put(name, new FormField(name, value));
    }

    /**
     * Keyed by the field's own name, so it replaces any field added under that name.
     */
    public void addStaticQueryParam(FormField formField){
        if(this.staticQueryParams == null){
            this.staticQueryParams = new HashMap<String, FormField>();
        }
        this.staticQueryParams.put(formField.getName(), formField);
    }

    /**
     * Created on first use; a field whose name is already present replaces the old one.
     */
    public void addQueryParam(FormField formField){
        if(this.queryParams == null){
            this.queryParams = new HashMap<String, FormField>();
        }
        this.queryParams.put(formField.getName(), formField);
    }

    public void addQueryParam(String name, Object value){
        this.addQueryParam(new FormField(name, value));
    }

    public void setOnCreateAdapterListener(OnCreateAdapterListener onCreateAdapterListener){
        this.onCreateAdapterListener = onCreateAdapterListener;
    }

    /**
     * Builds the arrow animations, inflates the footer and header, and hides the header by setting
     * its top padding to minus its measured height. measureView must run before getMeasuredHeight,
     * because the header has not been laid out yet. The retry row calls loadPage again with the
     * current nextPage.
     */
    private void initView(Context context) {
        // A null divider draws no lines between rows.
        this.setDivider(null);
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(100);
        reverseAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(context);

        footer = inflater.inflate(R.layout.fsr_list_view_footer, null);
        loadMoreLayout = (LinearLayout)footer.findViewById(R.id.loadMoreLayout);
        retryLayout = (LinearLayout)footer.findViewById(R.id.retryLayout);
        noDataTextView = (TextView)footer.findViewById(R.id.noDataTextView);
        noDataTextView.setText(noDataTips);
        loadMoreTextView = (TextView)footer.findViewById(R.id.loadMoreTextView);
        loadingProgressBar = (ProgressBar)footer.findViewById(R.id.loadingProgressBar);

        headerView = new ListHeaderView(context);
        lastUpdateTextView = (TextView)headerView.findViewById(R.id.lastUpdate);
        tip = (TextView)headerView.findViewById(R.id.tip);
        arrow = (ImageView)headerView.findViewById(R.id.arrow);
        refreshing = (ProgressBar)headerView.findViewById(R.id.fsr_refresh_pbar);

        // Kept so that the refreshing look can restore the original top padding.
        headerContentInitialHeight = headerView.getPaddingTop();
        measureView(headerView);
        headerContentHeight = headerView.getMeasuredHeight();
        this.topPadding(-headerContentHeight);
        
        addHeaderView(headerView);
        addFooterView(footer);
        setOnScrollListener(this);
        retryLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                ScrollPageView.this.loadPage();
            }
        });
    }

    /**
     * 刷新成功
     */
    public void onRefreshComplete() {
        // Back to the idle look: the header is hidden by negative padding, the pull text returns,
        // the spinner is hidden and the arrow is reset.
        state = NONE;
        refreshHeaderViewByState();
    }

    /**
     * 加载完毕
     */
    public void loadComplete() {
        // Only clears the busy flag; the header and footer views are left as they are.
        isLoading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads are checked only on scroll state changes, not on each scroll step.
        ifNeedLoad(view, scrollState);
    }

    /**
     * 滚动停止且已滑动到底部时加载下一页
     */
    private void ifNeedLoad(AbsListView view, int scrollState) {
        // Returns at once when loading more is turned off.
        if (!loadEnable) {
            return;
        }
        try {

            // Loads the next page only when scrolling has stopped, the footer is the last visible
            // row, no load is running and the last page was not short. Any exception from the
            // position lookups is printed and ignored.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (!isLoading && view.getLastVisiblePosition() == view.getPositionForView(footer) && !isLoadFull) {
                    this.loadPage();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drives the pull-down header: DOWN records Y, MOVE grows the header by damped deltas
        // while the list is at the top, and UP either shrinks the header or starts a refresh.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pointY = ev.getY();
                break;
            }

            case MotionEvent.ACTION_UP:
                // The header state is compared with this class's NONE to REFRESHING constants; in
                // NONE the header is shrunk by its full current height.
                switch (headerView.getSTATE()) {
                    case NONE:// 如果停在不松手状态 回到初始状态 -------A
                        setHeadViewHeight(-headerView.getHeight());
                        break;
                    case PULL:// 下拉刷新，放开刷新 ------B
                        // A refresh starts only if this gesture actually dragged the header.
                        if (moved) {// 移动了距离
                            refresh();
                        }
                        break;
                    case RELEASE:// 放开刷新 ----C
                        break;
                    case REFRESHING:// 正在刷新 ----D
                        break;
                }
                moved = false;// 移动标志重置
                break;
            case MotionEvent.ACTION_MOVE: {// 移动
                // Example: Y goes from 300 to 336, so move is 36 and the header grows 36 / 1.8 =
                // 20 px. pointY is updated on every event, so each MOVE applies only the change
                // since the last one.
                float move = ev.getY() - pointY;// 移动距离=移动时Y轴位置-按下时的Y轴位置
                pointY = ev.getY();// 新Y轴
                // 头部不在刷新状态、列表位于顶部且向下拖动时 执行下拉
                if (headerView.getSTATE() != ListHeaderView.UPDATA && this.getFirstVisiblePosition() == 0
                        && move / RADIO + (headerView.getHeadHeight()) >= 0 && move > 0) {
                    // Returning true consumes the event, so the list does not scroll while the
                    // header is being pulled.
                    setHeadViewHeight(move / RADIO);// 设置表头实时高度
                    moved = true;// 移动过
                    return true;// 不执行父类方法只执行return的方法
                }

                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新相关 ------------------开始
     */
    /**
     * 刷新完成 设置状态为初始状态
     */
    public void refreshComplete() {
        // Puts the header back in its idle state and shrinks it by its own height, which collapses
        // it.
        headerView.setState(ListHeaderView.DOWN);
        setHeadViewHeight(-headerView.getHeadHeight());
    }

    public ListHeaderView getHeaderView() {
        return headerView;
    }

    /**
     * Swaps only the reference; the header already added to the list and the subviews found in
     * initView are not changed.
     */
    public void setHeaderView(ListHeaderView headerView) {
        this.headerView = headerView;

    }

    /**
     * 设置表头View的高度
     *
     * @param Changeheight 改变的高度
     */
    public void setHeadViewHeight(float Changeheight) {
        // Adds the change to the current header height, so callers pass deltas, not targets.
        // Unless the header is updating, content taller than 60 px selects the UP look and 1 to 60
        // px the DOWN look; at 0 the state is left alone.
        headerView.setHeaderViewHeight((int) (headerView.getHeadHeight() + Changeheight));
        if ((headerView.getSTATE()) != ListHeaderView.UPDATA) {// 如果不是刷新状态
            // 判断表头是否仅显示箭头和标题（判读party view 高度是否大于60）
            if (headerView.getLinearLayout().getHeight() > 60) {// 如果大于60
                headerView.setState(ListHeaderView.UP);// PULL：下啦状态
            } else if (headerView.getLinearLayout().getHeight() > 0) {
                headerView.setState(ListHeaderView.DOWN);// NONE:默认状态
            }
        }
    }

    /**
     * 设置HeaderView的高度
     * @param height 设置的高度
     */
    public void setHeaderViewHeight(int height) {
        // Negative heights are set to 0. The cast needs the header to carry AbsListView layout
        // params already.
        if (height < 0) {// 小于0
            height = 0;
        }
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView
                .getLayoutParams();
        layoutParams.height = height;
        headerView.setLayoutParams(layoutParams);
    }
    /**
     * 设置头部的上内边距
     *
     */
    private void topPadding(int topPadding) {
        // Only the top padding changes; a negative value lifts the header out of view.
        headerView.setPadding(headerView.getPaddingLeft(), topPadding,
                headerView.getPaddingRight(), headerView.getPaddingBottom());
        headerView.invalidate();
    }

    /**
     * 根据当前状态，调整控件样式
     */
    private void refreshHeaderViewByState() {
        // REFRESHING restores the saved top padding so the header shows, and NONE hides it again
        // with negative padding.
        switch (state) {
            case NONE:// A-A 刷新完成，恢复默认----A取状态
                this.topPadding(-headerContentHeight);
                tip.setText(R.string.fsr_pull_to_refresh);
                refreshing.setVisibility(View.GONE);
                arrow.clearAnimation();
                arrow.setImageResource(R.mipmap.pull_to_refresh_arrow);
                break;
            case PULL:// B-B 当前是下拉刷新状态---B
                arrow.setVisibility(View.VISIBLE);
                tip.setVisibility(View.VISIBLE);
                lastUpdateTextView.setVisibility(View.VISIBLE);
                refreshing.setVisibility(View.GONE);
                tip.setText(R.string.fsr_pull_to_refresh);
                arrow.clearAnimation();
                arrow.setAnimation(reverseAnimation);

                break;
            case RELEASE:// 松手--------C

                arrow.setVisibility(View.VISIBLE);
                tip.setVisibility(View.VISIBLE);
                lastUpdateTextView.setVisibility(View.VISIBLE);
                refreshing.setVisibility(View.GONE);
                tip.setText(R.string.fsr_release_to_refresh);
                arrow.clearAnimation();
                arrow.setAnimation(animation);

                break;
            case REFRESHING:

                this.topPadding(headerContentInitialHeight);
                refreshing.setVisibility(View.VISIBLE);
                arrow.clearAnimation();
                arrow.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                lastUpdateTextView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 测量view
     *
     * @param child
     */
    private void measureView(View child) {
        // Measures a view before layout. Width uses a zero-size parent spec; height is exact when
        // the layout params give a positive size and unspecified otherwise, so getMeasuredHeight
        // reports the content's natural height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // With no params set, a match-parent width and wrap-content height are assumed.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * The listener receives each successful page before it is merged into items.
     */
    public void setOnDataLoadListener(OnDataLoadListener onDataLoadListener) {
        this.onDataLoadListener = onDataLoadListener;
    }

    /**
     * 数据加载接口
     */
    public interface OnDataLoadListener {
        /** 当一页数据加载成功时调用 */
        void onLoad(List<Map> items);
    }

    /**
     * 下拉刷新接口
     */
    public interface OnRefreshListener {
        /** 当下拉刷新时调用 */
        void onRefresh();
    }

    /**
     * Supplies the adapter. It is called with an empty list before the first load and with items
     * on each page-1 result; with no listener, setAdapter gets whatever listAdapter holds.
     */
    public interface OnCreateAdapterListener{
        /** 生成列表的adapter时调用 */
        BaseAdapter onCreateAdapter(List<Map> items);
    }
}
