/*
 * Shows the buy screen: inflates its layout and puts the text from SlideshowViewModel's getText()
 * into its TextView, updating it whenever that value changes.
 */
package com.velleria.ui.buy;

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

public class BuyFragment extends Fragment
{
    private SlideshowViewModel slideshowViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // ViewModelProviders.of(this) scopes the model to this fragment.
        slideshowViewModel =
                ViewModelProviders.of(this).get(SlideshowViewModel.class);
        View root = inflater.inflate(R.layout.fragment_buy, container, false);
        final TextView textView = root.findViewById(R.id.text_buy);
        // Tied to the view's lifecycle, so the observer stops when the view is destroyed on
        // leaving the screen.
        slideshowViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
