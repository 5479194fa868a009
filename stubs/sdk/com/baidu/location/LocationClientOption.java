// Stand-in for the Baidu Location SDK's LocationClientOption: only the scan span (ms between reports;
// 0 reports once).
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
