/*
 * Checks MainActivity through RunningApp: that the manifest's launcher is MainActivity, that Home
 * shows first while the three permissions are asked in order, that each menu item swaps in its
 * fragment and Back returns to Home, and that the account item starts CreateAccountInfosActivity
 * with its title.
 */
package com.velleria;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.velleria.ui.about.AboutFragment;
import com.velleria.ui.buy.BuyFragment;
import com.velleria.ui.contact.ContactFragment;
import com.velleria.ui.home.HomeFragment;
import com.velleria.ui.register.CreateAccountInfosActivity;
import com.velleria.ui.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends RunningApp
{
    @Test
    public void launcherStartsOnHomeAndAsksForThePermissions()
    {
        // Reads the launcher from the manifest, since RunningApp builds MainActivity directly and
        // would not notice a changed intent filter.
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().getLaunchIntentForPackage("com.velleria").getComponent().getClassName());
        assertTrue(shown() instanceof HomeFragment);
        // assertArrayEquals checks order as well as content: SEND_SMS, then fine, then coarse
        // location.
        assertArrayEquals(new String[] { Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void eachMenuItemShowsItsScreenAndBackReturnsHome()
    {
        assertTrue(open(R.id.action_settings) instanceof SettingsFragment);
        // Each Back pops the one entry that show() added, so every item is opened from Home.
        activity.onBackPressed();
        assertTrue(open(R.id.action_contact) instanceof ContactFragment);
        activity.onBackPressed();
        assertTrue(open(R.id.action_about) instanceof AboutFragment);
        // open() has idled the looper, so the LiveData observer has already set the view model's
        // text.
        assertEquals("This is tools fragment", text(R.id.text_about));
        activity.onBackPressed();
        assertTrue(open(R.id.action_buy) instanceof BuyFragment);
        assertEquals("This is slideshow fragment", text(R.id.text_buy));
        activity.onBackPressed();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void accountItemStartsTheAccountDetailsScreen()
    {
        open(R.id.action_account);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateAccountInfosActivity.class.getName(), started.getComponent().getClassName());
        CreateAccountInfosActivity account = Robolectric.buildActivity(CreateAccountInfosActivity.class, started).setup().get();
        // The title is read as the first child of the content frame.
        TextView title = (TextView) ((android.view.ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Account details", title.getText().toString());
    }
}
