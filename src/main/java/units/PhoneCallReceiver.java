package units;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

/**
 * Turns phone-state broadcasts into call events. State sits in static fields because a new
 * receiver instance may handle each broadcast.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver
{
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
        {
            // The outgoing number is only stored here. The OFFHOOK broadcast that follows reports
            // it through onOutgoingCallStarted.
            PhoneCallReceiver.phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        }
        else
        {
            // An unrecognized state string leaves 0, which equals CALL_STATE_IDLE, so it is
            // handled as idle.
            int state = 0;
            String stateString = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            if(stateString.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateString.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateString.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {
                state = TelephonyManager.CALL_STATE_RINGING;
            }

            onCallStateChanged(context, state, number);
        }
    }

    //Derived classes should override these to respond to specific events of interest
    protected void onCallStarted(Context ctx, String number, Date time) {}
    protected void onOutgoingCallStarted(Context ctx, String number, Date time) {}
    protected void onAnsweredCallEnded(Context ctx, String number, Date start, Date end) {}
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {}
    protected void onMissedCall(Context ctx, String number, Date time) {}

    public void onCallStateChanged(Context context, int state, String number)
    {
        // A repeated broadcast of the same state is ignored. lastState changes only when the state
        // differs.
        if (lastState != state)
        {
            Log.d("PhoneCallReceiver", "call state changed from " + lastState + " to " + state);
            switch (state)
            {
                case TelephonyManager.CALL_STATE_RINGING:
                    // isIncoming true marks an incoming call. It stays true through the
                    // pickup, so the later IDLE reports an answered call.
                    isIncoming = true;
                    callStartTime = new Date();
                    phoneNumber = number;
                    onCallStarted(context, number, callStartTime);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                    if (lastState != TelephonyManager.CALL_STATE_RINGING)
                    {
                        // OFFHOOK without prior ringing is an outgoing call. It uses the number
                        // saved from NEW_OUTGOING_CALL, and its IDLE will report
                        // onOutgoingCallEnded.
                        isIncoming = false;
                        callStartTime = new Date();
                        onOutgoingCallStarted(context, phoneNumber, callStartTime);
                    }

                    break;
                // Example sequences: RINGING, IDLE gives onMissedCall. RINGING, OFFHOOK, IDLE
                // gives onAnsweredCallEnded. IDLE, OFFHOOK, IDLE gives onOutgoingCallEnded.
                case TelephonyManager.CALL_STATE_IDLE:
                    //went to idle-  this is the end of a call.  what type depends on previous state(s)
                    if (lastState == TelephonyManager.CALL_STATE_RINGING)
                        //ring but no pickup-  a miss
                        onMissedCall(context, phoneNumber, callStartTime);
                    else if (isIncoming)
                    {
                        onAnsweredCallEnded(context, phoneNumber, callStartTime, new Date());
                    }
                    else
                    {
                        onOutgoingCallEnded(context, phoneNumber, callStartTime, new Date());
                    }

                    break;
            }

            lastState = state;
        }
    }
}
