// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an empty initialisation status.
package com.google.android.gms.ads.initialization;

/**
 * Holds no adapter statuses here, unlike the SDK's status.
 */
public class InitializationStatus {
}
