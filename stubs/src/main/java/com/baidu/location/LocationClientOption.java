// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span changes what the
// stand-in LocationClient does; mode, coordinate type and the address flag are kept but not read
// (its fixes always carry an address).
package com.baidu.location;

public class LocationClientOption {
    /**
     * The SDK also has Battery_Saving and Device_Sensors modes.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes while started; below 1000 a start gives a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
