/*
 * Checks the cache cleaning around taopai flows under Robolectric. With the manager's flow counter
 * reset to zero, the test opens a record page, opens and closes a second one, then closes the
 * first. Afterwards, work files made before the first launch (video clips, q_copy, video
 * thumbnails, edited images) must be gone. A clip made during the flow, material, music, request
 * and unrelated cache files must still exist.
 */
package com.taobao.taopai2.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alimm.Maigc.Android.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TpCacheCleanManagerTest {

    /**
     * Creates parent folders, then asserts the file is new, so a leftover file from an earlier run
     * fails the test here.
     */
    private static File file(File dir, String path) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void launchingAFlowRemovesTheWorkFilesOfEarlierFlowsAndKeepsDownloads() throws Exception {
        // The manager is a shared singleton, so its activeFlows counter is reset by reflection to
        // make this test start from no open flows.
        ReflectionHelpers.setField(TpCacheCleanManager.getManager(), "activeFlows", 0);
        Application app = RuntimeEnvironment.getApplication();
        File project = file(app.getCacheDir(), "taopai/video/clip_1.mp4");
        File copy = file(app.getCacheDir(), "q_copy/123");
        File cover = file(app.getExternalCacheDir(), "taopai/video_thumb/42.png");
        File image = file(app.getExternalCacheDir(), "taopai/image/edit.jpg");
        File material = file(app.getExternalCacheDir(), "taopai/material/7_720/res.zip");
        File music = file(app.getExternalCacheDir(), "taopai/music/song.mp3");
        File request = file(app.getExternalCacheDir(), "taopai/request/list.json");
        File other = file(app.getCacheDir(), "other/keep.txt");

        // The controller is kept so this first flow can be destroyed last.
        ActivityController<?> flow = Start.launch("http://h5.app.example/media/record.html?biz_scene=guangguang");
        // Made after the first launch, this file must survive both flows.
        File during = file(app.getCacheDir(), "taopai/video/clip_2.mp4");
        // a second flow opened while the first runs leaves the first one's files alone
        Start.launch("http://h5.app.example/media/record.html?biz_scene=guangguang").destroy();
        // The first flow is closed only after the nested one has been opened and destroyed.
        flow.destroy();

        assertFalse(project.exists());
        assertFalse(copy.exists());
        assertFalse(cover.exists());
        assertFalse(image.exists());
        assertTrue(during.exists());
        assertTrue(material.exists() && music.exists() && request.exists() && other.exists());
    }
}
