/*
 * Sets the layout first so the toolbar, video view and ensure button can be looked up from it. The
 * back arrow only finishes this page, while ensure hands the unchanged launch intent both to
 * setResult and to the controller manager's popAll. When the intent carries no VIDEO_PATH, the
 * view plays nothing but ensure still returns the same extras.
 */
package com.taobao.taopai.business.degrade.edit;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerManager;

/**
 * The degraded video edit page (degradevideoedit.html): plays the recorded VIDEO_PATH, and its
 * ensure button ends the workflow with the page's extras (VIDEO_PATH, duration) as the result.
 */
public class DegradeVideoEditActivity extends BaseControllerActivity {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_degrade_video_edit_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.taorecorder_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        VideoView video = findViewById(R.id.video_view);
        String path = getIntent().getStringExtra("VIDEO_PATH");
        if (path != null) {
            video.setVideoPath(path);
            // Looping is set on the MediaPlayer handed to the prepared callback, since that is
            // where the view exposes it.
            video.setOnPreparedListener(mp -> mp.setLooping(true));
            video.start();
        }
        findViewById(R.id.ensure).setOnClickListener(v -> {
            // The launch intent itself is the result, so the caller gets back exactly the extras
            // this page was opened with. If the manager is null, the result is set but the page
            // stays open.
            setResult(RESULT_OK, getIntent());
            TPControllerManager manager = TPControllerManager.getInstance(this);
            if (manager != null) {
                manager.popAll(getIntent());
            }
        });
    }
}
