package com.brivevik.facebook.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The PropertyName annotation can be applied to getters or setters in an interface which
 * extends GraphObject.  It indicates the property name in the JSONObject which backs the
 * GraphObject.  If an extremely long property name needs to be abbreviated, this annotation
 * can be used to map a different property name to the getter or setter.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyName 
{
    /**
     * The name of property as it appears in the JSONObject which backs the GraphObject
     */
    String value();
}
