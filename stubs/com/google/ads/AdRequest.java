/*
 * Stand-in for the ad service's request (com.google.ads), which is not rebuilt here: it carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
