package com.brivevik.facebook.internal;

/**
 * Kind of authorization a session request asks of the user.
 * READ - read access
 * PUBLISH - permission to publish
 */
public enum SessionAuthorizationType {
    READ,
    PUBLISH
}
