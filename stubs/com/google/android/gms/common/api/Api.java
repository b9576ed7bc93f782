// Stand-in for Google Play services (served by no registry here): an API that a client is built for.
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike the real Api<O> with its options type.
 */
public class Api {
}
