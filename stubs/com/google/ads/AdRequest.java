package com.google.ads;

/** Stand-in for the old AdMob SDK's ad request, which is not served. */
public class AdRequest {
}
