package com.velleria;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velleria.event.TimerEvent;

import org.greenrobot.eventbus.EventBus;

/* CountdownIntentService
* thread managing countdown when the driver leaves the car
* with a baby in the car seat
* after this delay if the baby is still in the car seat, an alarm and an alert sms are sent
*/
public class CountdownIntentService extends IntentService
{
    private static final String TAG = "CountdownIntentService";
    private static final String ACTION_COUNTDOWN = "com.velleria.action.COUNTDOWN";
    private static final String EXTRA_COUNTDOWN = "com.velleria.extra.COUNTDOWN_VALUE";

    /**
     * Read by the worker thread before every tick, so setting it false from another thread ends
     * the countdown within about a second.
     */
    public static volatile boolean shouldContinue = true;

    public CountdownIntentService()
    {
        super("CountdownIntentService");
    }

    /**
     * Starts this service to perform the countdown with the given value. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionCountdown(Context context, Integer countdownValue)
    {
        Intent intent = new Intent(context, CountdownIntentService.class);

        intent.setAction(ACTION_COUNTDOWN);
        intent.putExtra(EXTRA_COUNTDOWN, countdownValue);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_COUNTDOWN.equals(action))
            {
                // A missing extra gives 0, so the loop is skipped and a 0 (time over) event is
                // posted at once.
                final Integer countdownValue = intent.getIntExtra(EXTRA_COUNTDOWN, 0);
                handleActionCountdown(countdownValue);
            }
        }
    }

    /**
     * Handle the countdown in the provided background thread with the provided
     * parameters.
     */
    private void handleActionCountdown(Integer countdownValue)
    {
        // Reset at the start of each run so that a stop request left from an earlier run does not
        // cancel this one.
        shouldContinue = true;
        for (int i = 0; i < countdownValue && shouldContinue ; i++)
        {
            if (BuildConfig.DEBUG) Log.d(TAG, "run background " + countdownValue);
            // Posts the remaining seconds; a value of 10 posts 10, 9, ..., 1, one per second.
            EventBus.getDefault().post(new TimerEvent(countdownValue - i));
            try
            {
                // An interrupt only cuts this one-second wait short; the loop still goes on.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // 0 means the full delay elapsed and -1 means it was stopped; HomeFragment relies on these
        // two values.
        EventBus.getDefault().post(new TimerEvent(shouldContinue ? 0 : -1));
    }
}
