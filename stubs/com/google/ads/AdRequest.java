// Stand-in for the outside Google Ads SDK (not the real one): an empty ad request; nothing is fetched.
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
