// Stand-in for the outside Facebook SDK's resource ids (not the real one): the ids that
// widget.SharObject reads, equal to the app's own.
package com.brivevik.facebook.android;

public final class R {

	public static final class layout {
		public static final int dialog_shareopt = com.lantatro.magic.maker.R.layout.dialog_shareopt;
	}

	public static final class id {
		public static final int dialog_shareopt_TextView = com.lantatro.magic.maker.R.id.dialog_shareopt_TextView;
	}

	public static final class string {
		public static final int shar_FB = com.lantatro.magic.maker.R.string.shar_FB;
	}
}
