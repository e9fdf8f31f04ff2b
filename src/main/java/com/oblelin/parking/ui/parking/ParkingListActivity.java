/*
 * Lists parking lots near the stored location, optionally filtered by a keyword, with
 * pull-to-refresh, paging and a search history. The "isSeach" intent extra picks the mode: browse
 * mode loads the first page at once, while search mode opens the keyboard and waits for the user
 * to submit a keyword. Every load goes through loadParkings, which sends the current pageNum and
 * keyword. On reply it fills or appends to the adapter, advances pageNum, and calls
 * updateResultView to choose the visible panel. The history lives in two lists, and the base class
 * cache stores it under "his".
 */
package com.oblelin.parking.ui.parking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.ParkingBean;
import com.oblelin.parking.bean.ParkingBeanPageListResponse;
import com.oblelin.parking.request.ParkLotPageByNameRequest;
import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.util.ListDeduper;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.ui.parking.adapter.ParkingListAdapter;
import com.oblelin.parking.ui.parking.adapter.SearchHintAdapter;
import com.oblelin.parking.view.ClearEditText;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ParkingListActivity extends BaseActivity implements View.OnClickListener {
    private RefreshLayout refreshLayout;
    private View failureLayout, emptyLayout, progressLayout;
    /**
     * True while a load-more request is outstanding; onLoadMore sets it, and both onSuccess and
     * onError clear it, so only one page request is in flight from scrolling.
     */
    private boolean isLoadingMore = false;
    private ArrayList<ParkingBean> parkings = new ArrayList<>();
    private ListView listView;
    private ParkingListAdapter parkingAdapter;
    private int pageSize = 10;
    /**
     * One-based page that the next request asks for. Every refresh path sets it back to 1, and
     * only a successful page that is not the last advances it.
     */
    private int pageNum = 1;
    /**
     * From the intent extra; decides whether clearing the text returns to the history panel or
     * reloads the unfiltered list.
     */
    private boolean isSearch;
    private ClearEditText searchEdit;
    private View resultLayout;

    private GridView historyGrid;
    /**
     * The deduplicated, at-most-10 list shown in historyGrid and written to the cache; it is
     * rebuilt from searchHistory on every search.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    /**
     * Every submitted keyword, duplicates included, with each new search appended at the end;
     * historyList is derived from it.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();
    private boolean loading;
    private TextView clearHistoryTv;
    private View historyLayout;
    /**
     * Current query, where "" means no name filter; refresh, load-more and retry all reuse it.
     */
    private String keyword = "";
    private SearchHintAdapter searchHistoryAdapter;
    private Timer keyboardTimer;

    /**
     * Starts a fresh query for keyword: records it in the history, switches the panels to the
     * progress view, empties the list and requests page 1.
     */
    private void search() {
        pageNum = 1;
        searchHistory.add(keyword);
        // The whole raw history is passed each time, so a repeated keyword still appears once in
        // historyList and the list never exceeds 10 entries.
        historyList = ListDeduper.distinctRecentLimit(searchHistory, 10);
        searchHistoryAdapter.setItems(historyList);
        // The base class cache may be null; the history then lasts only as long as this activity.
        if (cacheManager != null) {
            cacheManager.put("his", historyList);
        }
        historyLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        // Emptying the adapter first means updateResultView sees a count of 0 if page 1 comes back
        // empty or fails, and shows the empty or failure panel instead of stale rows.
        parkings = new ArrayList<>();
        parkingAdapter.setItems(parkings);
        loadParkings(keyword, true);
    }

    /**
     * Must run after initViews because it binds to historyGrid; the cast assumes the "his" entry
     * was stored as an ArrayList<String> by search().
     */
    private void initHistory() {
        if (cacheManager != null) {
            historyList = (ArrayList<String>) cacheManager.getAsObject("his");
        }
        searchHistoryAdapter = new SearchHintAdapter(this);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // Adds the cached list in reverse, so a cached [c, b, a] becomes searchHistory [a, b, c]
        // and later searches append after c.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            searchHistory.add(historyList.get(i));
        }
        searchHistoryAdapter.setItems(historyList);
        historyGrid.setAdapter(searchHistoryAdapter);
    }

    private void initViews() {
        findViewById(R.id.seach_title_right_imgbtn).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_insurance_personal_plan_refresh_layout);
        failureLayout = findViewById(R.id.layout_refresh_failure);
        emptyLayout = findViewById(R.id.layout_nomessage);
        progressLayout = findViewById(R.id.layout_progress);
        listView = (ListView) findViewById(R.id.activity_parking_list);
        searchEdit = (ClearEditText) findViewById(R.id.seach_title_seach);
        failureLayout.setOnClickListener(this);
        resultLayout = findViewById(R.id.layout_seachresult_contentLy);
        historyLayout = findViewById(R.id.layout_seachresult_hisLy);
        historyGrid = (GridView) findViewById(R.id.layout_seachresult_hisList);
        clearHistoryTv = (TextView) findViewById(R.id.layout_seachresult_cleanhisTv);
        clearHistoryTv.setOnClickListener(this);
        // Pull-to-refresh restarts at page 1 with the current keyword and replaces the list.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadParkings(keyword, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Blocks repeat load-more requests. The flag is cleared when the response or
                // error arrives.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    loadParkings(keyword, false);
                }
            }
        });
        // In search mode clearing the text only returns to the history panel without a request; in
        // browse mode it reloads page 1 with the empty keyword, that is, all lots.
        searchEdit.setClearTextLisonner(new ClearEditText.ClearTextListener() {
            @Override
            public void clear() {
                keyword = "";
                if (isSearch) {
                    resultLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    pageNum = 1;
                    emptyLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    loadParkings(keyword, true);
                }
            }

            @Override
            public void onFocusLost() {

            }
        });
        searchEdit.setTouchListener(new ClearEditText.TouchEventListener() {
            @Override
            public void onTouchEventReceived(MotionEvent motionEvent) {
                // Only a finished tap (ACTION_UP) while the failure panel shows swaps it for the
                // history panel, so the user can pick another keyword.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (failureLayout.getVisibility() == View.VISIBLE) {
                        resultLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchEdit.setMyActionListener(new ClearEditText.SearchListener() {
            @Override
            public void onSearch(String str) {

                // Input is trimmed, so whitespace-only text shows the prompt toast and starts no
                // load.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    keyword = searchEdit.getText().toString().trim();
                    search();
                } else {
                    ToastUtils.show(ParkingListActivity.this, "请输入要搜索的内容");
                }
            }
        });
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes historyList, the same list the grid adapter was given, and
                // the tapped word is also put into the search box.
                keyword = historyList.get(i);
                searchEdit.setText(keyword);
                search();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.seach_title_right_imgbtn:
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    keyword = searchEdit.getText().toString().trim();
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the clicked button's window token to dismiss the soft keyboard before
                    // loading.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    search();
                } else {
                    ToastUtils.show(this, "请输入要搜索的内容");
                }
                break;
            case R.id.layout_seachresult_cleanhisTv:

                // Clearing history empties the cache entry and both in-memory lists, so the next
                // search starts a new history.
                if (cacheManager != null) {
                    cacheManager.remove("his");
                }
                historyList.clear();
                searchHistory.clear();
                searchHistoryAdapter.notifyDataSetChanged();
                break;
            case R.id.layout_refresh_failure:
                // Tapping the failure panel retries page 1 with the same keyword.
                pageNum = 1;
                progressLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                loadParkings(keyword, true);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglist);
        // The extra key is spelled "isSeach"; callers must use that exact key for search mode.
        isSearch = getIntent().getBooleanExtra("isSeach", false);
        initViews();
        initHistory();
        pageNum = 1;
        // Created after initViews; the listeners set there only touch parkingAdapter when they
        // fire, by which time it exists.
        parkingAdapter = new ParkingListAdapter(this);
        listView.setAdapter(parkingAdapter);
        if (isSearch) {
            // 延迟弹出软键盘
            keyboardTimer = new Timer();
            // Runs on the Timer's background thread 200 ms after creation and toggles the soft
            // keyboard so it opens once the layout is up.
            keyboardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }, 200);
        } else {
            emptyLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);

            progressLayout.setVisibility(View.VISIBLE);
            // Browse mode starts at once with keyword "", so the first page lists all lots by
            // location.
            loadParkings(keyword, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the font scale on every resume, not only on creation.
        ViewUtils.resetFontScale(getContext());
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a pending keyboard toggle from running after the activity is
        // gone.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * With refresh true the reply replaces the adapter contents; with false it is appended. The
     * request carries pageNum, pageSize (10), the longitude and latitude saved in LocationPrefs,
     * and the keyword.
     */
    private void loadParkings(String keyword, final boolean refresh) {

        ViewUtils.hideKeyboard(this);
        ParkLotPageByNameRequest request = new ParkLotPageByNameRequest(this);
        request.queryParkLotPageByName(this, pageNum, pageSize, LocationPrefs.getInstance(this).getLongitude(), LocationPrefs.getInstance(this).getLatitude(), keyword);
        request.submit(new ResponseCallback<ParkingBeanPageListResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // When the callback's onStart runs, the matching refresh or load-more animation is
                // ended and the progress panel hidden, before any data is applied.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    loadingDialog.dismiss();
                    refreshLayout.finishLoadMore();
                }
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(ParkingBeanPageListResponse parkingBeanPageListResponse) {
                super.onSuccess(parkingBeanPageListResponse);
                // A null or empty page leaves the adapter untouched on load-more. For a refresh
                // the adapter is emptied, and updateResultView then shows the empty panel.
                parkings = parkingBeanPageListResponse.getData().getDataList();
                if (parkings != null && parkings.size() > 0) {

                    failureLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.VISIBLE);
                    if (refresh) {
                        parkingAdapter.setItems(parkings);
                    } else {
                        parkingAdapter.addAll(parkings);
                    }
                } else if (refresh) {
                    parkingAdapter.setItems(new ArrayList<ParkingBean>());
                }
                // Paging example: with getPages() at 3 and pageNum at 1, pageNum becomes 2 and
                // load-more stays on; once page 3 arrives pageNum stays 3 and load-more is
                // switched off.
                if (pageNum < parkingBeanPageListResponse.getData().getPages()) {
                    pageNum++;
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                isLoadingMore = false;

                updateResultView(refresh, false);
            }

            @Override
            public void onError(String code, String msg) {
                isLoadingMore = false;
                // The error message is shown through the application context; the adapter keeps
                // its current rows.
                ToastUtils.show(MyApplication.getInstance(), msg);
                updateResultView(refresh, true);
            }
        });
    }

    /**
     * Only a refresh that leaves the adapter empty hides the results. A failure then shows the
     * failure panel, and an empty result shows the empty panel together with the history. Any
     * load-more, or a refresh with rows, shows the results and hides the history.
     */
    private void updateResultView(boolean refresh, boolean isFailure) {
        if (refresh && parkingAdapter.getCount() == 0) {
            resultLayout.setVisibility(View.GONE);
            if (isFailure) {
                failureLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);

            } else {
                failureLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);

            }
        } else {
            historyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

}
