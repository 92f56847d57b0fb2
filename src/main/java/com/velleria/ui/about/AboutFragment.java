/*
 * Shows the about screen: inflates its layout and puts the text from ToolsViewModel's getText()
 * into its TextView, updating it whenever that value changes.
 */
package com.velleria.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.velleria.R;

public class AboutFragment extends Fragment
{
    private ToolsViewModel toolsViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // ViewModelProviders.of(this) scopes the model to this fragment.
        toolsViewModel =
                ViewModelProviders.of(this).get(ToolsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_about, container, false);
        final TextView textView = root.findViewById(R.id.text_about);
        // Tied to the view's lifecycle, so the observer stops when the view is destroyed on
        // leaving the screen.
        toolsViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
