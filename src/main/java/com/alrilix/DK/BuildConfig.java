package com.alrilix.DK;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
