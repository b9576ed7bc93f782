// Stand-in for Google Play services (served by no registry here): a failed connection's result.
// The stand-in client never fails, so nothing makes one; the app only passes it on.
package com.google.android.gms.common;

/**
 * Empty here; the real class carries an error code and resolution.
 */
public class ConnectionResult {
}
