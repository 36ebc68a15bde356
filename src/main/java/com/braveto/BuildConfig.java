package com.braveto;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
