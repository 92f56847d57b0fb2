package com.velleria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velleria.event.PowerEvent;

import org.greenrobot.eventbus.EventBus;

/* PowerConnectionReceiver
* the phone is plugged into the car: power connected means the engine runs, disconnected that it stopped
*/
public class PowerConnectionReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only the action is passed on. Subscribers tell connected from disconnected by that
        // string.
        EventBus.getDefault().post(new PowerEvent(intent.getAction()));
    }
}
