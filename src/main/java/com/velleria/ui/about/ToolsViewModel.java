/*
 * Holds one read-only LiveData text, set once in the constructor to a fixed placeholder string and
 * not changed afterwards.
 */
package com.velleria.ui.about;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToolsViewModel extends ViewModel
{
    private MutableLiveData<String> mText;

    public ToolsViewModel()
    {
        mText = new MutableLiveData<>();
        mText.setValue("This is tools fragment");
    }

    public LiveData<String> getText()
    {
        return mText;
    }
}
