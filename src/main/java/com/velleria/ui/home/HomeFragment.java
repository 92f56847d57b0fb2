/*
 * Drives the car-seat alarm: it subscribes on EventBus to power, baby and timer events and mirrors
 * each into HomeViewModel, whose LiveData observers update the car, baby, status and countdown
 * views. When power disconnects while the baby flag is set, it reads the saved delay, starts
 * CountdownIntentService and sends the last known location by SMS. The service posts one
 * TimerEvent per second; reaching 0 with the baby still present sends an alarm SMS and plays a
 * sound at the saved volume, while a BabyEvent with no baby stops the countdown, which then posts
 * -1.
 */
package com.velleria.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velleria.BuildConfig;
import com.velleria.CountdownIntentService;
import com.velleria.R;
import com.velleria.SMSTools;
import com.velleria.event.BabyEvent;
import com.velleria.event.PowerEvent;
import com.velleria.event.TimerEvent;
import com.velleria.ui.settings.SettingsViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.content.Intent.ACTION_POWER_CONNECTED;
import static android.content.Intent.ACTION_POWER_DISCONNECTED;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.velleria.Constants.SHARED_PREFS_ALARM_DELAY;
import static com.velleria.Constants.SHARED_PREFS_ALARM_DELAY_UNIT;
import static com.velleria.Constants.SHARED_PREFS_ALARM_VOLUME;
import static com.velleria.Constants.SHARED_PREFS_CHILDREN_FIRSTNAME;
import static com.velleria.Constants.SHARED_PREFS_MOBILE_PHONE;

/* HomeFragment
* fragment managing all events
*/
public class HomeFragment extends Fragment
{
    private static final String TAG = "HomeFragment";
    private HomeViewModel homeViewModel;
    /**
     * Kept as a field because the TimerEvent handler writes to this view directly, besides the
     * LiveData observer bound in onCreateView.
     */
    private TextView tvCountdown;

    /**
     * Each view is bound to one HomeViewModel LiveData using getViewLifecycleOwner, so the
     * observers stop with the view while the view model, scoped to the fragment, keeps its values.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        ///////////////////////////
        // DATA SETUP
        ///////////////////////////
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);

        ///////////////////////////
        // UI SETUP
        ///////////////////////////

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        final TextView textView = root.findViewById(R.id.text_home);
        homeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });

        // The car image is visible only while the engine flag is true; it starts hidden because
        // HomeViewModel initialises the flag to false.
        final ImageView carView = root.findViewById(R.id.fragment_home_imageView_car);
        homeViewModel.isCarEngineOn().observe(getViewLifecycleOwner(), new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean s) {
                carView.setVisibility(s ? VISIBLE : INVISIBLE);
            }
        });

        final ImageView babyView = root.findViewById(R.id.fragment_home_imageView_baby);
        homeViewModel.isBabyInCarSeat().observe(getViewLifecycleOwner(), new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean s) {
                babyView.setVisibility(s ? VISIBLE : INVISIBLE);
            }
        });

        // This observer follows the view model's countdown value; tick events from the service
        // bypass it and set this same view directly.
        tvCountdown = root.findViewById(R.id.fragment_home_textView_countdown);
        homeViewModel.getCountDown().observe(getViewLifecycleOwner(), new Observer<String>()
        {
            @Override
            public void onChanged(String s) {
                tvCountdown.setText(s);
            }
        });

        // return view
        return root;
    }

    /**
     * Runs on the main thread. Every event name other than ACTION_POWER_CONNECTED, including
     * unknown ones, marks the engine off. The alarm path needs ACTION_POWER_DISCONNECTED and a
     * true baby flag read with getValue; values sent by setBabyInCarSeat use postValue and become
     * visible here only once the main thread has run the post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PowerEvent event)
    {
        if (BuildConfig.DEBUG) Log.d(TAG, "onMessageEvent " + event);
        homeViewModel.setCarEngineIsWorking(event.eventName.equals(ACTION_POWER_CONNECTED));
        // when engine is stopped and a baby is in the car seat, we start a timer
        // before launching an alarm
        if (event.eventName.equals(ACTION_POWER_DISCONNECTED) &&
                homeViewModel.isBabyInCarSeat().getValue())
        {
            /////////////////////////////////
            // RETRIEVE APP SETTINGS
            /////////////////////////////////
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // get mobile phone
            final String destPhoneNumber = sharedPref.getString(SHARED_PREFS_MOBILE_PHONE, "");

            // get alarm delay
            Integer alarmDelay = sharedPref.getInt(SHARED_PREFS_ALARM_DELAY, 10);
            // The unit is stored as a SettingsViewModel.TimeUnit ordinal, with SECOND as the default.
            Integer alarmDelayUnit = sharedPref.getInt(SHARED_PREFS_ALARM_DELAY_UNIT, SettingsViewModel.TimeUnit.SECOND.ordinal());

            // Converts to the seconds the service counts in: a stored delay of 2 with the MINUTE
            // ordinal becomes 120, giving TimerEvents 120 down to 1 and then 0. Unset preferences
            // give 10 seconds.
            if (alarmDelayUnit == SettingsViewModel.TimeUnit.MINUTE.ordinal())
            {
                alarmDelay *= 60;
            }

            /////////////////////////////////
            // WAIT FOR EVENT
            /////////////////////////////////
            CountdownIntentService.startActionCountdown(getContext(), alarmDelay);

            // message setup
            homeViewModel.setText(getString(R.string.velleria_main_status_alert));

            // send sms with baby parking coordinates
            FusedLocationProviderClient fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(getContext());
            // Anything thrown while asking for the location is logged, and then no position SMS
            // is sent.
            try
            {
                // The location arrives asynchronously, after this handler returns and while the
                // countdown already runs; tying the listener to the activity drops it if the
                // activity stops first.
                fusedLocationClient.getLastLocation()
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<Location>()
                        {
                            @Override
                            public void onComplete(Task<Location> task)
                            {
                                // no known location: nothing to send
                                if (!task.isSuccessful() || task.getResult() == null)
                                {
                                    // getResult is only read after isSuccessful, since reading a
                                    // failed task's result throws.
                                    return;
                                }
                                LatLng currentLocation =
                                        new LatLng(task.getResult().getLatitude(),
                                                task.getResult().getLongitude());
                                // replace , with . in coordinates
                                String latString = Double.toString(currentLocation.latitude).replace(',', '.');
                                // Latitude then longitude fill the two arguments of the parking
                                // SMS text, as decimal strings.
                                String longString = Double.toString(currentLocation.longitude).replace(',', '.');
                                // The number was read when the event arrived; a settings change
                                // made before the location returns is not used.
                                SMSTools.sendSMS(getContext(), destPhoneNumber,
                                        getString(R.string.velleria_sms_info_park, latString, longString));
                            }
                        });
            }
            catch (Exception e)
            {
                Log.e(TAG, "no parking position sent", e);
            }
        }
    }

    /**
     * Runs on the main thread. The status text becomes the oversight message when the baby is
     * present and empty otherwise; the flag then drives the baby image and the PowerEvent check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyEvent event)
    {
        if (BuildConfig.DEBUG) Log.d(TAG, "onMessageEvent " + event);

        // update UI status message
        homeViewModel.setText(event.isBabyInTheCarSeat?
                getString(R.string.velleria_main_status_oversight): "");
        homeViewModel.setBabyInCarSeat(event.isBabyInTheCarSeat);
        // the baby left the car seat: a running countdown stops and posts -1
        if (!event.isBabyInTheCarSeat)
        {
            // The service reads this static volatile flag once per second, so it stops at its next
            // check; set while idle it has no effect, because each countdown resets it to true
            // first.
            CountdownIntentService.shouldContinue = false;
        }
    }

    /**
     * Receives the service ticks on the main thread and writes them to the view directly, so -1 is
     * written before the branch below clears it. Values 0 and -1 are each posted once, at the end
     * of a countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimerEvent event)
    {
        if (BuildConfig.DEBUG) Log.d(TAG, "onMessageEvent " + Integer.toString(event.countdownValue));

        // update UI timer message
        tvCountdown.setText(Integer.toString(event.countdownValue));

        // time over
        if (event.countdownValue == 0 && homeViewModel.isBabyInCarSeat().getValue())
        {
            // update UI status message
            homeViewModel.setText(getString(R.string.velleria_main_status_alarm));

            // baby is too long inside => notify parents
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // retrieve shared preferences
            String destPhoneNumber = sharedPref.getString(SHARED_PREFS_MOBILE_PHONE, "");
            // Defaults when unset: empty phone number and name, volume 50 percent.
            String childrenFirstname = sharedPref.getString(SHARED_PREFS_CHILDREN_FIRSTNAME, "");
            Integer currentVolumeInPercent = sharedPref.getInt(SHARED_PREFS_ALARM_VOLUME, 50);

            // The alarm SMS is sent before the sound starts and names the child from settings.
            SMSTools.sendSMS(getContext(), destPhoneNumber,
                    getString(R.string.velleria_sms_alarm_too_long, childrenFirstname));

            // raise alarm
            AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
            // set alarm volume from the configured percentage
            int maxVolumeSystem = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Integer math scales the percentage to the stream's steps: with 15 steps at 50
            // percent, 15 * 50 / 100 gives 7. Flags 0 change the level without showing the volume
            // UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolumeSystem * currentVolumeInPercent) / 100, 0);

            // A new player is made for each alarm and released by its completion listener once the
            // sound ends.
            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.alarm_sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
        }

        // count down has been stopped
        if (event.countdownValue == -1)
        {
            // clear timer message
            tvCountdown.setText("");
        }
    }

    ///////////////////////////
    // OVERRIDDEN FUNCTIONS
    ///////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view made in
        // onCreateView; unregistering before super.onDestroy stops further deliveries to this
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
