/*
 * Lets the user edit the alarm settings: emergency phone number, child's first name, alarm delay
 * and its unit, and alarm volume. Each value lives in SettingsViewModel, and an observer copies it
 * into its widget. onCreateView first registers those observers and then loads the stored
 * preferences into the ViewModel, so the widgets fill from saved values. A contact pick comes back
 * through onActivityResult and replaces the phone number. A test-sound player is shared by the
 * play and save buttons and released in onDestroyView. Saving reads the widgets directly, writes
 * them to the default SharedPreferences, then leaves the screen.
 */
package com.velleria.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.velleria.R;

import static com.velleria.Constants.SHARED_PREFS_ALARM_DELAY;
import static com.velleria.Constants.SHARED_PREFS_ALARM_DELAY_UNIT;
import static com.velleria.Constants.SHARED_PREFS_ALARM_VOLUME;
import static com.velleria.Constants.SHARED_PREFS_CHILDREN_FIRSTNAME;
import static com.velleria.Constants.SHARED_PREFS_MOBILE_PHONE;

public class SettingsFragment extends Fragment {

    private SettingsViewModel settingsViewModel;
    /**
     * Opened in onCreateView and reused by the save click to write the edited values back.
     */
    private SharedPreferences sharedPref;

    /**
     * Null until play is first pressed and again after onDestroyView; a stopped player is kept
     * until the next play or view teardown.
     */
    private MediaPlayer mediaPlayer;
    private TextInputEditText tietPhoneNumber;
    private TextInputEditText tietChildrenName;
    private TextInputEditText tietDuration;
    private RadioButton rbDurationUnitSecond;
    private RadioButton rbDurationUnitMinute;
    private SeekBar sbAlarmVolume;
    private TextView tvAlarmVolume;
    private MaterialButton btnPlay;

    /**
     * Request code passed to startActivityForResult so onActivityResult can match the contact-pick
     * reply.
     */
    public final int PICK_CONTACT = 12345;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        settingsViewModel =
                ViewModelProviders.of(this).get(SettingsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        tietPhoneNumber = root.findViewById(R.id.fragment_settings_editText_number);
        settingsViewModel.getPhoneNumber().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tietPhoneNumber.setText(s);
            }
        });
        tietChildrenName = root.findViewById(R.id.fragment_settings_editText_children_name);
        settingsViewModel.getChildrenFirstName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tietChildrenName.setText(s);
            }
        });
        tietDuration = root.findViewById(R.id.fragment_settings_editText_duration);
        settingsViewModel.getAlarmDelay().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                tietDuration.setText(Integer.toString(s));
            }
        });
        rbDurationUnitSecond = root.findViewById(R.id.fragment_settings_radioButton_duration_unit_second);
        rbDurationUnitMinute = root.findViewById(R.id.fragment_settings_radioButton_duration_unit_minute);
        // Radio buttons follow the unit; any unit other than MINUTE checks the seconds button.
        settingsViewModel.getAlarmDelayUnit().observe(getViewLifecycleOwner(), new Observer<SettingsViewModel.TimeUnit>() {
            @Override
            public void onChanged(SettingsViewModel.TimeUnit s) {
                switch (s) {
                    case SECOND:
                        rbDurationUnitSecond.setChecked(true);
                        break;
                    case MINUTE:
                        rbDurationUnitMinute.setChecked(true);
                        break;
                    default:
                        rbDurationUnitSecond.setChecked(true);
                }
            }
        });
        sbAlarmVolume = root.findViewById(R.id.fragment_settings_seekBar_volume);
        tvAlarmVolume = root.findViewById(R.id.fragment_settings_textView_volume_value);
        // Setting the progress here fires the seek bar listener with fromUser false, which is why
        // that listener filters on fromUser and no update loop starts.
        settingsViewModel.getAlarmVolume().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                sbAlarmVolume.setProgress(s);
                tvAlarmVolume.setText(Integer.toString(s));

                // Apply the chosen percentage to the music stream volume
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Integer division scales the percentage to the stream's range, e.g. max 15 at 50%
                // gives 750/100 = 7; because the stored volume is loaded below, opening the screen
                // also applies it to the music stream once the view becomes active.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * settingsViewModel.getAlarmVolume().getValue())/100, 0);
            }
        });
        sbAlarmVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user go to the ViewModel; programmatic progress changes from
                // the observer are ignored.
                if (fromUser) {
                    settingsViewModel.setAlarmVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Loading happens after all observers exist, so each stored value reaches its widget;
        // defaults are empty strings, a delay of 10, SECOND and a volume of 50.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String currentMobilePhone = sharedPref.getString(SHARED_PREFS_MOBILE_PHONE, "");
        settingsViewModel.setPhoneNumber(currentMobilePhone);
        String currentChildrenFirstName = sharedPref.getString(SHARED_PREFS_CHILDREN_FIRSTNAME, "");
        settingsViewModel.setChildrenFirstName(currentChildrenFirstName);
        Integer currentAlarmDelay = sharedPref.getInt(SHARED_PREFS_ALARM_DELAY, 10);
        settingsViewModel.setAlarmDelay(currentAlarmDelay);
        Integer currentAlarmDelayUnit = sharedPref.getInt(SHARED_PREFS_ALARM_DELAY_UNIT, SettingsViewModel.TimeUnit.SECOND.ordinal());
        // The unit is stored as an enum ordinal, and any stored number other than SECOND's ordinal
        // is read as MINUTE.
        settingsViewModel.setAlarmDelayUnit(currentAlarmDelayUnit == SettingsViewModel.TimeUnit.SECOND.ordinal() ?
                SettingsViewModel.TimeUnit.SECOND : SettingsViewModel.TimeUnit.MINUTE);
        Integer currentAlarmVolume = sharedPref.getInt(SHARED_PREFS_ALARM_VOLUME, 50);
        settingsViewModel.setAlarmVolume(currentAlarmVolume);

        root.findViewById(R.id.fragment_settings_button_pick_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking from the phone-data URI returns a phone row, which is what lets
                // onActivityResult read the NUMBER column.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

                startActivityForResult(i, PICK_CONTACT);
            }
        });

        btnPlay = root.findViewById(R.id.fragment_settings_button_testVolume);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button toggles: a playing sound is stopped and the play icon restored,
                // otherwise a fresh player starts and the icon becomes stop.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    btnPlay.setIconResource(R.drawable.ic_play_arrow_black_24dp);
                } else {
                    btnPlay.setIconResource(R.drawable.ic_stop_black_24dp);
                    // A new player is created on each play; the previous one is released first.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.alarm_sound);
                    // Restores the play icon when the sound ends by itself, without a second tap.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            btnPlay.setIconResource(R.drawable.ic_play_arrow_black_24dp);
                        }
                    });
                    mediaPlayer.start();
                }
            }
        });

        root.findViewById(R.id.fragment_settings_button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving silences any test sound before the screen is left.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    btnPlay.setIconResource(R.drawable.ic_play_arrow_black_24dp);
                }
                SharedPreferences.Editor editor = sharedPref.edit();
                // Values come from the widgets, not the ViewModel, so typed text is saved even
                // though edits are never pushed to the ViewModel.
                editor.putString(SHARED_PREFS_MOBILE_PHONE, tietPhoneNumber.getText().toString());
                editor.putString(SHARED_PREFS_CHILDREN_FIRSTNAME, tietChildrenName.getText().toString());

                // An invalid duration drops the stored value so the default is used again
                try {
                    // For example an empty field or "1a" fails to parse, and the next load falls
                    // back to 10.
                    editor.putInt(SHARED_PREFS_ALARM_DELAY, Integer.parseInt(tietDuration.getText().toString()));
                } catch (NumberFormatException e) {
                    editor.remove(SHARED_PREFS_ALARM_DELAY);
                }
                // Written as an ordinal to match the read above; reordering the TimeUnit constants
                // would change the meaning of stored values.
                editor.putInt(SHARED_PREFS_ALARM_DELAY_UNIT, rbDurationUnitSecond.isChecked() ?
                        SettingsViewModel.TimeUnit.SECOND.ordinal() : SettingsViewModel.TimeUnit.MINUTE.ordinal());
                editor.putInt(SHARED_PREFS_ALARM_VOLUME, sbAlarmVolume.getProgress());
                // commit writes synchronously, so the values are stored before the screen closes
                // below.
                editor.commit();

                Toast.makeText(getContext(), getText(R.string.velleria_settings_toast_saved), Toast.LENGTH_SHORT).show();
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before leaving so it does not stay over the previous screen.
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Returns to the previous screen once saved.
                getActivity().onBackPressed();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        // The test sound does not outlive the screen's view.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes the next play tap create a new player instead of using a
            // released one.
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reply to this fragment's own pick request is handled; a cancelled pick
        // leaves the number unchanged.
        if (requestCode == PICK_CONTACT && resultCode == getActivity().RESULT_OK) {
            Uri contactUri = data.getData();

            // A null projection returns every column of the picked row, and moveToFirst positions
            // the cursor on it.
            Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
            cursor.moveToFirst();

            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Spaces are stripped, e.g. "12 34 56" becomes "123456".
            String phoneNumber = cursor.getString(column).replace(" ", "");

            cursor.close();

            Log.d("phone number", phoneNumber);
            // Goes through the ViewModel so the phone observer fills the text field.
            settingsViewModel.setPhoneNumber(phoneNumber);
        }
    }
}
