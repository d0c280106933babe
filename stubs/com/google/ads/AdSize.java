/*
 * Stand-in for the ad service's banner sizes (com.google.ads), which is not rebuilt here.
 */
package com.google.ads;

public class AdSize {

	/**
	 * Holds no width or height, while the real BANNER stands for a 320 by 50 dp banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
