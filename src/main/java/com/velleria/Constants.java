/*
 * Key names for entries in the default SharedPreferences that HomeFragment reads: contact phone
 * number, child's first name, alarm delay, its unit and alarm volume.
 */
package com.velleria;

/* Constants
* class for common code
*/
public class Constants
{
    // velleRia shared preferences
    public final static String SHARED_PREFS_MOBILE_PHONE = "shared_mobile_phone";
    public final static String SHARED_PREFS_CHILDREN_FIRSTNAME = "shared_children_firstname";
    public final static String SHARED_PREFS_ALARM_DELAY = "shared_alarm_delay";
    public final static String SHARED_PREFS_ALARM_DELAY_UNIT = "shared_alarm_delay_unit";
    public final static String SHARED_PREFS_ALARM_VOLUME = "shared_alarm_volume";
}
