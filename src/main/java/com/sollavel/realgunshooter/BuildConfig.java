package com.sollavel.realgunshooter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
