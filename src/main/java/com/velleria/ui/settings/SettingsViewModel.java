/*
 * Holds the settings screen's five values as LiveData that SettingsFragment both fills and
 * observes. The fragment sets them from stored preferences or a picked contact, and each setter
 * notifies the matching observer, which updates its widget. Getters expose read-only LiveData so
 * only these setters change the values.
 */
package com.velleria.ui.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {

    /**
     * All holders are created in the constructor, so getters never return null, though each value
     * stays unset until its setter is first called.
     */
    private MutableLiveData<String> mPhoneNumber;
    private MutableLiveData<String> mChildrenFirstName;
    private MutableLiveData<Integer> mAlarmDelay;
    private MutableLiveData<TimeUnit> mAlarmDelayUnit;
    private MutableLiveData<Integer> mAlarmVolume;

    /**
     * Stored by ordinal in preferences, so the order of SECOND and MINUTE defines the saved
     * meaning.
     */
    public enum TimeUnit {
        SECOND, MINUTE
    }


    public SettingsViewModel() {
        mPhoneNumber = new MutableLiveData<>();
        mChildrenFirstName = new MutableLiveData<>();
        mAlarmDelay = new MutableLiveData<>();
        mAlarmDelayUnit = new MutableLiveData<>();
        mAlarmVolume = new MutableLiveData<>();
    }

    public LiveData<String> getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // setValue notifies observers synchronously and, as LiveData requires, must run on the
        // main thread.
        mPhoneNumber.setValue(phoneNumber);
    }

    public LiveData<String> getChildrenFirstName() {
        return mChildrenFirstName;
    }

    public void setChildrenFirstName(String childrenFirstName) {
        mChildrenFirstName.setValue(childrenFirstName);
    }


    public LiveData<Integer> getAlarmDelay() {
        return mAlarmDelay;
    }

    public void setAlarmDelay(Integer alarmDelay) {
        mAlarmDelay.setValue(alarmDelay);
    }

    public LiveData<TimeUnit> getAlarmDelayUnit() {
        return mAlarmDelayUnit;
    }

    public void setAlarmDelayUnit(TimeUnit alarmDelayUnit) {
        mAlarmDelayUnit.setValue(alarmDelayUnit);
    }

    public LiveData<Integer> getAlarmVolume() {
        return mAlarmVolume;
    }

    public void setAlarmVolume(Integer alarmVolume) {
        mAlarmVolume.setValue(alarmVolume);
    }
}
