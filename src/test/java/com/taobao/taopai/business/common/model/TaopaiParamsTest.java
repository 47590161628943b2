/*
 * Robolectric tests of TaopaiParams built from a launch URL: the scene comes from the path, query
 * values fill the fields with fallbacks for missing or unreadable ones, and fixReturnPage fills in
 * the return page.
 */
package com.taobao.taopai.business.common.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.taobao.taopai.business.common.ReturnType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaopaiParamsTest {

    @Test
    public void queryValuesFallBackToDefaultsAndToEachOther() {
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html"
            + "?biz_scene=guang&max_duration=15&min_import_duration=x&sync_upload=1&degrade=false"
            + "&topic_goods_id=1,2&aspect_ratio=3"));
        // "record" comes from record.html in the path, not from the query.
        assertEquals("record", params.scene);
        assertEquals("guang", params.bizLine);
        assertEquals(15, params.getMaxDurationS());
        // The query has no import maximum, so it takes max_duration, 15.
        assertEquals(15, params.getMaxImportDuration());
        // "x" is not a number, so the minimum import duration is 3.
        assertEquals(3, params.getVideoImportMinDurationS());
        // The value "1" counts as true for sync_upload.
        assertTrue(params.syncUpload);
        assertFalse(params.isDegradeTaopai);
        // topic_goods_id is split on commas into separate ids.
        assertArrayEquals(new String[]{"1", "2"}, params.topicGoodsID);
        // With aspect_ratio=3, ratio 2 counts as present and ratio 4 does not.
        assertTrue(params.hasAspectRatio(2));
        assertFalse(params.hasAspectRatio(4));
    }

    @Test
    public void aSyncUploadWithoutReturnPageReturnsFromThePublishPage() {
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?sync_upload=true"));
        // sync_upload with no return_page gets PUBLISH from fixReturnPage.
        params.fixReturnPage();
        assertEquals(ReturnType.PUBLISH, params.returnPage);

        TaopaiParams clip = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?return_page=clip&sync_upload=true"));
        // An explicit return_page=clip is kept even with sync_upload.
        clip.fixReturnPage();
        assertEquals(ReturnType.CLIP, clip.returnPage);
    }
}
