/*
 * Base class for the app tests: each test gets a fresh MainActivity taken through create, start
 * and resume, its default SharedPreferences, and helpers that run the main looper, click menu
 * items and read views. Subclasses' @Before methods run after startTheApp, so they can use
 * activity and prefs.
 */
package com.velleria;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started from MainActivity as Android would; destroyed after each test, since
 * HomeFragment leaves EventBus only then. The alarm sound plays, and players holds each
 * MediaPlayer that the app creates.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp
{
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected SharedPreferences prefs;
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void startTheApp()
    {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Registers a 1000 ms duration with no preparation delay for the raw alarm sound's
        // resource URI; the shadow MediaPlayer rejects a data source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.velleria/" + R.raw.alarm_sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // ShadowMediaPlayer holds this listener as static state, so it is set again for each test,
        // whose new instance has an empty players list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopTheApp()
    {
        // Destroying also runs MainActivity.onDestroy, which unregisters the power receiver.
        controller.destroy();
    }

    protected void idle()
    {
        // Runs the tasks due now on the main looper without moving its clock; delayed tasks need
        // idleFor.
        shadowOf(getMainLooper()).idle();
    }

    protected Fragment shown()
    {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected Fragment open(int menuItem)
    {
        // Goes through the activity's onOptionsItemSelected; idling afterwards runs the committed
        // fragment transaction so shown() sees the new fragment.
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        return shown();
    }

    protected String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
