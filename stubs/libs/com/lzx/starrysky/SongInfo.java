// Part of the StarrySky stand-in: one song of the play list.
package com.lzx.starrysky;

public class SongInfo {
    private String songId, songUrl;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }
}
