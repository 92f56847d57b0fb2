package com.velleria;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velleria.ui.about.AboutFragment;
import com.velleria.ui.buy.BuyFragment;
import com.velleria.ui.contact.ContactFragment;
import com.velleria.ui.home.HomeFragment;
import com.velleria.ui.register.CreateAccountInfosActivity;
import com.velleria.ui.settings.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start()
    {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // HomeFragment leaves EventBus only when destroyed
    @After
    public void stop()
    {
        controller.destroy();
    }

    private Fragment open(int menuItem)
    {
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String text(Fragment fragment, int id)
    {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnHomeAndAsksForThePermissions()
    {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
        assertArrayEquals(new String[] { Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void eachMenuItemShowsItsScreenAndBackReturnsHome()
    {
        assertTrue(open(R.id.action_settings) instanceof SettingsFragment);
        activity.onBackPressed();
        assertTrue(open(R.id.action_contact) instanceof ContactFragment);
        activity.onBackPressed();
        Fragment about = open(R.id.action_about);
        assertTrue(about instanceof AboutFragment);
        assertEquals("This is tools fragment", text(about, R.id.text_about));
        activity.onBackPressed();
        Fragment buy = open(R.id.action_buy);
        assertTrue(buy instanceof BuyFragment);
        assertEquals("This is slideshow fragment", text(buy, R.id.text_buy));
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
    }

    @Test
    public void accountItemStartsTheAccountDetailsScreen()
    {
        open(R.id.action_account);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateAccountInfosActivity.class.getName(), started.getComponent().getClassName());
        CreateAccountInfosActivity account = Robolectric.buildActivity(CreateAccountInfosActivity.class, started).setup().get();
        TextView title = (TextView) ((android.view.ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Account details", title.getText().toString());
    }
}
