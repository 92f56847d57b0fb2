/*
 * Shows a short toast reporting the outcome of sending an SMS, with one message per result code:
 * success, generic failure, no service, null PDU or radio off.
 */
package com.velleria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

/* SmsSentReceiver
* monitor if sms is sent properly or not
*/
public class SmsSentReceiver extends  BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The result code comes with the broadcast itself; SmsManager codes other than the four
        // errors listed, and any other code, produce no toast, so the user sees nothing for them.
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
                Toast.makeText(context, R.string.velleria_sms_state_sent,
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toast.makeText(context, R.string.velleria_sms_state_generic_failure,
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(context, R.string.velleria_sms_state_no_service,
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toast.makeText(context, R.string.velleria_sms_state_null_pdu,
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(context, R.string.velleria_sms_state_radio_off,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
