/*
 * Home tab screen that shows two grids of function tiles, a banner slideshow and a list of nearby
 * parking lots. The banner list and the parking list each come from their own request. Both
 * requests raise one shared, non-cancelable loading dialog, and pendingRequests counts them so the
 * dialog closes only when the last one finishes. Pull-to-refresh reruns both requests, while the
 * "reshHome" event reruns only the parking query. Lifecycle order matters: onAttach stores
 * activity, onCreateView inflates rootView, and onActivityCreated needs both before it finds views
 * and sets up the adapters.
 */
package com.oblelin.parking.ui.main.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.HomeGongNengBean;
import com.oblelin.parking.bean.ParkingBean;
import com.oblelin.parking.bean.ParkingBeanListResponse;
import com.oblelin.parking.bean.TopBean;
import com.oblelin.parking.bean.TopBeanResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.request.ParkingLotByGeoRequest;
import com.oblelin.parking.request.SelectActivityListRequest;
import com.oblelin.parking.ui.base.activity.BaseWebActivity;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.car.MyCarListActivity;
import com.oblelin.parking.ui.cardlist.CardListActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.main.MainTabController;
import com.oblelin.parking.ui.main.adapter.HomeGridAdapter;
import com.oblelin.parking.ui.main.adapter.HomeGridAltAdapter;
import com.oblelin.parking.ui.parking.ParkingListActivity;
import com.oblelin.parking.ui.parking.ParkingPayListActivity;
import com.oblelin.parking.ui.parking.ParkingRecordActivity;
import com.oblelin.parking.ui.parking.adapter.ParkingListAdapter;
import com.oblelin.parking.ui.report.PeopleServiceActivity;
import com.oblelin.parking.ui.report.ReportActivity;
import com.oblelin.parking.ui.yue.ChongZhiActivity;
import com.oblelin.parking.ui.zhangdan.ZhangDanActivity;
import com.oblelin.parking.view.GrideViewForScrollView;
import com.oblelin.parking.view.ListViewForScrollView;
import com.oblelin.parking.view.SlideShowView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class HomeFragment extends BaseHttpFragment {
  /**
   * First grid's tiles carry goto codes 0 to 3 and the second grid's tiles carry 4 to 6;
   * gotoFunction dispatches on these codes.
   */
  private ArrayList<HomeGongNengBean> firstFunctions = new ArrayList<>();
  private ArrayList<HomeGongNengBean> secondFunctions = new ArrayList<>();
  private GrideViewForScrollView functionGrid;
  private GrideViewForScrollView secondFunctionGrid;
  private HomeGridAdapter firstGridAdapter;
  private HomeGridAltAdapter secondGridAdapter;
  /**
   * Starts empty and is replaced as a whole on each successful banner response; the banner click
   * listener reads it by index at click time.
   */
  private ArrayList<TopBean> topBeans = new ArrayList<TopBean>();
  private View rootView;
  private TextView titleText;
  private NestedScrollView scrollView;
  private ImageView emptyImage;
  private View titleLayout;
  private ListViewForScrollView homeList;
  private ParkingListAdapter parkingAdapter;
  private boolean isLoading = false;
  // Requests that have started but not finished; the shared loading dialog stays up until all end.
  private int pendingRequests = 0;
  private View topView;
  private RefreshLayout refreshLayout;
  private SlideShowView slideShow;

  /**
   * Holds the host activity as a MainTabController, or null when the host does not implement that
   * interface.
   */
  private MainTabController hostActivity;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Must run first, because initViews assigns functionGrid, secondFunctionGrid, refreshLayout
    // and the other views the lines below use.
    initViews();
    // Third constructor argument is the goto code that gotoFunction switches on.
    firstFunctions.add(new HomeGongNengBean(R.mipmap.home_parking, "去停车", 0));
    firstFunctions.add(new HomeGongNengBean(R.mipmap.home_jiaofei, "去缴费", 1));
    firstFunctions.add(new HomeGongNengBean(R.mipmap.home_addcar, "绑车牌", 2));
    firstFunctions.add(new HomeGongNengBean(R.mipmap.home_card, "去充值", 3));
    firstGridAdapter = new HomeGridAdapter(activity);
    firstGridAdapter.setItems(firstFunctions);
    firstGridAdapter.setListener(new HomeGridAdapter.OnGridClickListener() {
      @Override
      public void onItemClick(HomeGongNengBean wode) {
        gotoFunction(wode);
      }
    });
    functionGrid.setAdapter(firstGridAdapter);
    secondFunctions.add(new HomeGongNengBean(R.mipmap.home_jilu, "停车记录", 4));
    secondFunctions.add(new HomeGongNengBean(R.mipmap.home_zhangdan, "我的账单", 5));
    secondFunctions.add(new HomeGongNengBean(R.mipmap.home_yueka, "月卡管理", 6));
    secondGridAdapter = new HomeGridAltAdapter(activity);
    secondGridAdapter.setItems(secondFunctions);
    secondGridAdapter.setListener(new HomeGridAltAdapter.OnAltGridClickListener() {
      @Override
      public void onItemClick(HomeGongNengBean wode) {
        gotoFunction(wode);
      }
    });
    secondFunctionGrid.setAdapter(secondGridAdapter);
    // Shows the dialog before either request starts; each request's onStart shows it again and
    // counts itself.
    loadingDialog.showNotCancelable();
    loadTopBeans(true);
    loadParkingList();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Stores the host in the base-class field that adapters, requests and intents in this class
    // use.
    this.activity = activity;
    if (activity instanceof MainTabController) {
      hostActivity = (MainTabController) activity;
    } else {
      hostActivity = null;
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_home, container, false);
    return rootView;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // slideShow is only assigned in initViews, so the null check covers a fragment destroyed
    // before its views were set up.
    if (slideShow != null)
      slideShow.release();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Returns the page to its top each time the tab becomes visible again.
      scrollView.smoothScrollTo(0, 0);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    ViewUtils.resetFontScale(getContext());
  }

  private void loadParkingList() {
    ParkingLotByGeoRequest request = new ParkingLotByGeoRequest(activity);
    // Queries with the longitude and latitude stored in LocationPrefs, plus the fixed values
    // 100000.0 and 10L.
    request.queryParkingLotsByGeo(this, LocationPrefs.getInstance(activity).getLongitude(), LocationPrefs.getInstance(activity).getLatitude(), 100000.0, 10L);
    request.submit(new ResponseCallback<ParkingBeanListResponse>(activity) {
      @Override
      public void onStart() {
        super.onStart();
        loadingDialog.showNotCancelable();
        // Worked example: both requests start and the count becomes 2; the first onFinish drops it
        // to 1 and the dialog stays; the second drops it to 0 and the dialog closes.
        pendingRequests++;
        isLoading = false;
        // The pull indicator collapses as soon as the request starts, and the loading dialog shows
        // progress from then on.
        refreshLayout.finishRefresh();
      }

      @Override
      public void onFinish() {
        super.onFinish();
        // Clamping at zero keeps an extra onFinish from driving the count negative; a negative
        // count would never return to 0, so the dialog would not be dismissed.
        pendingRequests = Math.max(0, pendingRequests - 1);
        if (pendingRequests == 0) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onSuccess(ParkingBeanListResponse data) {
        super.onSuccess(data);
        // Cast assumes getData returns an ArrayList of ParkingBean.
        ArrayList<ParkingBean> parkingBeans = (ArrayList<ParkingBean>) data.getData();
        // A null or empty result hides the list and shows the fragment_home_list_tv text in its
        // place.
        if (parkingBeans != null && parkingBeans.size() > 0) {
          parkingAdapter.setItems(parkingBeans);
          homeList.setVisibility(View.VISIBLE);
          rootView.findViewById(R.id.fragment_home_list_tv).setVisibility(View.GONE);
        } else {
          homeList.setVisibility(View.GONE);
          rootView.findViewById(R.id.fragment_home_list_tv).setVisibility(View.VISIBLE);

        }
        // Waits 10 ms before scrolling to the top, so the list can lay out its new rows first.
        scrollView.postDelayed(new Runnable() {
          @Override
          public void run() {
            scrollView.smoothScrollTo(0, 0);
          }
        }, 10L);

      }

      @Override
      public void onError(String code, String msg) {
        // Errors are only shown as a toast; the list and its visibility are left as they were.
        ToastUtils.show(MyApplication.getInstance(), msg);
      }
    });
  }

  private void initParkingList() {
    // The adapter starts empty and is filled by a successful loadParkingList response.
    parkingAdapter = new ParkingListAdapter(activity);
    homeList.setAdapter(parkingAdapter);

  }


  private void refreshBanner() {
    // A null or empty banner list shows emptyImage in place of the slideshow.
    if (topBeans != null && topBeans.size() > 0) {
      // The slideshow is only rebuilt while the fragment still has its activity.
      if (activity != null) {
        slideShow.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        loadBannerImages();
        scrollView.smoothScrollTo(0, 0);
      }
    } else {
      slideShow.setVisibility(View.GONE);
      emptyImage.setVisibility(View.VISIBLE);
    }
  }

  private void initViews() {
    // ll_jb opens ReportActivity and ll_jmfu opens PeopleServiceActivity; neither is gated by
    // login.
    rootView.findViewById(R.id.ll_jb).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, ReportActivity.class);
        startActivity(intent);
      }

    });
    rootView.findViewById(R.id.ll_jmfu).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, PeopleServiceActivity.class);
        startActivity(intent);
      }
    });
    titleText = rootView.findViewById(R.id.title_text);
    emptyImage = rootView.findViewById(R.id.slideShowView_noIv);


    functionGrid = rootView.findViewById(R.id.fragment_home_gongnengGridView);
    secondFunctionGrid = rootView.findViewById(R.id.fragment_home_gongnengGridView2);
    titleLayout = rootView.findViewById(R.id.fragment_home_title_Ly);
    topView = rootView.findViewById(R.id.topView);
    refreshLayout = (RefreshLayout) rootView.findViewById(R.id.fragment_home_refresh_layout);

    scrollView = rootView.findViewById(R.id.fragment_home_my_scrollview);
    homeList = rootView.findViewById(R.id.fragment_home_list);

    slideShow = rootView.findViewById(R.id.slideShowView);
    // scroll distance over which the title bar fades in
    int i = getResources().getDisplayMetrics().widthPixels * 17 / 30;

    // loadTopBeans(true) collapses the pull indicator in its onStart, and the parking request does
    // the same in its own onStart.
    refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        loadTopBeans(true);
        loadParkingList();
      }
    });
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // At or above the top, both the title text and its background are fully transparent.
        if (scrollY <= 0) {
          titleText.setTextColor(Color.argb(0,
              0, 0, 0));
          titleLayout.setBackgroundColor(Color.argb(0,
              255, 255, 255));
        } else if (scrollY > 0 && scrollY <= i) {
          // Alpha rises linearly with scroll; with i = 612, scrollY 306 gives scale 0.5 and alpha
          // 127. Past i both stay opaque.
          float scale = (float) scrollY / i;
          int alpha = (int) (scale * 255);
          titleLayout.setBackgroundColor(Color.argb(alpha,
              255, 255, 255));
          titleText.setTextColor(Color.argb(alpha,
              0, 0, 0));
        } else {
          titleLayout.setBackgroundColor(Color.argb(255,
              255, 255, 255));
          titleText.setTextColor(Color.argb(255,
              0, 0, 0));
        }

      }
    });
    initParkingList();
    // Runs while topBeans is still empty, so the slideshow first gets an empty URL list;
    // refreshBanner loads it again after the banner response.
    loadBannerImages();


  }


  private void loadBannerImages() {
    ArrayList<String> imgs = new ArrayList<>();
    // URLs are added in list order, so a slideshow index matches the topBeans index that the click
    // listener looks up.
    for (int i = 0; i < topBeans.size(); i++) {
      imgs.add(topBeans.get(i).getUrl());
    }
    slideShow.setImageUrls(imgs);
    slideShow.setGoOnClickListener(new SlideShowView.OnBannerClickListener() {
      @Override
      public void onItemClick(int index) {
        // Only a banner with a non-empty jump URL opens BaseWebActivity, passing that URL in the
        // "url" extra.
        if (!TextUtils.isEmpty(topBeans.get(index).getJumpUrl())) {
          Intent intent = new Intent(activity, BaseWebActivity.class);
          intent.putExtra("url", topBeans.get(index).getJumpUrl());
          activity.startActivity(intent);
        }

      }
    });
    slideShow.startAutoScroll();
  }


  /**
   * Event-bus subscriber for the "reshHome" tag; it reloads only the parking list and leaves the
   * banner as it is.
   */
  @Subscriber(tag = "reshHome")
  private void reloadHome(String message) {
    loadingDialog.showNotCancelable();
    loadParkingList();
  }


  private void gotoFunction(HomeGongNengBean bean) {
    // Codes 0 and 6 go to the else branch and all other codes to the first switch. Both branches
    // open a screen only when isRemembered() is false and a token is stored; otherwise they start
    // LoginNewActivity with the extra "code" = 1.
    if (bean.getGotoCode() != 0 && bean.getGotoCode() != 6) {
      if (!LoginPrefs.getInstance(activity).isRemembered() && !TextUtils.isEmpty(LoginPrefs.getInstance(activity).getToken())) {
        switch (bean.getGotoCode()) {
          case 1:
            Intent it1 = new Intent(activity, ParkingPayListActivity.class);
            // Case 1 starts its screen through the activity, while the other cases use the
            // fragment's startActivity.
            activity.startActivity(it1);
            break;
          case 2:
            startActivity(new Intent(activity, MyCarListActivity.class));
            break;
          case 3:
            startActivity(new Intent(activity, ChongZhiActivity.class));
            break;
          case 4:
            startActivity(new Intent(activity, ParkingRecordActivity.class));
            break;
          case 5:
            startActivity(new Intent(activity, ZhangDanActivity.class));
            break;
          // Any code without a case does nothing, even after the login check passes.
          default:
            break;
        }
      } else {
        Intent intent = new Intent(activity, LoginNewActivity.class);
        intent.putExtra("code", 1);
        startActivity(intent);
      }
    } else {
      if (!LoginPrefs.getInstance(activity).isRemembered() && !TextUtils.isEmpty(LoginPrefs.getInstance(activity).getToken())) {
        // This switch has no default, so any code other than 0 or 6 reaching it does nothing.
        switch (bean.getGotoCode()) {
          case 0:
            startActivity(new Intent(activity, ParkingListActivity.class));
            break;
          case 6:
            startActivity(new Intent(activity, CardListActivity.class));
            break;
        }
      } else {
        Intent intent = new Intent(activity, LoginNewActivity.class);
        intent.putExtra("code", 1);
        startActivity(intent);
      }
    }


  }

  //轮播广告
  private void loadTopBeans(boolean isRefresh) {
    // isRefresh only decides whether onStart collapses the pull indicator; the request is always
    // sent with the argument "1".
    SelectActivityListRequest request = new SelectActivityListRequest(activity);
    request.selectActivities(this, "1");
    request.submit(new ResponseCallback<TopBeanResponse>(activity) {
      @Override
      public void onStart() {
        if (isRefresh) {
          // Collapses the pull indicator here; the shared loading dialog shows progress from here
          // on.
          refreshLayout.finishRefresh();
        }
        loadingDialog.showNotCancelable();
        // Shares the counter with the parking request, so the dialog stays up until both requests
        // have finished.
        pendingRequests++;
      }

      @Override
      public void onFinish() {
        super.onFinish();
        pendingRequests = Math.max(0, pendingRequests - 1);
        if (pendingRequests == 0) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onSuccess(TopBeanResponse data) {
        super.onSuccess(data);
        // Replaces the list reference; the banner click listener reads the field at click time, so
        // it sees the new list.
        topBeans = (ArrayList<TopBean>) data.getData();
        refreshBanner();
      }

      @Override
      public void onError(String code, String msg) {
        // A failed banner request keeps the previous banner list and only shows a toast.
        ToastUtils.show(MyApplication.getInstance(), msg);
      }
    });
  }
}
