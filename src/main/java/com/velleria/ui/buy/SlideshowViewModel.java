/*
 * Holds one read-only LiveData text, set once in the constructor to a fixed placeholder string and
 * not changed anywhere afterwards.
 */
package com.velleria.ui.buy;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SlideshowViewModel extends ViewModel
{
    private MutableLiveData<String> mText;

    public SlideshowViewModel()
    {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }

    public LiveData<String> getText()
    {
        return mText;
    }
}
