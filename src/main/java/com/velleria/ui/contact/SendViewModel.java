/*
 * Holds one read-only LiveData text, set once to a fixed placeholder string in the constructor and
 * not changed here.
 */
package com.velleria.ui.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SendViewModel extends ViewModel
{
    private MutableLiveData<String> mText;

    public SendViewModel()
    {
        mText = new MutableLiveData<>();
        mText.setValue("This is send fragment");
    }

    public LiveData<String> getText()
    {
        return mText;
    }
}
