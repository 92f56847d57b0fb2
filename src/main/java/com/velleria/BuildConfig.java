package com.velleria;

/* BuildConfig
* build flags; the Maven build is a debug build
*/
public final class BuildConfig
{
    public static final boolean DEBUG = true;
}
