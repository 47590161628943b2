/*
 * Shows the background-music editing panel. With no external track it shows an add button; with a
 * track it shows a trim timeline, start and end times, delete and change buttons and a music
 * volume slider. onViewCreated takes the player, audio and video editors from the module's session
 * and registers an observer. onActivityCreated then sets up the sliders and calls
 * onAudioTrackChanged, which also reruns whenever the session reports an external-source change.
 * The two seek bar listener classes write slider values into the shared mAudioEditor, and the
 * observer is removed again in onDestroyView.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taobao.monitor.impl.util.TopicUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;

import java.util.HashMap;

public final class MusicPanelFragment extends CustomFragment<MusicPanelFragmentModule> {

    private PlayerController mPlayerController;
    /**
     * Package-private so that SoundSeekBarListener and OriginalSeekBarListener can push volume
     * changes into it directly.
     */
    AudioEditor mAudioEditor;
    private VideoEditor mVideoEditor;

    private TextView tvAddMusic, tvStartTime, tvEndTime, tvDeleteMusic, tvChangeMusic;
    private SeekBar originalSeekbar, soundSeekBar;//soundSeekBar 音乐音量 originalSeekbar 视频音量
    private TextView soundTextView, originalTextView;
    private View viewNoMusicRoot, viewWithMusicRoot;

    private SeekLineLayout mSeekLineLayout;

    /**
     * Bridges session events to the panel: data changes refresh the music layout, and player
     * events drive the seek line's playing indicator and its position animation.
     */
    private IObserver observer = new IObserver() {

        public final void onEditorDataChanged(String state) {
            // state must be non-null, because equals is called on it; only the external-source
            // state triggers a refresh.
            if (state.equals("state_data_externalsource")) {
                onAudioTrackChanged();
            }
        }

        public final void onPlayStateChanged(String command, Object args) {
            switch (command) {
                // On prepare the seek line restarts its position animation from the beginning of
                // the trimmed range.
                case "state_player_prepare":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.positionAnim();
                    }
                    break;
                case "state_player_pause":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(false);
                    }
                    break;
                case "state_player_play":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(true);
                    }
                    break;
                // args must be an Integer or the cast throws. A progress lower than the previous
                // one means playback wrapped or jumped back, for example 4800 followed by 120, so
                // the seek line animation is restarted to stay in step.
                case "state_player_audio_progress":
                    int timeMills = (Integer) args;
                    if (timeMills < lastTimeMills) {
                        if (mSeekLineLayout != null) {
                            mSeekLineLayout.positionAnim();
                        }
                    }
                    lastTimeMills = timeMills;
                    break;
            }
        }

        public final void onCommandResponse(String commandName) {
        }


    };
    /**
     * Last audio progress in ms that was seen; it starts at 0 and is used only to detect backward
     * jumps.
     */
    private int lastTimeMills;

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saved) {
        return inflater.inflate(R.layout.ly_music_panel, null);
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle saved) {
        super.onActivityCreated(saved);
        // With no external music, the original-sound slider shows the internal volume scaled to
        // 0..100, so 0.8 shows as 80. With music, the slider is disabled and shown at 0. The
        // listeners are attached only afterwards, so this initial setProgress does not write back
        // into the editor.
        if (mAudioEditor.isExternalSourceEmpty()) {
            originalSeekbar.setProgress((int)(mAudioEditor.getInternalVolume() * 100));
        } else {
            originalSeekbar.setEnabled(false);
            originalTextView.setEnabled(false);
            originalSeekbar.setProgress(0);
        }
        soundSeekBar.setOnSeekBarChangeListener(new SoundSeekBarListener(this));
        originalSeekbar.setOnSeekBarChangeListener(new OriginalSeekBarListener(this));

        // The sound slider's setProgress in onAudioTrackChanged runs after its listener is
        // attached, so a changed value there is also passed on to setExternalVolume.
        onAudioTrackChanged();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            // Request code 5 carries the re-chosen music. The "music_info" extra replaces the
            // external source even when it is null, which clears it; tracking runs only for a
            // non-null result.
            case 5://音乐重选
                if (resultCode == Activity.RESULT_OK && data != null) {
                    MusicInfo media = (MusicInfo)data.getSerializableExtra("music_info");
                    mAudioEditor.setExternalSource(media);
                    if (media != null) {
                        TPUTUtil.editMusicSelected(media);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public final void onViewCreated(View view, @Nullable Bundle saved) {
        super.onViewCreated(view, saved);
        // These fields must be set here, before onActivityCreated and onAudioTrackChanged read
        // them.
        MediaEditorSession session = getModule().getEditorSession();
        mPlayerController = session.getPlayController();
        mAudioEditor = session.getAudioEditor();
        mVideoEditor = session.getVideoEditor();
        // Paired with removeObserver in onDestroyView, so each created view registers exactly one
        // observer.
        session.addObserver(observer);
        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = view.findViewById(R.id.rl_with_music);
        tvAddMusic = view.findViewById(R.id.tv_add_music); // 添加配乐
        tvStartTime = view.findViewById(R.id.tv_start_time); // 开始时间
        tvEndTime = view.findViewById(R.id.tv_end_time); // 结束时间
        tvDeleteMusic = view.findViewById(R.id.tv_music_delete);// 删除音乐
        tvChangeMusic = view.findViewById(R.id.tv_music_change);// 修改音乐
        soundSeekBar = view.findViewById(R.id.seek_music_sound);// 配乐的音量值
        originalSeekbar = view.findViewById(R.id.seek_original_sound);// 原声的音量值
        soundTextView = view.findViewById(R.id.text_music_sound);// 配乐的文字
        originalTextView = view.findViewById(R.id.text_original_sound);// 原声的文字
        tvAddMusic.setOnClickListener(mClickListener);
        tvDeleteMusic.setOnClickListener(mClickListener);
        tvChangeMusic.setOnClickListener(mClickListener);
        mSeekLineLayout = view.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        // The timeline reports drags through seekTo and releases through restart; the labels
        // always show the handles' current positions.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {

            @Override
            public final void seekTo(int msec) {
                // While the user drags, playback is paused and the labels follow the handles
                // without changing the audio interval.
                mPlayerController.pause();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public final void restart(int position, boolean isDrag) {
                // On release, the trimmed interval (start, right end and scroll offset) is written
                // to the audio editor and playback resumes. The sound slider is enabled only for a
                // track with non-zero duration; in that case playback is rewound to 0 so the
                // trimmed music is heard from its start.
                mAudioEditor.setAudioInterval(position, mSeekLineLayout.getRightProgress(isDrag), mSeekLineLayout.getScrollPos(isDrag));
                mPlayerController.start();
                if (soundSeekBar.isEnabled()) {
                    mPlayerController.seekToTime(0);
                }
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString((long)mSeekLineLayout.getLeftProgress(isDrag)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString((long)mSeekLineLayout.getRightProgress(isDrag)));
            }

            @Override
            public final void reachMin() {

            }
        });
    }

    /**
     * One handler is shared by the add, change and delete buttons and dispatches on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Add and change move to the next controller-graph step with the entry params in the
            // same way; they differ only in the tracking event names.
            if (id == R.id.tv_add_music) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    TaopaiParams params = getModule().getTaopaiParams();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taopai_enter_param", params);
                    ((TPControllerGraph) TPControllerInstance.getInstance(activity)).nextTo(MusicPanelFragment.this, bundle);
                    TPUTUtil.commit("VideoWatch","Button","VideoWatch_MusicAdd",new TPUTUtil.CommonMap());
                }
                // This second tracking event is sent even when there is no activity. It reads the
                // TaopaiParams fields directly, so getTaopaiParams must not return null.
                TaopaiParams params = getModule().getTaopaiParams();
                HashMap<String, String> map = new TPUTUtil.CommonMap();
                map.put("biztype", params.bizType);
                map.put("bizScene", params.bizScene);
                map.put("umiPubSession", params.umiMissionId);
                map.put("missionID", params.missionId);
                TPUTUtil.commit("VideoPreview","Button","VideoWatch_MusicAdd",map);
            } else if (id == R.id.tv_music_change) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    TaopaiParams params = getModule().getTaopaiParams();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taopai_enter_param", params);
                    ((TPControllerGraph) TPControllerInstance.getInstance(activity)).nextTo(MusicPanelFragment.this, bundle);
                    TPUTUtil.commit("VideoWatch","Button","VideoWatch_Replacemusic",new TPUTUtil.CommonMap());
                }
                TaopaiParams params = getModule().getTaopaiParams();
                HashMap<String, String> map = new TPUTUtil.CommonMap();
                map.put("biztype", params.bizType);
                map.put("bizScene", params.bizScene);
                map.put("umiPubSession", params.umiMissionId);
                map.put("missionID", params.missionId);
                TPUTUtil.commit("VideoPreview","Button","VideoWatch_Replacemusic",map);
            } else if (id == R.id.tv_music_delete) {
                // The current track's id is read before the source is cleared below, so both
                // delete events can report it. This assumes that an external source is set.
                MusicInfo musicInfo = mAudioEditor.getExternalSource();
                String musicId = musicInfo.musicId;
                String spm = TPUTUtil.EDIT_SPM_CNT;
                HashMap<String, String> args = new TPUTUtil.CommonMap();
                args.put("MusicID", musicId);
                TPUTUtil.commit("VideoWatch","Button","VideoWatch_Musicdelete",args);

                TaopaiParams params = getModule().getTaopaiParams();
                args = new TPUTUtil.CommonMap();
                args.put("biztype", params.bizType);
                args.put("bizScene", params.bizScene);
                args.put("umiPubSession", params.umiMissionId);
                args.put("missionID", params.missionId);
                args.put("MusicID", musicId);
                TPUTUtil.commit("VideoPreview","Button","VideoWatch_Musicdelete",args);

                mAudioEditor.setExternalSource(null);
            }
        }
    };


    // 初始化界面 更新配乐 以及状态
    private void onAudioTrackChanged(){
        // Rebuilds the panel from the audio editor's current source: it toggles the two roots and
        // sets the sound slider, the end label and the timeline range.
        boolean isEmptyMusic = mAudioEditor.isExternalSourceEmpty();
        viewNoMusicRoot.setVisibility(isEmptyMusic ? View.VISIBLE : View.GONE);
        viewWithMusicRoot.setVisibility(isEmptyMusic ? View.GONE : View.VISIBLE);
        long estimateEndTime = 0;
        TaopaiParams params = getModule().getTaopaiParams();
        MusicInfo externalSource = mAudioEditor.getExternalSource();
        // A missing source or one with zero duration disables the music slider at 0, hides the end
        // label and gives the timeline a zero-length track. The track limit is the maximum
        // duration converted to ms, so 60 s gives 60000.
        if (externalSource == null || externalSource.duration == 0) {
            soundSeekBar.setEnabled(false);
            soundTextView.setEnabled(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
            mSeekLineLayout.initData(null, 0, params.getMaxDurationS() * 1000, 0, 0, 0, false);
        }
        else {
            soundSeekBar.setEnabled(true);
            soundTextView.setEnabled(true);
            tvEndTime.setVisibility(View.VISIBLE);
            soundSeekBar.setProgress((int)(mAudioEditor.getExternalVolume() * 100));
            // The stored musicAttr in, out and scroll values restore the earlier trim, so a
            // reopened panel shows the same selection.
            mSeekLineLayout.initData(null, externalSource.duration, params.getMaxDurationS() * 1000, externalSource.musicAttr.in, externalSource.musicAttr.out, externalSource.musicAttr.scroll, false);
        }


        // The end label is the left handle plus the video length. For example, a left handle at
        // 3000 ms with a 15000 ms video shows 18000 ms, the point the music reaches when the video
        // ends.
        long mVideoDurationMS = mVideoEditor.getDurationMs();
        estimateEndTime = mSeekLineLayout.getLeftProgress() + mVideoDurationMS;

        tvStartTime.setText(TopicUtils.makeTimeString(mSeekLineLayout.getLeftProgress()));
        tvEndTime.setText(TopicUtils.makeTimeString(estimateEndTime));

    }

    @Override
    public final void commit() {
        // Volume and interval changes are written to the editor as they happen, so commit and
        // rollback both only release the seek line.
        mSeekLineLayout.destroy();
    }

    @Override
    public final void rollback() {
        mSeekLineLayout.destroy();
    }

    @Override
    public final void onDestroyView() {
        // The observer is unregistered before the view goes away, so later session events do not
        // touch views that no longer exist.
        getModule().getEditorSession().removeObserver(observer);
        super.onDestroyView();
    }

}
