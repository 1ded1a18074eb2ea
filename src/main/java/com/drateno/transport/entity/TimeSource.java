package com.drateno.transport.entity;

/**
 * Something that carries the time it was made at.
 */
public interface TimeSource {

    /**
     * This is the time the object was made at, not the current time.
     */
    long getTime();
}
