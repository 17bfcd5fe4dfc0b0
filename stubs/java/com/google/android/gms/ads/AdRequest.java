/* Stand-in for Google Mobile Ads (stubs/, see README): no ad is ever loaded or shown. */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
