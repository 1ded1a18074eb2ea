/*
 * Playback states that decide what starting or stopping a video triggers.
 */
package com.altavel.adsdk.video;

enum PlaybackState {
    STOPPED, PAUSED, PLAYING
}
