/*
 * Shows a contact form whose send button hands the typed subject and message to an email app
 * through the system share chooser. The fields are looked up once when the view is created and
 * read only when the button is clicked, so the latest text is sent.
 */
package com.velleria.ui.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.velleria.R;

public class ContactFragment extends Fragment
{
    private SendViewModel sendViewModel;
    TextInputEditText tietSubject;
    TextInputEditText tietMessage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        sendViewModel =
                ViewModelProviders.of(this).get(SendViewModel.class);
        // The layout is inflated without attaching; the fragment manager adds the returned root to
        // the container.
        View root = inflater.inflate(R.layout.fragment_contact, container, false);

        tietSubject = root.findViewById(R.id.fragment_contact_editText_subject);
        tietMessage = root.findViewById(R.id.fragment_contact_editText_message);

        Button btnSend = root.findViewById(R.id.fragment_contact_button_send);
        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The recipient list is a single fixed address passed as a String array, the form
                // EXTRA_EMAIL expects.
                String[] emailList = new String[] { "contact@mail.example" };
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, tietSubject.getText());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, tietMessage.getText());
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailList);

                try
                {
                    // The chooser lets the user pick among apps handling ACTION_SEND; if no
                    // activity can be started, the ActivityNotFoundException leads to the toast
                    // below instead of a crash.
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email_share_title)));
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getContext(), R.string.email_share_error_no_client, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return root;
    }
}
