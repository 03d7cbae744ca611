/*
 * Declares the permission name string for receiving cloud-to-device messages in this package.
 */
package com.TORVAVAN.IPAPP;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.TORVAVAN.IPAPP.permission.C2D_MESSAGE";
    }
}
