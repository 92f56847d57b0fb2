/*
 * Exercises the settings and contact screens opened from the action bar: defaults and saved values
 * in the form, saving back to SharedPreferences, the volume bar, picking a number from a contacts
 * provider, the alarm test button, and the mail chooser. Contacts is a minimal ContentProvider
 * answering any query with one phone number written with spaces. Each test opens its screen with
 * open(), so fragments and views come from MainActivity's own menu.
 */
package com.velleria;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.velleria.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.velleria.Constants.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsContactTest extends RunningApp
{
    private void click(int id)
    {
        // performClick runs the view's click listener; idle() then drains what it queued, such as
        // a fragment transaction or a toast.
        activity.findViewById(id).performClick();
        idle();
    }

    private boolean checked(int id)
    {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    private int icon()
    {
        // The resource id the current icon drawable was created from tells the play icon from the
        // stop icon.
        return shadowOf(((MaterialButton) activity.findViewById(R.id.fragment_settings_button_testVolume)).getIcon()).getCreatedFromResId();
    }

    @Test
    public void settingsOpensWithTheDefaults()
    {
        open(R.id.action_settings);
        // With nothing stored the form is expected to show duration 10, the seconds unit and
        // volume 50.
        assertEquals("10", text(R.id.fragment_settings_editText_duration));
        assertTrue(checked(R.id.fragment_settings_radioButton_duration_unit_second));
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.fragment_settings_seekBar_volume)).getProgress());
        assertEquals("50", text(R.id.fragment_settings_textView_volume_value));
    }

    @Test
    public void settingsOpensWithTheSavedValues()
    {
        // Unit 1 is expected to check the minute button, and the label to show the stored volume
        // 70.
        prefs.edit().putString(SHARED_PREFS_MOBILE_PHONE, "0611").putString(SHARED_PREFS_CHILDREN_FIRSTNAME, "Lea")
                .putInt(SHARED_PREFS_ALARM_DELAY, 3).putInt(SHARED_PREFS_ALARM_DELAY_UNIT, 1).putInt(SHARED_PREFS_ALARM_VOLUME, 70).commit();
        open(R.id.action_settings);
        assertEquals("0611", text(R.id.fragment_settings_editText_number));
        assertEquals("Lea", text(R.id.fragment_settings_editText_children_name));
        assertEquals("3", text(R.id.fragment_settings_editText_duration));
        assertTrue(checked(R.id.fragment_settings_radioButton_duration_unit_minute));
        assertEquals("70", text(R.id.fragment_settings_textView_volume_value));
    }

    @Test
    public void saveStoresTheSettingsAndReturnsHome()
    {
        open(R.id.action_settings);
        ((TextView) activity.findViewById(R.id.fragment_settings_editText_number)).setText("0699");
        ((TextView) activity.findViewById(R.id.fragment_settings_editText_children_name)).setText("Tom");
        ((TextView) activity.findViewById(R.id.fragment_settings_editText_duration)).setText("5");
        // Clicking checks the button and runs its listener; the minute unit is expected to be
        // saved as 1.
        click(R.id.fragment_settings_radioButton_duration_unit_minute);
        ((SeekBar) activity.findViewById(R.id.fragment_settings_seekBar_volume)).setProgress(30);
        // Saving is expected to write all five values, show the saved toast and bring Home back
        // into content.
        click(R.id.fragment_settings_button_save);
        assertEquals("0699", prefs.getString(SHARED_PREFS_MOBILE_PHONE, ""));
        assertEquals("Tom", prefs.getString(SHARED_PREFS_CHILDREN_FIRSTNAME, ""));
        assertEquals(5, prefs.getInt(SHARED_PREFS_ALARM_DELAY, 0));
        assertEquals(1, prefs.getInt(SHARED_PREFS_ALARM_DELAY_UNIT, 0));
        assertEquals(30, prefs.getInt(SHARED_PREFS_ALARM_VOLUME, 0));
        assertEquals(activity.getString(R.string.velleria_settings_toast_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
    }

    @Test
    public void savingADurationThatIsNoNumberBringsBackTheDefault()
    {
        // An empty duration is expected to remove the stored key rather than keep 3, so reopening
        // falls back to the default 10.
        prefs.edit().putInt(SHARED_PREFS_ALARM_DELAY, 3).commit();
        open(R.id.action_settings);
        ((TextView) activity.findViewById(R.id.fragment_settings_editText_duration)).setText("");
        click(R.id.fragment_settings_button_save);
        assertFalse(prefs.contains(SHARED_PREFS_ALARM_DELAY));
        open(R.id.action_settings);
        assertEquals("10", text(R.id.fragment_settings_editText_duration));
    }

    @Test
    public void draggingTheVolumeBarSetsItsLabelAndTheMusicVolume()
    {
        open(R.id.action_settings);
        SeekBar volume = activity.findViewById(R.id.fragment_settings_seekBar_volume);
        // Calls the listener directly with fromUser true, as a drag would report it.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 80, true);
        assertEquals("80", text(R.id.fragment_settings_textView_volume_value));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With a maximum of 15, the expected volume is 15 * 80 / 100 = 12.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Answers every query with one row whose only column is Phone.NUMBER, whatever uri, projection
     * or selection is asked.
     */
    public static class Contacts extends ContentProvider
    {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] { Phone.NUMBER });
            // The spaces let the test check that they are stripped when the number is copied into
            // the form.
            cursor.addRow(new Object[] { "06 12 34 56 78" });
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickContactFillsThePickedNumberWithoutSpaces()
    {
        // Binds Contacts to the contacts authority, so queries on Phone.CONTENT_URI reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        prefs.edit().putString(SHARED_PREFS_MOBILE_PHONE, "0611").commit();
        open(R.id.action_settings);
        click(R.id.fragment_settings_button_pick_contact);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        // A cancelled pick is expected to leave the saved 0611 in the field.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("0611", text(R.id.fragment_settings_editText_number));
        click(R.id.fragment_settings_button_pick_contact);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // Any row uri works, since Contacts ignores it; the field is expected to show 0612345678
        // with the spaces removed.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        idle();
        assertEquals("0612345678", text(R.id.fragment_settings_editText_number));
    }

    @Test
    public void testButtonPlaysStopsAndReleasesTheAlarmSound()
    {
        open(R.id.action_settings);
        // The first click is expected to start the sound and show the stop icon; the second to
        // stop it and show play again.
        click(R.id.fragment_settings_button_testVolume);
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.drawable.ic_stop_black_24dp, icon());
        click(R.id.fragment_settings_button_testVolume);
        assertFalse(players.get(0).isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon());
        // A third click is expected to release the first player, which reaches END, and create a
        // second one.
        click(R.id.fragment_settings_button_testVolume);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Moves the looper clock 2 s, past the 1000 ms sound length registered in RunningApp, so
        // delayed tasks run; the second player is then expected to be stopped with the play icon
        // shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(players.get(1).isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon());
        // Leaving the settings screen is expected to release the second player too.
        activity.onBackPressed();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void contactSendOpensAMailChooser()
    {
        open(R.id.action_contact);
        ((TextView) activity.findViewById(R.id.fragment_contact_editText_subject)).setText("Hello");
        ((TextView) activity.findViewById(R.id.fragment_contact_editText_message)).setText("A question");
        // The send button is expected to wrap an ACTION_SEND intent with subject, text and one
        // fixed recipient in a chooser.
        click(R.id.fragment_contact_button_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Hello", mail.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertEquals("A question", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertArrayEquals(new String[] { "contact@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void contactWithNoMailAppShowsTheToast()
    {
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, which is the case the toast covers.
        shadowOf(activity.getApplication()).checkActivities(true);
        open(R.id.action_contact);
        click(R.id.fragment_contact_button_send);
        assertEquals(activity.getString(R.string.email_share_error_no_client), ShadowToast.getTextOfLatestToast());
    }
}
