// Stand-in for the dl7 IjkPlayerView (com.dl7.player.media), an ijkplayer (native) video view not rebuilt here: shows
// the title, the source of the chosen quality and the play state as text, with a back arrow for the BackListener.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IjkPlayerView extends FrameLayout {
    private final TextView info, back;
    private String title = "";
    private String[] sources = new String[5];
    private int quality;
    private boolean live, playing;
    private int positionMs;

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        info = new TextView(context);
        info.setTextColor(Color.WHITE);
        info.setGravity(Gravity.CENTER);
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        back = new TextView(context);
        back.setText("‹");
        back.setTextColor(Color.WHITE);
        back.setTextSize(28);
        back.setPadding(24, 0, 24, 0);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void update() {
        String source = sources[quality] != null ? sources[quality] : "";
        info.setText(title + "\n" + source + "\n" + (playing ? (live ? "直播中" : "播放中") : "已暂停")
                + (positionMs > 0 ? " " + positionMs / 1000 + "s" : ""));
    }

    public IjkPlayerView init() {
        update();
        return this;
    }

    public IjkPlayerView isLive(boolean live) {
        this.live = live;
        update();
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        this.quality = quality;
        update();
        return this;
    }

    public void setThemeColor(int color) {
        back.setTextColor(color);
    }

    public IjkPlayerView setTitle(String title) {
        this.title = title;
        update();
        return this;
    }

    /** Sources for the five qualities, smooth to Blu-ray; any may be null. */
    public IjkPlayerView setVideoSource(String smooth, String medium, String high, String superHigh, String bd) {
        sources = new String[]{smooth, medium, high, superHigh, bd};
        update();
        return this;
    }

    public void setBackListener(BackListener listener) {
        back.setOnClickListener(v -> listener.back());
    }

    public void reset() {
        playing = false;
        positionMs = 0;
        update();
    }

    public void start() {
        playing = true;
        update();
    }

    public void seekTo(int ms) {
        positionMs = ms;
        update();
    }

    /** Where playing has got to (ms): the stand-in does not play, so the position last sought. */
    public int getCurPosition() {
        return positionMs;
    }

    public void onPause() {
        playing = false;
        update();
    }

    public void onDestroy() {
        playing = false;
    }

    /** No full-screen mode to switch. */
    public void configurationChanged(Configuration configuration) {
    }

    /** Volume keys stay with the system. */
    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /** Nothing to leave (no full screen), so back goes to the activity. */
    public boolean onBackPressed() {
        return false;
    }

    public interface BackListener {
        void back();
    }
}
