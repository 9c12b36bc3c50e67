package com.oblania.anada;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
