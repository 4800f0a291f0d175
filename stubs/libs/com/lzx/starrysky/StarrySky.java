// Stand-in for the StarrySky audio player (com.lzx.starrysky), a media-service player not rebuilt here: keeps the
// play list and the playback state (idle, playing, paused) and tells listeners of each change; no sound
// plays, so a song never ends by itself. playMusicByInfo is what the app's audio helper starts a song with.
package com.lzx.starrysky;

import android.app.Application;

import com.lzx.starrysky.manager.PlaybackStage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StarrySky {
    private static final StarrySky INSTANCE = new StarrySky();
    private final List<SongInfo> playList = new ArrayList<>();
    private final Map<String, OnPlayerEventListener> listeners = new LinkedHashMap<>();
    private SongInfo current;
    private String stage = PlaybackStage.IDEA;

    public static StarrySky init(Application application) {
        return INSTANCE;
    }

    public static StarrySky with() {
        return INSTANCE;
    }

    /** Ends the set-up started by init. */
    public void apply() {
    }

    public void playMusicByInfo(SongInfo info) {
        if (!playList.contains(info)) playList.add(info);
        current = info;
        change(PlaybackStage.PLAYING);
    }

    public void pauseMusic() {
        if (isPlaying()) change(PlaybackStage.PAUSE);
    }

    public void restoreMusic() {
        if (isPaused()) change(PlaybackStage.PLAYING);
    }

    public void stopMusic() {
        if (!isIdea()) change(PlaybackStage.IDEA);
    }

    /** With no sound there is no position to move; from idle it plays the current song again. */
    public void seekTo(long ms) {
        if (isIdea() && current != null) change(PlaybackStage.PLAYING);
    }

    public boolean isPlaying() {
        return PlaybackStage.PLAYING.equals(stage);
    }

    public boolean isPaused() {
        return PlaybackStage.PAUSE.equals(stage);
    }

    public boolean isIdea() {
        return PlaybackStage.IDEA.equals(stage);
    }

    public void removeSongInfo(String songId) {
        for (SongInfo info : new ArrayList<>(playList)) {
            if (songId.equals(info.getSongId())) playList.remove(info);
        }
        if (current != null && songId.equals(current.getSongId())) {
            stopMusic();
            current = null;
        }
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    private void change(String newStage) {
        stage = newStage;
        for (OnPlayerEventListener listener : new ArrayList<>(listeners.values())) {
            listener.onPlaybackStageChange(new PlaybackStage(newStage));
        }
    }
}
