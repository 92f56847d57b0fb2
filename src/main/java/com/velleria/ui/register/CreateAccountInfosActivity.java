/*
 * Inflates the account-information layout as this screen's content, with no other setup or
 * behaviour in the shown code.
 */
package com.velleria.ui.register;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.R;

public class CreateAccountInfosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_infos);
    }
}
