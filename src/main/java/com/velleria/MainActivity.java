/*
 * Hosts the app's screens in the window's content view: Home is added on first creation, and each
 * action bar item either swaps in another fragment on the back stack or starts the account
 * activity. On creation it also asks for SMS and location permissions and registers a
 * PowerConnectionReceiver for charger plug and unplug broadcasts, which stays registered until
 * onDestroy.
 */
package com.velleria;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.velleria.ui.about.AboutFragment;
import com.velleria.ui.buy.BuyFragment;
import com.velleria.ui.contact.ContactFragment;
import com.velleria.ui.home.HomeFragment;
import com.velleria.ui.register.CreateAccountInfosActivity;
import com.velleria.ui.settings.SettingsFragment;

/* MainActivity
* shows Home, opens the other screens from the action bar menu and listens to the charger
*/
public class MainActivity extends AppCompatActivity
{
    /**
     * One receiver object for the activity's lifetime; onDestroy must pass this same instance to
     * unregisterReceiver.
     */
    private final PowerConnectionReceiver powerConnectionReceiver = new PowerConnectionReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the shown fragment itself, so adding Home
        // again would stack a second HomeFragment.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment()).commit();
        }
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 1);

        // a receiver in the manifest gets neither broadcast since Android 8
        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Registered on the activity, so the broadcasts arrive only while this activity exists.
        registerReceiver(powerConnectionReceiver, powerFilter);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(powerConnectionReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true to consume the click; other ids go to the superclass.
        switch (item.getItemId())
        {
            case R.id.action_settings:
                return show(new SettingsFragment());
            case R.id.action_contact:
                return show(new ContactFragment());
            case R.id.action_about:
                return show(new AboutFragment());
            case R.id.action_buy:
                return show(new BuyFragment());
            case R.id.action_account:
                startActivity(new Intent(this, CreateAccountInfosActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Back closes the screen and returns to Home
    private boolean show(Fragment fragment)
    {
        // replace removes whatever fragment is in content, and addToBackStack records the
        // transaction so Back reverses it and brings Home back.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
        return true;
    }
}
