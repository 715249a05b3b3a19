package com.vellalor.internet.speed.meter.traffic;

/**
 * Four public string slots with no behaviour of their own.
 */
public class Labels {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
