// Stand-in for the outside Facebook SDK (not the real one): an object answered by the graph, read
// by property name. Factory.create builds one from a map, e.g. a posted status with "id" and
// "message".
package com.brivevik.facebook.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Read only: the SDK's GraphObject also offers setProperty, removeProperty, asMap and cast.
 */
public interface GraphObject {

	/** The value of the property, or null when it is not set. */
	Object getProperty(String propertyName);

	final class Factory {

		private Factory() {
		}

		/** A GraphObject holding a copy of the given properties. */
		public static GraphObject create(Map<String, Object> properties) {
			final Map<String, Object> copy = new HashMap<String, Object>(properties);
			return new GraphObject() {
				@Override
				public Object getProperty(String propertyName) {
					return copy.get(propertyName);
				}

				@Override
				public String toString() {
					return "GraphObject" + copy;
				}
			};
		}
	}
}
