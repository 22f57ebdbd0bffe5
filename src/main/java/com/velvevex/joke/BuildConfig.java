package com.velvevex.joke;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
