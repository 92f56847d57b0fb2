/*
 * Shows a short toast when an SMS delivery report arrives, choosing the message from the broadcast
 * result code.
 */
package com.velleria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/* SmsDeliveredReceiver
* monitor if sms is delivered properly or not
*/
public class SmsDeliveredReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only RESULT_OK and RESULT_CANCELED show a toast; any other result code leaves this
        // receiver silent.
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
                Toast.makeText(context, R.string.velleria_sms_delivered,
                        Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(context, R.string.velleria_sms_not_delivered,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
