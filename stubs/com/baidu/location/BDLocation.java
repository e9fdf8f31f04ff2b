// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which is not served: one
// location fix (coordinates, accuracy, heading, result type and the address parts), as a plain
// value object filled in by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
    /** Result type of a fix located over the network. */
    public static final int TypeNetWorkLocation = 161;
    /** Result type when no fix could be had. */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private float radius;
    private float direction = -1f;
    private String coorType;
    private String province;
    private String city;
    private String addrStr;
    private String time;

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    /** Accuracy radius in metres. */
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }

    /** Heading in degrees, -1 when unknown. */
    public float getDirection() { return direction; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }

    public void setTime(String time) { this.time = time; }

    @Override
    public String toString() {
        return "BDLocation[" + locType + " " + latitude + "," + longitude + " r=" + radius + " " + city + "]";
    }
}
