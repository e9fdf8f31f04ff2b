// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which is not
// served: the settings a LocationClient is started with. It keeps every value it is given; the
// stand-in client reads the coordinate type and whether an address is wanted.
package com.baidu.location;

public class LocationClientOption {
    /** How a fix is taken. (The SDK's own spelling, "Hight", is kept.) */
    public enum LocationMode { Hight_Accuracy }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "GCJ02";
    private int scanSpan;
    private boolean isNeedAddress;
    private boolean needDeviceDirect;
    private boolean locationNotify;
    private boolean ignoreKillProcess = true;
    private boolean isNeedLocationDescribe;
    private boolean isNeedLocationPoiList;
    private boolean ignoreCacheException = true;
    private boolean openGps;
    private boolean isNeedAltitude;
    private String prodName;
    private boolean enableSimulateGps;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }

    /** Coordinate system of the results, e.g. "GCJ02", "BD09LL". */
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }

    /** Interval between fixes in milliseconds (0 = a single fix). */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }

    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    public boolean isNeedAddress() { return isNeedAddress; }

    public void setNeedDeviceDirect(boolean needDeviceDirect) { this.needDeviceDirect = needDeviceDirect; }

    public void setLocationNotify(boolean locationNotify) { this.locationNotify = locationNotify; }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) { this.ignoreKillProcess = ignoreKillProcess; }

    public void setIsNeedLocationDescribe(boolean need) { this.isNeedLocationDescribe = need; }

    public void setIsNeedLocationPoiList(boolean need) { this.isNeedLocationPoiList = need; }

    /** (The SDK's own capitalisation is kept.) */
    public void SetIgnoreCacheException(boolean ignore) { this.ignoreCacheException = ignore; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setIsNeedAltitude(boolean need) { this.isNeedAltitude = need; }

    public void setProdName(String prodName) { this.prodName = prodName; }

    public void setEnableSimulateGps(boolean enable) { this.enableSimulateGps = enable; }
}
