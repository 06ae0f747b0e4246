// Stand-in for the outside Facebook SDK (not the real one): the answer to a Request, either a
// GraphObject or a FacebookRequestError.
package com.brivevik.facebook;

import com.brivevik.facebook.model.GraphObject;

/**
 * Holds no Request or connection, which the SDK's Response also carries.
 */
public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/** The posted object, or null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	/** The error, or null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{graphObject=" + graphObject + ", error=" + error + "}";
	}
}
