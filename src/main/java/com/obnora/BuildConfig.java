package com.obnora;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
