/*
 * Holds the home screen state as LiveData: status text, engine flag, baby flag and countdown text.
 * Setters use postValue, so they may be called from any thread, but the new value is applied later
 * on the main thread and getValue keeps the old one until then. The flags start false and the
 * countdown empty; the text starts unset.
 */
package com.velleria.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel
{
    private MutableLiveData<String> mText;
    private MutableLiveData<Boolean> mIsCarEngineOn;
    private MutableLiveData<Boolean> mIsBabyInCarSeat;
    private MutableLiveData<String> mCountDown;

    public HomeViewModel()
    {
        mText = new MutableLiveData<>();
        mIsCarEngineOn = new MutableLiveData<>();
        mIsBabyInCarSeat = new MutableLiveData<>();
        mCountDown = new MutableLiveData<>();

        // init values
        mIsCarEngineOn.setValue(false);
        mIsBabyInCarSeat.setValue(false);
        mCountDown.setValue("");
    }

    public LiveData<String> getText()
    {
        return mText;
    }

    public LiveData<Boolean> isCarEngineOn()
    {
        return mIsCarEngineOn;
    }

    public LiveData<Boolean> isBabyInCarSeat()
    {
        return mIsBabyInCarSeat;
    }

    /**
     * Unlike the other getters this returns the mutable object, letting callers set it directly.
     */
    public MutableLiveData<String> getCountDown() { return mCountDown; }

    public void setText(String value)
    {
        mText.postValue(value);
    }

    public void setCarEngineIsWorking(Boolean value)
    {
        mIsCarEngineOn.postValue(value);
    }

    public void setBabyInCarSeat(Boolean value)
    {
        mIsBabyInCarSeat.postValue(value);
    }

    public void setCountdown(String value)
    {
        mCountDown.postValue(value);
    }
}
