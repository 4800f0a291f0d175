/*
 * Binds TaskResultBean records into item_task_result rows and owns one AudioPlayerHelper shared by
 * every row. playing remembers the record whose clip was last started. A play tap pauses, resumes
 * or rebinds that single player to the tapped row's seek bar and time labels, depending on whether
 * the record is the playing one and on StarrySky's state. Like and video taps go to
 * OnItemHandleListener with the row's data position, and removeTimerTask stops the helper's
 * progress-update task.
 */
package com.pririlor.zhidian.units.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.task.model.TaskResultBean;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.PhotoBrowse;
import com.pririlor.zhidian.widget.player.AudioPlayerHelper;

/**
 * Clock-in records: who and when, the text, the images, a voice clip to play here, a video to open,
 * and the likes.
 */
public class TaskResultAdapter extends RecyclerArrayAdapter<TaskResultBean> {
    /**
     * One player for the whole list, so starting a clip in a new row moves the progress display to
     * that row's views.
     */
    private final AudioPlayerHelper audioPlayerHelper = new AudioPlayerHelper();
    /**
     * Compared by reference in the play handler; it stays null until the first clip is started.
     */
    private TaskResultBean playing;
    private OnItemHandleListener onItemHandleListener;

    public TaskResultAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void removeTimerTask() {
        audioPlayerHelper.getTimerTask().removeUpdateProgressTask();
    }

    class ViewHolder extends BaseViewHolder<TaskResultBean> {
        ImageView ivPortrait, btnVoicePlay, ivVideoCover;
        TextView tvNickname, tvTime, tvContent, tvVoiceTime, tvVoiceTotal, tvLike;
        LinearLayout linearImages;
        View linearVoice, frameVideo;
        SeekBar seekBar;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_result);
            ivPortrait = itemView.findViewById(R.id.iv_portrait);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            linearImages = itemView.findViewById(R.id.linear_images);
            linearVoice = itemView.findViewById(R.id.linear_voice);
            btnVoicePlay = itemView.findViewById(R.id.btn_voice_play);
            tvVoiceTime = itemView.findViewById(R.id.tv_voice_time);
            seekBar = itemView.findViewById(R.id.seekBar_voice);
            tvVoiceTotal = itemView.findViewById(R.id.tv_voice_total);
            frameVideo = itemView.findViewById(R.id.frame_video);
            ivVideoCover = itemView.findViewById(R.id.iv_video_cover);
            tvLike = itemView.findViewById(R.id.tv_like);
            btnVoicePlay.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play));
        }

        @Override
        public void setData(TaskResultBean data) {
            ImageLoad.loadCircle(getContext(), ivPortrait, data.portrait);
            tvNickname.setText(data.nickname);
            tvTime.setText(data.time);
            tvContent.setText(data.content);

            // Rows are recycled, so image views from an earlier record are dropped before this
            // record's are added.
            linearImages.removeAllViews();
            // Hidden for a null or empty list. The loop then adds one 80dp square, centre-cropped
            // view per URL with a 6dp right margin, and tapping a view opens that single URL in
            // PhotoBrowse.
            linearImages.setVisibility(data.img == null || data.img.isEmpty() ? View.GONE : View.VISIBLE);
            if (data.img != null) {
                int size = DisplayUtil.dip2px(getContext(), 80);
                for (String url : data.img) {
                    ImageView image = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.rightMargin = DisplayUtil.dip2px(getContext(), 6);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoad.loadRound(getContext(), image, url);
                    image.setOnClickListener(v -> PhotoBrowse.showSingle(getContext(), url).show());
                    linearImages.addView(image, params);
                }
            }

            linearVoice.setVisibility(TextUtils.isEmpty(data.voice) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.voice)) {
                // The SongInfo is built once and cached on the bean, with the record id as song id
                // and voice as URL. Later binds and the player therefore reuse the same object.
                if (data.songInfo == null) {
                    data.songInfo = new SongInfo();
                    data.songInfo.setSongId(data.id);
                    data.songInfo.setSongUrl(data.voice);
                }
                // Fills the total-duration label from the clip's URL before any playback starts.
                AudioPlayerHelper.setAudioDuration(data.voice, tvVoiceTotal);
                btnVoicePlay.setOnClickListener(v -> {
                    // Three cases. If this record is playing, the tap pauses it; if it is paused,
                    // the tap resumes it. Otherwise it becomes playing and the player is rebound,
                    // so tapping row B while row A plays switches playback to B.
                    if (playing == data && StarrySky.with().isPlaying()) {
                        StarrySky.with().pauseMusic();
                    } else if (playing == data && StarrySky.with().isPaused()) {
                        StarrySky.with().restoreMusic();
                    } else {
                        playing = data;
                        audioPlayerHelper.bindSeekBar(seekBar).bindProcessView(tvVoiceTime).bindMaxView(tvVoiceTotal).bindAudio(data.songInfo);
                    }
                });
            }

            frameVideo.setVisibility(TextUtils.isEmpty(data.video) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.video)) ImageLoad.load(getContext(), ivVideoCover, data.video);
            // Set even without a video; the frame is GONE then and so cannot be tapped.
            frameVideo.setOnClickListener(v -> {
                if (onItemHandleListener != null) onItemHandleListener.onClickVideo(getDataPosition());
            });

            tvLike.setVisibility(data.canPraise() ? View.VISIBLE : View.GONE);
            // praise is appended as the count after the label, for example 3 gives "赞 3".
            tvLike.setText("赞 " + data.praise);
            tvLike.setTextColor(Theme.instance().color(data.isPraise() ? R.color.primary : R.color.common999));
            tvLike.setOnClickListener(v -> {
                // getDataPosition is read at tap time inside the listener, so it reports the row's
                // position when tapped, not when bound.
                if (onItemHandleListener != null) onItemHandleListener.onLike(getDataPosition());
            });
        }
    }

    public void setOnItemHandleListener(OnItemHandleListener onItemHandleListener) {
        this.onItemHandleListener = onItemHandleListener;
    }

    public interface OnItemHandleListener {
        void onLike(int position);

        void onClickVideo(int position);
    }
}
