/*
 * Stand-in for the ads SDK, which no registry here serves: no ad server is reached, so no ad
 * ever loads and nothing is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
