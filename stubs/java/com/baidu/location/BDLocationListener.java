// Stand-in for the Baidu location SDK BDLocationListener (not served by any registry):
// receives the fixes reported by LocationClient, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
