/*
 * Stand-in for the ads library's ad request: it carries nothing, since no ad is served.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
