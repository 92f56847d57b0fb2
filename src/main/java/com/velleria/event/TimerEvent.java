/*
 * Seconds left in a countdown; 0 means expired, -1 stopped.
 */
package com.velleria.event;

public class TimerEvent
{
    public Integer countdownValue;

    public TimerEvent(Integer countdownValue)
    {
        this.countdownValue = countdownValue;
    }
}
