/*
 * Holds the application's custom MAPS_RECEIVE permission name as a string constant.
 */
package org.renrafen.meteosix.mobile;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="org.renrafen.meteosix.mobile.permission.MAPS_RECEIVE";
    }
}
