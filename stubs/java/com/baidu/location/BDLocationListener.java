// Stand-in of the Baidu location SDK (com.baidu.location) for this build, written from the app's callers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
