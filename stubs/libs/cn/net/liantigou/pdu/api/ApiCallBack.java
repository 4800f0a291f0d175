// Replacement for the app's framework library cn.net.liantigou.pdu (not published anywhere): the callback of
// an API call.
package cn.net.liantigou.pdu.api;

public interface ApiCallBack {
    /** The whole reply text; dp_isupdated tells whether the reply carried data-pool updates. */
    void onResponse(String success_result, boolean dp_isupdated);

    /** The whole reply text when the server refused the call, else the network's message. */
    void onError(String failed_result);
}
