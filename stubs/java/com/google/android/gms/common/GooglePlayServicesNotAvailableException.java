/*
 * Stand-in for Google Play services' exception for a missing services app. The Maps stand-in
 * needs no services app, so nothing throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
