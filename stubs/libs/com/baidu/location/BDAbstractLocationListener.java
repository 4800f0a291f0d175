// Stand-in for the Baidu location SDK (com.baidu.location, not served; native): the listener of a
// LocationClient. A fix arrives in onReceiveLocation; a failure in onLocDiagnosticMessage.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
