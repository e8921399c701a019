package com.selnevia.bus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
