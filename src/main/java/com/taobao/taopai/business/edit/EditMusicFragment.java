/*
 * Fragment panel where the user adds, replaces or deletes the background music of the edited
 * video. It also sets the music and original-sound volumes and picks which slice of the music
 * plays on a SeekLineLayout timeline. onCreateView looks up the views and wires the seek line
 * callback. onActivityCreated then fetches the shared EditorModel, seeds and wires the volume
 * bars, and calls onAudioTrackChanged to choose the empty or filled layout and build the seek
 * line. User edits flow into the model, and the player events it fans out come back through
 * onPlayerStateChange, onTimeChanged, onPrimaryCompletion and onTimelineChanged to keep the seek
 * line in step.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taobao.monitor.impl.util.TopicUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.util.HashMap;

public class EditMusicFragment extends TPEditFeatureBaseFragment implements View.OnClickListener {

    private TextView tvAddMusic;
    private TextView tvDeleteMusic;
    private TextView tvChangeMusic;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private View viewNoMusicRoot;
    private View viewWithMusicRoot;

    private TextView soundTextView;
    private TextView originalTextView;
    private SeekBar originalSeekbar;
    private SeekBar soundSeekBar;
    private SeekLineLayout mSeekLineLayout;
    EditorModel model;
    private TaopaiParams mParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry this key, since initSeekLine reads the maximum duration from
        // mParams; a missing Bundle fails right here.
        mParams = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView in the fragment lifecycle, so every view field used below is
        // already bound, and the seek line callback set there can reach the model from now on.
        this.model = getModel();
        if (model == null || model.getNeedAudio()) {
            // Volumes are floats from 0 to 1 scaled to SeekBar progress from 0 to 100, e.g. 0.35
            // becomes 35.
            originalSeekbar.setProgress((int)(model.getPrimaryTrackAudioVolume() * 100));
        } else {
            // A muted video track group leaves the original-sound control disabled and shown at
            // zero.
            originalSeekbar.setEnabled(false);
            originalTextView.setEnabled(false);
            originalSeekbar.setProgress(0);
        }
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress maps back by dividing by 100, e.g. 70 becomes 0.7. The fromUser flag is
                // ignored, so programmatic setProgress calls also reach the model, which returns
                // early when the value is unchanged.
                model.setMusicTrackAudioVolume(i / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        originalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                model.setPrimaryTrackAudioVolume(i / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called last so the visible layout and seek line match whatever music track the project
        // already holds.
        onAudioTrackChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tp_edit_music_fragment, container, false);
        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = view.findViewById(R.id.rl_with_music);
        tvAddMusic = (TextView) view.findViewById(R.id.tv_add_music);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView)view.findViewById(R.id.tv_end_time);
        tvDeleteMusic = (TextView) view.findViewById(R.id.tv_music_delete);
        tvChangeMusic = (TextView)view.findViewById(R.id.tv_music_change);
        soundSeekBar = (SeekBar) view.findViewById(R.id.seek_music_sound);
        originalSeekbar = (SeekBar)view.findViewById(R.id.seek_original_sound);
        soundTextView = (TextView)view.findViewById(R.id.text_music_sound);
        originalTextView = (TextView)view.findViewById(R.id.text_original_sound);
        tvAddMusic.setOnClickListener(this);
        tvDeleteMusic.setOnClickListener(this);
        tvChangeMusic.setOnClickListener(this);
        mSeekLineLayout = view.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void restart(int startPts, boolean seekUnfinish) {
                // Called when a drag on the seek line ends. It writes the left edge, right edge
                // and scroll position in milliseconds, which the model stores as seconds.
                model.setMusicTrackStartTimeMillis(startPts, mSeekLineLayout.getRightProgress(seekUnfinish), mSeekLineLayout.getScrollPos(seekUnfinish));
                model.getTimeline().play();
                // Rewinds only when the music volume bar is enabled, which initSeekLine does only
                // for a music track with a non-zero duration.
                if (soundSeekBar.isEnabled()) {
                    model.getTimeline().seekTo(0);
                }
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress(seekUnfinish)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress(seekUnfinish)));
            }

            @Override
            public void seekTo(int restartPts) {
                // Playback pauses while the selection is being dragged, and the labels follow the
                // current edges.
                model.getTimeline().pause();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void reachMin() {

            }
        });
        return view;
    }

    private void gotoSelectMusicActivity(boolean isChangeMusic) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The navigator gets this fragment and its own arguments, so the chosen music returns
        // through onActivityResult below.
        ITPControllerAdapter nav = TPControllerInstance.getInstance(activity);
        Bundle args = getArguments();
        nav.nextTo(this, args);

        if (isChangeMusic) {
            TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Replacemusic", new TPUTUtil.CommonMap());
        } else {
            TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_MusicAdd", new TPUTUtil.CommonMap());
        }

    }

    @Override
    public void onAudioTrackChanged() {
        // An empty music track shows the add prompt; otherwise the delete, change and volume
        // controls are shown.
        boolean isNoMusic = ProjectCompat.isEmpty(model.getMusicTrack());
        viewNoMusicRoot.setVisibility(isNoMusic ? View.VISIBLE : View.GONE);
        viewWithMusicRoot.setVisibility(isNoMusic ? View.GONE : View.VISIBLE);
        // The seek line is rebuilt before getLeftProgress is read, so the labels use the current
        // track's range.
        initSeekLine();
        int totalDuration = model.getTimeline().getDurationMillis();
        int startTime = (int) mSeekLineLayout.getLeftProgress();
        tvStartTime.setText(TopicUtils.makeTimeString(startTime));
        // The end label is the start plus the timeline length, e.g. a start of 2000 ms on a 15000
        // ms timeline shows 17000 ms.
        tvEndTime.setText(TopicUtils.makeTimeString(totalDuration + startTime));
    }

    private void initSeekLine() {
        AudioTrack audioTrack = model.getMusicTrack();
        // Metadata duration is in seconds and becomes milliseconds below, e.g. 30.5 s gives 30500.
        float audioDuration = ProjectCompat.getMetadata(audioTrack).duration;
        long total;
        if (audioDuration == 0) {
            total = (int) (ProjectCompat.getMetadata(audioTrack).duration * 1000f);
        } else {
            total = (long) (audioDuration * 1000);
        }
        // With no usable duration, music volume is disabled and reset, and the end label is
        // hidden.
        if ( total == 0) {
            soundSeekBar.setEnabled(false);
            soundTextView.setEnabled(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
        } else {
            soundSeekBar.setEnabled(true);
            soundTextView.setEnabled(true);
            tvEndTime.setVisibility(View.VISIBLE);
            soundSeekBar.setProgress((int)(model.getMusicTrackAudioVolume() * 100));

        }
        // The model stores the scroll position in seconds, so it is scaled back to milliseconds
        // for the seek line.
        int scorllPos = (int) (ProjectCompat.getMetadata(audioTrack).scrolls * 1000);
        int leftProgressMillis = ProjectCompat.getAudioTimeRangeStartMillis(audioTrack);
        int rightProgressMillis = ProjectCompat.getAudioTimeRangeEndMillis(audioTrack);
        // The maximum selectable span comes from the entry params in seconds, converted to
        // milliseconds.
        mSeekLineLayout.initData(null, total, mParams.getMaxDurationS() * 1000, leftProgressMillis, rightProgressMillis, scorllPos, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 5 carries the chosen MusicInfo under "music_info". A cancelled or empty
        // result leaves the current track unchanged, and other codes go to the base class.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final MusicInfo musicInfo = (MusicInfo) data.getSerializableExtra("music_info");
                model.setMusicTrack(musicInfo);
                TPUTUtil.editMusicSelected(musicInfo);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_add_music) {
            gotoSelectMusicActivity(false);
        } else if (viewId == R.id.tv_music_change) {
            gotoSelectMusicActivity(true);
        } else if (viewId == R.id.tv_music_delete) {
            // The track id is read before deletion so the analytics event can still report it.
            AudioTrack audioTrack = model.getMusicTrack();
            final HashMap<String, String> clickParams = new TPUTUtil.CommonMap<>();
            clickParams.put("MusicID", ProjectCompat.getTrackTid(audioTrack));
            TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Musicdelete", clickParams);
            model.deleteMusicTrack();
        }
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 player) {
        if (player.isPlaying()) {
            // Mirrors the player's playing state onto the seek line so its position animation runs
            // only during playback.
            mSeekLineLayout.setTargetPlaying(true);
        } else {
            mSeekLineLayout.setTargetPlaying(false);
        }

    }

    @Override
    public void onPrimaryCompletion() {
        if (mSeekLineLayout != null) {
            mSeekLineLayout.positionAnim();
        }
    }

    public static final int classInitFlag = 0;
    /**
     * Last player time seen, starting at 0; onTimeChanged uses it to detect playback jumping
     * backwards.
     */
    int lastTimeMills;


    @Override
    public void onTimeChanged(MediaPlayer2 player, long currentTimeInMillis) {
        // Reads the time from the player with argument 1 instead of using currentTimeInMillis. The
        // cast throws if the player is not a CompositingPlayer.
        int playerTimeInMillis = ((CompositingPlayer) player).getCurrentTimeMillis(1);
        // playback jumped back, restart the position animation
        if (playerTimeInMillis < lastTimeMills) {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.positionAnim();
            }
        }
        // Stored on every tick, so a loop back to the start is seen on the next callback.
        lastTimeMills = playerTimeInMillis;
    }

    @Override
    void utTabVisible() {
        TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Music", new TPUTUtil.CommonMap());
    }

    @Override
    public void onTimelineChanged() {
        // The player reported a new duration; only the seek line is rebuilt here, and the time
        // labels keep their values.
        initSeekLine();
    }

}
