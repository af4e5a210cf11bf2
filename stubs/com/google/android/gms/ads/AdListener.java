/*
 * Stand-in for the ad service's listener. With no ad ever loaded, nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
