package com.vellalor.internet.speed.meter.traffic;

/**
 * One row of the usage list: the day and its mobile, total and Wi-Fi usage.
 */
public class Labels {
    public String date;
    public String mobile;
    public String total;
    public String wifi;
}
