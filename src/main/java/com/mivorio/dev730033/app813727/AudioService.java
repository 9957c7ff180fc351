/*
 * Holds the enum of playback states, from preparing through playing.
 */
package com.mivorio.dev730033.app813727;

final class AudioService {
    private AudioService() {
    }

    enum PlaybackState {
        Preparing, Stopped, Paused, Playing
    }
}
