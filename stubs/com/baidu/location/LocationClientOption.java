// Stand-in for the location SDK's request options (com.baidu.location.LocationClientOption). Only the GPS switch
// and the scan span change what the stand-in LocationClient does.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setProdName(String prodName) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Ignored here; the real client returns coordinates in this type.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }
}
