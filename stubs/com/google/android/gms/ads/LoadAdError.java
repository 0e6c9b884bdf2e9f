// Stand-in for the ad service's load error; the stand-in's loads never fail.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
