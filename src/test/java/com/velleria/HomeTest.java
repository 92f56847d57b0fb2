/*
 * Drives the Home screen through RunningApp: charger broadcasts, EventBus BabyEvents and a
 * simulated GPS fix go in, and the tests check the car image, the status and countdown texts, the
 * sms recorded by SmsManager's shadow, the music volume and the alarm player. Each test starts
 * with a number saved and no sms recorded. CountdownIntentService is run by hand:
 * startActionCountdown queues its intent, and the test hands that intent to a freshly built
 * service's onHandleIntent.
 */
package com.velleria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.telephony.SmsManager;

import com.velleria.event.BabyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.velleria.Constants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends RunningApp
{
    @Before
    public void saveANumber()
    {
        prefs.edit().putString(SHARED_PREFS_MOBILE_PHONE, "0612345678").commit();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Sent through the activity so the receiver registered in MainActivity.onCreate gets it;
     * idle() then runs the queued main-thread work before any assertion.
     */
    private void power(String action)
    {
        activity.sendBroadcast(new Intent(action));
        idle();
    }

    private void baby(boolean inTheSeat)
    {
        EventBus.getDefault().post(new BabyEvent(inTheSeat));
        idle();
    }

    /**
     * The shadow FusedLocationProviderClient answers getLastLocation with the newest last known
     * location, so this fix becomes the app's position.
     */
    private void knownPosition()
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private ShadowSmsManager.TextSmsParams lastSms()
    {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * Robolectric removes the intent it returns, so a second call gives the next started service,
     * not the same one.
     */
    private Intent startedCountdown()
    {
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /**
     * onHandleIntent runs synchronously on the test thread, so the countdown has finished before
     * idle() delivers the UI updates it queued.
     */
    private void countdown(int seconds)
    {
        CountdownIntentService.startActionCountdown(activity, seconds);
        Robolectric.buildIntentService(CountdownIntentService.class).get().onHandleIntent(startedCountdown());
        idle();
    }

    @Test
    public void chargerShowsAndHidesTheCar()
    {
        power(Intent.ACTION_POWER_CONNECTED);
        assertEquals(VISIBLE, activity.findViewById(R.id.fragment_home_imageView_car).getVisibility());
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(INVISIBLE, activity.findViewById(R.id.fragment_home_imageView_car).getVisibility());
    }

    @Test
    public void powerOffWithTheBabyStartsTheCountdownAndTextsThePosition()
    {
        // Delay 2 with unit 1, the minute unit per the settings test, is expected to reach the
        // service as 2 * 60 = 120 seconds.
        prefs.edit().putInt(SHARED_PREFS_ALARM_DELAY, 2).putInt(SHARED_PREFS_ALARM_DELAY_UNIT, 1).commit();
        knownPosition();
        baby(true);
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(120, startedCountdown().getIntExtra("com.velleria.extra.COUNTDOWN_VALUE", 0));
        assertEquals(activity.getString(R.string.velleria_main_status_alert), text(R.id.text_home));
        assertEquals("0612345678", lastSms().getDestinationAddress());
        assertEquals(activity.getString(R.string.velleria_sms_info_park, "48.85", "2.35"), lastSms().getText());
    }

    @Test
    public void powerOffWithNoKnownPositionCountsSecondsAndTextsNothing()
    {
        // No unit is stored, so the 7 is expected to be counted as seconds; with no fix simulated
        // the location is null and no sms is expected.
        prefs.edit().putInt(SHARED_PREFS_ALARM_DELAY, 7).commit();
        baby(true);
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(7, startedCountdown().getIntExtra("com.velleria.extra.COUNTDOWN_VALUE", 0));
        assertNull(lastSms());
    }

    @Test
    public void noSavedNumberSendsNothing()
    {
        // With no number saved the test expects no sms at all, neither at power off nor when the
        // countdown ends.
        prefs.edit().remove(SHARED_PREFS_MOBILE_PHONE).commit();
        knownPosition();
        baby(true);
        power(Intent.ACTION_POWER_DISCONNECTED);
        countdown(0);
        assertNull(lastSms());
    }

    @Test
    public void timeOverWithTheBabyRaisesTheAlarm()
    {
        // Volume 40 is expected to set STREAM_MUSIC to 40 percent of its maximum with integer
        // division: a maximum of 15 gives 15 * 40 / 100 = 6.
        prefs.edit().putString(SHARED_PREFS_CHILDREN_FIRSTNAME, "Lea").putInt(SHARED_PREFS_ALARM_VOLUME, 40).commit();
        baby(true);
        countdown(0);
        assertEquals("0", text(R.id.fragment_home_textView_countdown));
        assertEquals(activity.getString(R.string.velleria_main_status_alarm), text(R.id.text_home));
        assertEquals(activity.getString(R.string.velleria_sms_alarm_too_long, "Lea"), lastSms().getText());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Index 0 is the first MediaPlayer created in this test, collected by RunningApp's create
        // listener.
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void timeOverWithTheBabyGoneRaisesNoAlarm()
    {
        // No BabyEvent was posted, so reaching 0 is expected to raise neither the alarm status nor
        // an sms.
        countdown(0);
        assertEquals("0", text(R.id.fragment_home_textView_countdown));
        assertFalse(text(R.id.text_home).equals(activity.getString(R.string.velleria_main_status_alarm)));
        assertNull(lastSms());
    }

    @Test
    public void ticksShowAndTheBabyLeavingStopsTheCountdown() throws Exception
    {
        baby(true);
        CountdownIntentService.startActionCountdown(activity, 10);
        Intent intent = startedCountdown();
        CountdownIntentService service = Robolectric.buildIntentService(CountdownIntentService.class).get();
        // onHandleIntent blocks while it counts, so it runs on its own thread and the test thread
        // stays free to post the leaving BabyEvent.
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // Waits until the worker has queued its first tick on the main looper; only then does
        // idle() show the starting value.
        while (shadowOf(getMainLooper()).isIdle())
        {
            Thread.sleep(10);
        }
        idle();
        assertEquals("10", text(R.id.fragment_home_textView_countdown));
        baby(false);
        // Waits at most 3 s; a dead worker shows that the baby leaving ended the count long before
        // its 10 seconds ran out.
        worker.join(3000);
        assertFalse(worker.isAlive());
        idle();
        assertEquals("", text(R.id.fragment_home_textView_countdown));
    }

    @Test
    public void smsReportsShowTheirToasts() throws Exception
    {
        SMSTools.sendSMS(activity, "0612345678", "test");
        // codes and toasts are parallel arrays: the result code at each index must produce the
        // toast at the same index.
        int[] codes = { Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
                SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF };
        int[] toasts = { R.string.velleria_sms_state_sent, R.string.velleria_sms_state_generic_failure,
                R.string.velleria_sms_state_no_service, R.string.velleria_sms_state_null_pdu, R.string.velleria_sms_state_radio_off };
        for (int i = 0; i < codes.length; i++)
        {
            // The code passed to send becomes the result code of the broadcast that reaches the
            // sent receiver.
            lastSms().getSentIntent().send(activity, codes[i], null);
            idle();
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        lastSms().getDeliveryIntent().send(activity, Activity.RESULT_OK, null);
        idle();
        assertEquals(activity.getString(R.string.velleria_sms_delivered), ShadowToast.getTextOfLatestToast());
        // The same delivery intent is reused with RESULT_CANCELED, which is expected to give the
        // not-delivered toast.
        lastSms().getDeliveryIntent().send(activity, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(activity.getString(R.string.velleria_sms_not_delivered), ShadowToast.getTextOfLatestToast());
    }
}
