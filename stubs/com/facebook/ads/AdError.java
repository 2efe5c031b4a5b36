// Stand-in for the ad network's AdError; the stand-in manager never fails, and the app reads
// nothing from it.
package com.facebook.ads;

public class AdError {
}
