// Part of the StarrySky stand-in (see StarrySky): a playback state as reported to listeners.
package com.lzx.starrysky.manager;

public class PlaybackStage {
    public static final String IDEA = "IDEA", PLAYING = "PLAYING", PAUSE = "PAUSE", ERROR = "ERROR";
    private final String stage;

    public PlaybackStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
