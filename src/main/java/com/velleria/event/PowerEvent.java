/*
 * EventBus message carrying a power action name compared by HomeFragment.
 */
package com.velleria.event;

public class PowerEvent 
{
    public String eventName;

    public PowerEvent(String eventName)
    {
        this.eventName = eventName;
    }
}
