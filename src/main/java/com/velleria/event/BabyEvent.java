/*
 * EventBus message carrying whether a baby is in the car seat.
 */
package com.velleria.event;

public class BabyEvent 
{
    public Boolean isBabyInTheCarSeat = false;

    public BabyEvent(Boolean isBabyInTheCarSeat)
    {
        this.isBabyInTheCarSeat = isBabyInTheCarSeat;
    }
}
