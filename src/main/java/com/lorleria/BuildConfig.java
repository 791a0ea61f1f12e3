package com.lorleria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
