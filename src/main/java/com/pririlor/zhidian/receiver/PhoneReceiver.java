/*
 * Broadcast receiver that, on any broadcast it receives, subscribes one shared PhoneStateListener
 * to call-state changes. Each change is forwarded to a PausePhoneListener as a call-or-no-call
 * flag. The PausePhoneListener must be set through setPausePhoneListener before the first
 * call-state callback arrives, because the listener calls it directly.
 */
package com.pririlor.zhidian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneReceiver extends BroadcastReceiver {

    PhoneStateListener listener;
    PausePhoneListener phoneListener;

    /**
     * Holds the context from the most recent onReceive call.
     */
    Context context;

    public PhoneReceiver() {
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                // A ringing, answered or outgoing call is reported as active.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Idle means there is no call, so the pause listener is told the call has
                        // ended.
                        phoneListener.isCallState(false);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.e("TAG", "onCallStateChanged: 电话11111");
                        phoneListener.isCallState(true);
                        break;
                }
            }
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // 如果是拨打电话
        String action = intent.getAction();
        // An outgoing-call action and every other action take the same path: the listener is
        // registered for LISTEN_CALL_STATE on the telephony service.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            // 如果是来电
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void setPausePhoneListener(PausePhoneListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    /**
     * Receives true while a call is ringing or in progress, and false once the phone is idle.
     */
    public interface PausePhoneListener {
        void isCallState(boolean call);
    }
}
