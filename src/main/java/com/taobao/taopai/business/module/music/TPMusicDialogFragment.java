/*
 * Shows a bottom dialog where a background track can be added, trimmed on a seek line, previewed,
 * swapped or removed, and reports the chosen track to a registered callback. onCreate reads the
 * track and entry params from the arguments, onViewCreated binds the views, and initData picks
 * between the edit panel and the add panel. initDataInternal sets up the seek line and a fresh
 * player for each track, and a new track arrives through onActivityResult after the selection
 * activity returns. Every report goes through saveMusicInfo, which copies the trim positions into
 * the track's musicAttr before passing it on, and does nothing unless registerTpMusicFragment was
 * called.
 */
package com.taobao.taopai.business.module.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music.TPSelectMusicActivity;
import com.taobao.taopai.business.music.play.IAudioPlayListener;
import com.taobao.taopai.business.music.play.SimpleMusicPlayer;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class TPMusicDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Filled from the selection result; it stays empty for a track passed in the arguments, and
     * the value "no_category" stops initDataInternal from reporting the new track straight away.
     */
    private String categoryName = "";
    private TextView mDealMusicBackTextView;
    private TextView mDealMusicConfimTextView;
    TextView mDealMusicEndtimeTipTextView;
    TextView mDealMusicStarttimeTipTextView;
    private RelativeLayout mDealMusicLayout;
    private RelativeLayout mAddMusicLayout;
    /**
     * Set only by registerTpMusicFragment; while it is null no state is reported, on confirm, on
     * back or when the view is destroyed.
     */
    TPMusicInterface mTPMusicInterface;
    private TextView mMusicTitleTextView;
    /**
     * Null means no track is chosen, and initData then shows the add panel instead of the edit
     * panel.
     */
    private MusicInfo musicInfo;
    SeekLineLayout mSeekLineLayout;
    /**
     * Replaced for every track loaded by initDataInternal and stays null until the first one, so
     * each lifecycle method checks it before use.
     */
    SimpleMusicPlayer musicPlayer;

    private TaopaiParams params;
    boolean resumeShouldPlay = false;

    /**
     * Gets the track with musicAttr holding the trim positions, or null when the track is cleared.
     */
    public interface TPMusicInterface {
        void saveMusicInfo(MusicInfo musicInfo);
    }

    /**
     * Feeds player events to the seek line: only play and progress change it, and the other events
     * are ignored.
     */
    private final class MusicPlayStateListenerImpl implements IAudioPlayListener {
        @Override
        public final void audioPrepared() {
            musicPlayer.getDurationS();
        }

        @Override
        public final void audioPlay() {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.setTargetPlaying(true);
            }
        }

        @Override
        public final void audioProgress(long progress) {
            if (mSeekLineLayout != null) {
                // SimpleMusicPlayer reports microseconds; the seek line takes milliseconds.
                mSeekLineLayout.updateCurrentTimeMillis((int) (progress / 1000));
            }
        }

        @Override
        public final void audioComplete() {

        }

        @Override
        public final void audioReset(int resetProgImg) {

        }

        @Override
        public final void audioReleased() {

        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_dialog_fragment_music, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDealMusicBackTextView = view.findViewById(R.id.fragment_dealmusic_back_textview);
        mDealMusicConfimTextView = view.findViewById(R.id.fragment_dealmusic_confim_textview);

        mDealMusicStarttimeTipTextView = view.findViewById(R.id.fragment_dealmusic_starttime_tip_textview);
        mDealMusicEndtimeTipTextView = view.findViewById(R.id.fragment_dealmusic_endtime_tip_textview);
        mDealMusicBackTextView.setOnClickListener(this);
        mDealMusicConfimTextView.setOnClickListener(this);
        view.findViewById(R.id.fragment_changemusic_textview).setOnClickListener(this);

        mSeekLineLayout = view.findViewById(R.id.music_edit_seeklinelayout);
        mDealMusicLayout = view.findViewById(R.id.fragment_dealmusic_layout);
        mAddMusicLayout = view.findViewById(R.id.fragment_addmusic_layout);
        view.findViewById(R.id.fragment_addmusic_textview).setOnClickListener(this);

        mMusicTitleTextView = view.findViewById(R.id.fragment_dealmusic_title);
        // Runs last because initData changes the visibility and text of the views bound above.
        initData();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Taopai_Dialog_Bottom_Translucent);
        // A null musicInfo is allowed and leads to the add panel; params is read later by
        // initDataInternal and passed on to the selection activity.
        musicInfo = (MusicInfo) getArguments().getSerializable("music_info");
        params = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Reports the final state on teardown: the current trim for a loaded track, or null when
        // there is none.
        if (mTPMusicInterface != null) {
            if (musicInfo != null) {
                saveMusicInfo(musicInfo, mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress(), mSeekLineLayout.getScrollPos());
            } else {
                saveMusicInfo(null, 0f, 0f, 0f);
            }
        }
        if (musicPlayer != null) {
            // The player is stopped only while it plays, then always released so that no audio
            // outlives the view.
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.release();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (musicPlayer != null) {
            // Remembers whether audio was playing so onResume can start it again.
            resumeShouldPlay = musicPlayer.isPlaying();
            musicPlayer.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (musicPlayer != null) {
            if (resumeShouldPlay) {
                musicPlayer.start();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches startActivityForResult in onClick.
        // Cancelled or other results leave the current track unchanged.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 5) {
            musicInfo = (MusicInfo) data.getSerializableExtra("music_info");
            categoryName = data.getStringExtra("selected_category_name");
            initData();
        }
    }

    private void initData() {
        if (musicInfo != null) {
            initDataInternal(musicInfo);
            mDealMusicLayout.setVisibility(View.VISIBLE);
            mAddMusicLayout.setVisibility(View.GONE);
            // A missing name becomes an empty string, so the title shows only the prefix text.
            String musicName = musicInfo.name == null ? "" : musicInfo.name;
            mMusicTitleTextView.setText(getString(R.string.taopai_current_music) + musicName);
        } else {
            mDealMusicLayout.setVisibility(View.GONE);
            mAddMusicLayout.setVisibility(View.VISIBLE);
            mMusicTitleTextView.setText(getString(R.string.taopai_music));
        }
    }

    private void initDataInternal(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        // A track without saved trim data starts with in, out and scroll at zero.
        if (musicInfo.musicAttr == null) {
            musicInfo.musicAttr = new MusicInfo.MusicAttr();
            musicInfo.musicAttr.in = 0L;
            musicInfo.musicAttr.out = 0L;
            musicInfo.musicAttr.scroll = 0L;
        }
        // The maximum length comes in seconds and is scaled by 1000, so 15 s becomes 15000.
        this.mSeekLineLayout.initData(null, musicInfo.duration, params.getMaxDurationS() * 1000, musicInfo.musicAttr.in, musicInfo.musicAttr.out, musicInfo.musicAttr.scroll, false);
        this.mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void seekTo(int seekTime) {
                musicPlayer.pause();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void restart(int seekTimeEnd, boolean isLeft) {
                musicPlayer.seekTo(seekTimeEnd);
                musicPlayer.start();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress(isLeft)));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress(isLeft)));
            }

            @Override
            public void reachMin() {

            }
        });
        // The previous player is released first, so only one track plays after a switch.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        musicPlayer = new SimpleMusicPlayer(new MusicPlayStateListenerImpl());
        // Auto start is turned on before playAudio gets the file path.
        musicPlayer.setAutoStart();
        musicPlayer.playAudio(musicInfo.filePath);
        // A fresh track is reported at once with the full range, 0 to its duration, and scroll 0;
        // any later confirm sends the trimmed values instead.
        if (!TextUtils.equals(categoryName, "no_category")) {
            saveMusicInfo(musicInfo, 0f, musicInfo.duration, 0f);
        }
    }

    @Override
    public final void onClick(View view) {
        // Back clears the track, switches to the add panel, resets the player and reports null.
        if (view.getId() == R.id.fragment_dealmusic_back_textview) {
            musicInfo = null;
            initData();
            musicPlayer.reset();
            // 传入null
            saveMusicInfo(null, 0f, 0f, 0f);
        } else if (view.getId() == R.id.fragment_dealmusic_confim_textview) {
            // The tracking event carries the track id and the category name; after the trim is
            // saved the dialog closes even if its state was already saved.
            HashMap<String, String> map = new TPUTUtil.CommonMap<>();
            map.put("MusicID", musicInfo.musicId);
            map.put("Musicclassify", categoryName);
            TPUTUtil.commit("VideoRecording", "Button", "UseMusic", map);
            saveMusicInfo(musicInfo, mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress(), mSeekLineLayout.getScrollPos());
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.fragment_changemusic_textview || view.getId() == R.id.fragment_addmusic_textview) {
            // Change and add both open the selection activity with the same params, and the result
            // comes back through onActivityResult.
            Intent intent = new Intent(getContext(), TPSelectMusicActivity.class);
            intent.putExtra("taopai_enter_param", params);
            startActivityForResult(intent, 5);
            RecordPageTracker.TRACKER.onMusicEditPanel(params);
        }
    }

    public final void registerTpMusicFragment(TPMusicInterface tPMusicInterface) {
        this.mTPMusicInterface = tPMusicInterface;
    }

    /**
     * Formats milliseconds as mm:ss, for example 75000 becomes "01:15"; 0 returns "00:00"
     * directly. Minutes wrap each hour, so 3675000 ms also shows "01:15".
     */
    public static String formatMiliLongToString(Long duration) {
        if (0 == duration) {
            return "00:00";
        }
        Date data = new Date(duration);
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFm = new SimpleDateFormat("mm:ss");
        // The time zone does not change minutes or seconds as long as it differs from UTC by whole
        // hours.
        dateFm.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        return dateFm.format(data);
    }


    @Override
    public final void onStart() {
        super.onStart();
        // The dialog's window is sized here: full width, a fixed height from the dimension
        // resource, and pinned to the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.taopai_music_dialog_height);
        window.setAttributes(layoutParams);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside closes the dialog; the bottom gravity and zero dim leave the screen
        // behind it undimmed.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Copies the three positions into a new musicAttr on the given track, changing the caller's
     * object. The floats are cut to long, so 1234.9 becomes 1234. A null track goes to the
     * callback unchanged.
     */
    private void saveMusicInfo(MusicInfo musicInfo, float left, float right, float scroll) {
        if (mTPMusicInterface == null) {
            return;
        }
        if (musicInfo != null) {
            MusicInfo.MusicAttr musicAttr = new MusicInfo.MusicAttr();
            musicAttr.in = (long) left;
            musicAttr.out = (long) right;
            musicAttr.scroll = (long) scroll;
            musicInfo.musicAttr = musicAttr;
        }
        mTPMusicInterface.saveMusicInfo(musicInfo);
    }
}
