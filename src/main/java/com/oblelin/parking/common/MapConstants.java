/*
 * Holds shared map constants: two type codes, a list of scale steps and the coordinate-type
 * strings passed to the map SDK.
 */
package com.oblelin.parking.common;

public class MapConstants {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Not final, so any code can replace the array or change its entries.
     */
    public static float[] SCALE_STEPS = new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

    /* 百度地图 */
    public static final String COORD_GCJ02  = "gcj02";// "gcj02"国测局经纬度坐标系
    public static final String COORD_BD09LL  = "bd09ll";// 百度经纬度坐标系
    public static final String COORD_BD09   = "bd09";// 百度墨卡托坐标系
}
