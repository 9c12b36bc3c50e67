/*
 * Declares the app's custom message permission name as a string constant.
 */
package com.oblania.anada;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.oblania.anada.permission.JPUSH_MESSAGE";
    }
}
