// Stand-in for Google Play services' connection result: the stand-in client never reports one.
package com.google.android.gms.common;

/**
 * Empty; the real class carries an error code.
 */
public class ConnectionResult {
}
