/*
 * Stand-in for the Baidu location SDK's listener (GPS stand-in).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
