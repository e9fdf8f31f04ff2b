/*
 * Runs the lot-finding screens in Robolectric against the backend started in setUp, with the
 * user's last position stored as a point by one of the lots so distances and the lot order are
 * fixed. Tests that need live fixes call allowLocation, which sets the baidu.location system
 * properties and grants permissions before MainActivity starts; tearDown clears those properties
 * so later tests don't inherit a fix. Screens are reached by tapping labels and followed with
 * AppHost.followNext, and waits on answers go through AppHost.idleUntil. The route test moves the
 * main looper forward by the location client's interval to get the fix that plans the route.
 */
package com.oblelin.parking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.ui.base.activity.BaseWebActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.main.home.HomeFragment;
import com.oblelin.parking.ui.parking.ParkingDetailActivity;
import com.oblelin.parking.ui.parking.ParkingListActivity;
import com.oblelin.parking.ui.parking.ParkingMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find parking: the home list, the search by name, a lot's detail and the route to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindParkingTest {
    /** A point by 天安门东停车场 (seed P1003, 39.9075, 116.4010). */
    private static final String LAT = "39.9080";
    /**
     * Kept as strings because both LocationPrefs and the system properties take text.
     */
    private static final String LNG = "116.4015";

    /**
     * Stores the last position before any screen opens, so the lists can sort by distance without
     * waiting for a fix.
     */
    @Before
    public void setUp() {
        AppHost.start();
        AppHost.signIn("13800138000");
        // where the last fix left the user
        LocationPrefs.getInstance(AppHost.app()).setLatitude(LAT);
        LocationPrefs.getInstance(AppHost.app()).setLongitude(LNG);
    }

    @After
    public void tearDown() {
        // Clears what allowLocation sets; without this a later test would start with a location
        // fix.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    @Test
    public void homeListShowsTheNearestLotFirst() {
        MainActivity main = AppHost.launch(MainActivity.class);
        // texts follows view order, so comparing indexes checks that the home list is sorted by
        // distance from the stored point.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(main).contains("天安门东停车场")));
        List<String> texts = AppHost.texts(main);
        assertFalse(texts.contains("附近暂无停车场"));
        assertTrue(texts.indexOf("天安门东停车场") < texts.indexOf("南池子大街停车场"));
        assertTrue(texts.indexOf("南池子大街停车场") < texts.indexOf("王府井大街停车场"));
        // the loading dialog is gone once the answers are shown
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HomeFragment).findFirst().get();
        assertTrue(AppHost.idleUntil(() -> !((HomeFragment) home).loadingDialog.isShowing()));
    }

    @Test
    public void bannerOpensItsPage() {
        MainActivity main = AppHost.launch(MainActivity.class);
        // The banner shows once the home answer arrives; tapping its image opens the web screen
        // with a URL built from the backend host.
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.slideShowView).isShown()));
        main.findViewById(R.id.item_banner_iv).performClick();
        Activity page = AppHost.followNext();
        assertTrue(page instanceof BaseWebActivity);
        assertEquals(AppHost.backend().getHost() + "/H5/activity/1.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void nearbyMapMarksTheLotsAndATapShowsOne() {
        // Permissions and the fix are set before launch, as MainActivity starts locating when it
        // starts.
        allowLocation();
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "附近");
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // Six markers, the same count as the lot list; tapping the first shows the nearest lot in
        // the bottom panel.
        assertTrue(AppHost.idleUntil(() -> map.getMarkers().size() == 6));
        map.performMarkerClick(map.getMarkers().get(0));
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.fujin_parking_Ly).isShown()));
        assertTrue(AppHost.idleUntil(() -> "天安门东停车场".equals(text(main, R.id.layout_fujin_parking_parkName))));
    }

    @Test
    public void searchFindsALotByPartOfItsNameAndAMissShowsTheEmptyState() {
        ParkingListActivity list = openList();
        // Typing then tapping the search button queries by part of the name: 王府 gives one row, a
        // miss shows layout_nomessage and the earlier row is gone.
        AppHost.type(list, R.id.seach_title_seach, "王府");
        AppHost.click(list, R.id.seach_title_right_imgbtn);
        assertTrue(AppHost.idleUntil(() -> rows(list) == 1));
        assertTrue(AppHost.texts(list).contains("王府井大街停车场"));

        AppHost.type(list, R.id.seach_title_seach, "机场");
        AppHost.click(list, R.id.seach_title_right_imgbtn);
        assertTrue(AppHost.idleUntil(() -> list.findViewById(R.id.layout_nomessage).isShown()));
        assertFalse(AppHost.texts(list).contains("王府井大街停车场"));

        // the 附近 tab's search bar opens the search screen on the kept keywords
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "附近");
        AppHost.click(main, R.id.seach_title_seachV);
        Activity search = AppHost.followNext();
        assertTrue(AppHost.texts(search).containsAll(List.of("王府", "机场")));
    }

    @Test
    public void detailOpensFromTheList() {
        ParkingListActivity list = openList();
        AppHost.clickText(list, "南池子大街停车场");
        Activity detail = AppHost.followNext();
        assertTrue(detail instanceof ParkingDetailActivity);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(detail).contains("车场地址：东城区南池子大街20号")));
        assertEquals("南池子大街停车场", text(detail, R.id.activity_parking_detail_nameTv));
        // The distance text the detail shows for this lot from the stored point.
        assertEquals("0.46", text(detail, R.id.activity_parking_detail_juLiTv));
        // the loading dialog is gone once the lot is shown, and 去这里 opens the route screen
        assertFalse(((ParkingDetailActivity) detail).loadingDialog.isShowing());
        detail.findViewById(R.id.activity_parking_detail_button).performClick();
        // Idling after the click lets the started activity be recorded before followNext takes it.
        AppHost.idle();
        assertTrue(AppHost.followNext() instanceof ParkingMapActivity);
    }

    @Test
    public void routeScreenDrawsARouteFromHereToTheLotAndHandsOffNavigation() {
        allowLocation();
        ParkingListActivity list = openList();
        View row = row(list.findViewById(R.id.activity_parking_list), "王府井大街停车场");
        row.findViewById(R.id.item_parking_go).performClick();
        Activity map = AppHost.followNext();
        assertTrue(map instanceof ParkingMapActivity);

        // the next fix of the location client (every 12 s) plans the route
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        AppHost.idle();
        Polyline route = null;
        for (Overlay overlay : ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            if (overlay instanceof Polyline) {
                route = (Polyline) overlay;
            }
        }
        assertNotNull(route);
        List<LatLng> points = route.getPoints();
        // The route starts at the fix, LAT and LNG as doubles, and ends at the lot's coordinates.
        assertEquals(new LatLng(39.908, 116.4015), points.get(0));
        assertEquals(new LatLng(39.9147, 116.4109), points.get(points.size() - 1));

        // 去这里, 百度地图: with no such app installed, its market page opens instead
        AppHost.click(map, R.id.activity_parking_map_go);
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vertical_selection_list);
        apps.performItemClick(null, 0, 0);
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
        Intent market = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // with 百度地图 installed, its driving route to the lot opens
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(AppHost.app().getPackageManager()).installPackage(baiduMap);
        AppHost.click(map, R.id.activity_parking_map_go);
        apps = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vertical_selection_list);
        apps.performItemClick(null, 0, 0);
        Intent navigation = shadowOf(AppHost.app()).getNextStartedActivity();
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("baidumap://map/direction?"));
    }

    /** The device is by the lots, and the user allows the permissions: MainActivity starts locating. */
    private static void allowLocation() {
        System.setProperty("baidu.location.lat", LAT);
        System.setProperty("baidu.location.lng", LNG);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** HomeFragment's 去停车 opens the lot list, which loads every lot, nearest first. */
    private static ParkingListActivity openList() {
        // Fails unless all six lots load before the list is returned.
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "去停车");
        Activity list = AppHost.followNext();
        assertTrue(list instanceof ParkingListActivity);
        assertTrue(AppHost.idleUntil(() -> rows(list) == 6));
        return (ParkingListActivity) list;
    }

    private static int rows(Activity list) {
        ListView view = list.findViewById(R.id.activity_parking_list);
        // The adapter may still be null while the lots are loading, which counts as zero rows.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        // Searches from the window's decor view, which reaches every view in the window, not only
        // the content view.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the lot. */
    private static View row(ViewGroup list, String lotName) {
        // Looks only at rows laid out as children of the list, so the lot must be among those on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (lotName.equals(text(row, R.id.item_parking_parkName))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + lotName);
    }
}
