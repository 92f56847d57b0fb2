package com.velleria;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/* SMSTools
* sends the alert sms; SmsSentReceiver and SmsDeliveredReceiver report how it went
*/
public class SMSTools
{
    public static void sendSMS(Context context, String number, String message)
    {
        // no phone number saved yet: nobody to alert
        if (number.isEmpty())
        {
            return;
        }
        // Both PendingIntents use request code 0. They stay distinct because their intents name
        // different receiver classes.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SmsSentReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent deliveredIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SmsDeliveredReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        SmsManager.getDefault().sendTextMessage(number, null, message, sentIntent, deliveredIntent);
    }
}
