// Stand-in for the outside Facebook SDK (not the real one): a list of graph values.
package com.brivevik.facebook.model;

import java.util.List;

/**
 * Lacks the SDK's castToListOf and getInnerJSONArray.
 */
public interface GraphObjectList<T> extends List<T> {
}
