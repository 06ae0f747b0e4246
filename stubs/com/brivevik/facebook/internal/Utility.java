// Stand-in for the outside Facebook SDK (not the real one): helpers; here only clearing the
// cookies of Android's web views, so a later sign-in page starts without an earlier account.
package com.brivevik.facebook.internal;

import android.content.Context;
import android.webkit.CookieManager;

public final class Utility {

	private Utility() {
	}

	/** Removes all cookies from android.webkit.CookieManager. The context is not needed. */
	public static void clearFacebookCookies(Context context) {
		// The SDK clears only Facebook domains' cookies, not all.
		CookieManager.getInstance().removeAllCookies(null);
	}
}
