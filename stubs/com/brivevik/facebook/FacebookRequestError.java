// Stand-in for the outside Facebook SDK (not the real one): the error of a failed Request.
package com.brivevik.facebook;

public class FacebookRequestError {

	/**
	 * Message only; the SDK's error also carries codes.
	 */
	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError{" + errorMessage + "}";
	}
}
