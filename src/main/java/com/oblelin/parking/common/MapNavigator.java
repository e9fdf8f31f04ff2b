/*
 * Hands navigation to an external map app. Each navigate method first checks that the app's
 * package is installed and sends the user to its store page if it is missing. It then parses the
 * string coordinates and fires a URI intent. The Converted variants first run the coordinates
 * through one of the two conversion formulas. Double.parseDouble throws on null or non-numeric
 * input before any intent is built. Launch failures are caught and only printed.
 */
package com.oblelin.parking.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.oblelin.parking.R;
import com.oblelin.parking.util.ToastUtils;


/**
 * 地图相关功能类
 */
public class MapNavigator {

    public static void navigateAmapConverted(Context context,String lat,String lng,String dname){
        if(!ensureAmapInstalled(context)){
            return;
        }

        /* 将百度坐标转换为国测局坐标 */
        double[] ll = baiduToGcj(Double.parseDouble(lat),Double.parseDouble(lng));
        launchAmap(context,ll[0],ll[1],dname);
    }

    public static void navigateAmap(Context context,String lat,String lng,String dname){
        if(!ensureAmapInstalled(context)){
            return;
        }

        launchAmap(context,Double.parseDouble(lat),Double.parseDouble(lng),dname);
    }


    public static void navigateBaidu(Context context,String lat,String lng,String dname){
        if(!ensureBaiduInstalled(context)){
            return;
        }

        launchBaiduMap(context,Double.parseDouble(lat),Double.parseDouble(lng),dname);
    }

    private static void navigateBaiduConverted(Context context,String lat,String lng,String dname){
        if(!ensureBaiduInstalled(context)){
            return;
        }
        /* 将国测局坐标转换为百度坐标 */
        double[] ll = gcjToBaidu(Double.parseDouble(lat),Double.parseDouble(lng));
        launchBaiduMap(context,ll[0],ll[1],dname);
    }


    /**
     * Builds a direction URI whose coord_type declares gcj02, so the app reads the numbers in that
     * system. For example, dname "A", lat 39.9 and lng 116.4 give
     * destination=name:A|latlng:39.9,116.4. No package is set, so the URI scheme alone selects the
     * handling app.
     */
    private static void launchBaiduMap(Context context,double lat,double lng,String dname) {
        try {
            Intent intent = new Intent();
            StringBuffer sb = new StringBuffer("baidumap://map/direction?");  //启动导航
            sb.append("region=").append("beijing");
            // 根据终点名称和给定的经纬度导航
            sb.append("&destination=").append("name:" + dname + "|latlng:" + lat + "," + lng);
            sb.append("&coord_type=").append(MapConstants.COORD_GCJ02);
            sb.append("&mode=").append("driving");
            sb.append("&src=").append(R.string.app_name);
            intent.setData(Uri.parse(sb.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void launchAmap(Context context,double lat,double lon,String dname){
        try{
            String dlat = "&dlat=" + lat;
            String dlon = "&dlon=" + lon;
            String dnameStr = "&dname=" + dname;
            Intent sIntent = new Intent("android.intent.action.VIEW");
            sIntent.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse("amapuri://route/plan/?" + dlat + dlon + dnameStr + "&dev=0&t=0&sourceApplication="+R.string.app_name);
            sIntent.setData(uri);
            sIntent.setPackage("com.autonavi.minimap");
            context.startActivity(sIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Checks for installation by asking the package manager for the app. If it is missing, shows
     * a toast, opens the store page and returns false. If no store app can open that page, a
     * second toast is shown instead. Returns true only when the package is installed.
     */
    private static boolean ensureBaiduInstalled(Context context){
        if (!isPackageInstalled(context,"com.baidu.BaiduMap")){
            try {
                ToastUtils.show(context,"未安装百度地图");
                String url = "market://details?id=com.baidu.BaiduMap";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return false;
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.show(context,"请先安装百度地图");
            }
        }else{
            return true;
        }

        return false;
    }

    /**
     * Same flow as ensureBaiduInstalled, applied to the other app's package: it returns false
     * whenever the package is missing, whether or not the store page opened.
     */
    private static boolean ensureAmapInstalled(Context context){
        if (!isPackageInstalled(context,"com.autonavi.minimap")){
            try {
                ToastUtils.show(context,"未安装高德地图");
                String url = "market://details?id=com.autonavi.minimap";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return false;
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.show(context,"请先安装高德地图");
            }
        }else{
            return true;
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package. Only that exception maps
     * to false; any other exception propagates to the caller.
     */
    private static boolean isPackageInstalled(Context context,String packageName){
        try {
            context.getPackageManager().getPackageInfo(packageName,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Converts to polar form with small sine and cosine corrections, then adds offsets of 0.0065
     * and 0.006. Example: input (0, 0) gives z = 0 and theta = 0.000003, so the output is (0.0065,
     * 0.006).
     */
    public static double[] gcjToBaidu(double lon,double lat){
        double xPi = 52.35987755982988;
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    /**
     * Runs the opposite way: it subtracts the offsets first, then subtracts the corrections.
     * Example: input (0.0065, 0.006) gives x = y = 0 and z = 0, so the output is (0, 0).
     */
    public static double[] baiduToGcj(double lon,double lat){
        double x_pi = 3.14159265358979324 ;
        double x =lon - 0.0065d, y = lat - 0.006d;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lng, gg_lat};
    }
}
