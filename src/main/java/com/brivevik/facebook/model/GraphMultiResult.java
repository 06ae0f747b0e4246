package com.brivevik.facebook.model;

/**
 * Represents an Open Graph object whose payload is a list of Open Graph objects.
 */
public interface GraphMultiResult extends GraphObject {
    /**
     * Gets the data as a List of GraphObjects.
     * @return a List of GraphObjects representing the data
     */
    GraphObjectList<GraphObject> getData();
}
