/*
 * Runs MaterialCenter's music requests end to end in the test environment and turns each callback
 * into a value the assertions can read. Most requests go through call, which hands the listener an
 * AtomicReference and idles the main looper until the reference is set; success stores the result,
 * failure stores the error code string. types, likes and list wrap the common shapes of request,
 * and setUp calls the static init before creating each center.
 */
package com.taobao.taopai.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.taopai.business.request.DataServiceException;
import com.taobao.taopai.business.request.RequestBuilder;
import com.taobao.taopai.business.request.Response;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.listener.IMaterialRequestListener;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.taopai2.material.business.res.MusicResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MaterialCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MaterialCenter center;

    @Before
    public void setUp() {
        // The first argument, "taopai", shows up again in the type-list cache file name below.
        MaterialCenter.init(app, "taopai", "music");
        center = new MaterialCenter();
    }

    /** The music pages' requests: types, a category's pages, search, like, like list, unlike, info and the files. */
    @Test
    public void musicRequests() throws Exception {
        // Version 2 of the type list has four categories, the first of type "sticky".
        List<MusicCategoryBean> types = types(new MusicTypeListParams(2));
        assertEquals("sticky", types.get(0).type);
        assertEquals(4, types.size());

        MusicListParams firstOfCalm = new MusicListParams(1, 1);
        // With a page size of 1, one track, m1, comes back and totalPage is 2, so the listing
        // holds two tracks across two pages.
        firstOfCalm.setPageSize(1);
        MusicListBean page = list(p -> center.getMusicList(firstOfCalm, p));
        assertEquals("m1", page.module.get(0).id);
        assertEquals(1, page.module.size());
        assertEquals(2, page.mPageInfo.totalPage);

        // The search for "tone lab" returns two tracks, the second named "Evening Hum".
        MusicListBean found = list(p -> center.searchMusic(new MusicListParams(1, 20, "tone lab"), p));
        assertEquals("Evening Hum", found.module.get(1).name);
        assertEquals(2, found.module.size());

        // The listener turns success into "ok" and failure into the error code, so one string
        // comparison checks for either outcome.
        assertEquals("ok", call(r -> center.loveMusic(new MusicLoveParams("m2", "a2", 1), new IMusicLoveListener() {
            @Override
            public void onSuccess() {
                r.set("ok");
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        })));
        // After liking m2 the like list leads with m2 flagged hasLike; after the unlike below the
        // list is empty.
        MusicListBean liked = likes();
        assertEquals("m2", liked.module.get(0).id);
        assertTrue(liked.module.get(0).hasLike);
        assertEquals("ok", call(r -> center.unLoveMusic(new MusicUnLoveParams("m2", "a2", 1), new IMusicUnLoveListener() {
            @Override
            public void onSuccess() {
                r.set("ok");
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        })));
        assertEquals(0, likes().module.size());

        // The cast holds only on success; on failure call returns the code String, and the cast
        // throws ClassCastException.
        MusicItemBean info = (MusicItemBean) call(r -> center.getMusicInfo(new MusicUrlParams("m3", "a3", 1), new IMusicUrlListener() {
            @Override
            public void onSuccess(MusicItemBean item) {
                r.set(item);
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        }));
        assertEquals("Tone Lab", info.author);
        assertTrue(info.url.endsWith("track3.wav"));

        // The resource gives local paths; the audio is checked by its first four bytes, "RIFF",
        // the start of a WAV file, and by its length.
        MusicResource resource = (MusicResource) call(r -> center.getMusicRes("m1", "a1", 1, listener(r)));
        byte[] audio = Files.readAllBytes(new File(resource.musicPath).toPath());
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        assertEquals(2444, audio.length);
        assertEquals(30, new File(resource.musicWavePath).length());
        // The refrain bounds come back as 100 and 250.
        assertEquals(100, resource.refrainStartTime);
        assertEquals(250, resource.refrainEndTime);
    }

    /** The type list follows the music version, and a cached answer stands in for the service only when the params allow it. */
    @Test
    public void typeListVersionAndCache() {
        // types always turns the cache off, yet the delete below only succeeds because the file
        // exists, so the service's answer was written to the cache anyway.
        assertEquals(5, types(new MusicTypeListParams(4)).size());
        // The cache file name joins the type-list prefix, the init namespace and version 4.
        File cache = new File(PathConfig.getCacheDir(app, "request"), "music_types_taopai_4");
        assertTrue(cache.delete());
        // no cache file: the service answers and the answer is cached
        assertEquals(5, types(new MusicTypeListParams(4)).size());
        List<List<MusicCategoryBean>> answers = new ArrayList<>();
        MusicTypeListParams cached = new MusicTypeListParams(4);
        // With the cache left as the params default, the answer arrives during the call itself:
        // answers is read with no idling.
        center.getMusicTypeList(cached, typesListener(answers));
        assertEquals(5, answers.get(0).size());
        MusicTypeListParams fresh = new MusicTypeListParams(4);
        fresh.setUseCache(false);
        // With the cache off and no idling, the service has not answered by the time size is
        // checked, so only the earlier cached answer is counted.
        center.getMusicTypeList(fresh, typesListener(answers));
        assertEquals(1, answers.size());
    }

    /** Cancelling the material list drops the pending search's answer. */
    @Test
    public void cancelledSearchIsNotAnswered() {
        List<Object> answers = new ArrayList<>();
        // This search is cancelled before the looper ever runs, so its listener must never be
        // called.
        center.searchMusic(new MusicListParams(1, 20, "tone"), new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean musicList) {
                answers.add(musicList);
            }

            @Override
            public void onFail(String code, String message) {
                answers.add(code);
            }
        });
        // The cancel comes before any idling, while the first search is still unanswered.
        center.cancelMaterialList();
        // Waiting for the second search, for "quick", idles the looper long enough that an
        // uncancelled first search would have answered by then.
        assertEquals(1, list(p -> center.searchMusic(new MusicListParams(1, 20, "quick"), p)).module.size());
        assertEquals(0, answers.size());
    }

    /** An unknown API is the gateway's error, an unknown track the service's: both reach the callers' error paths. */
    @Test
    public void errorsReachTheCaller() {
        AtomicReference<Object> result = new AtomicReference<>();
        // The raw Response class is cast to fit the builder's generic type; success and error both
        // go into result, so whichever comes first ends the wait.
        new RequestBuilder<>(new MusicUrlParams("m1", "a1", 1), (Class) Response.class)
                .setTarget("mtop.alibaba.tspeditor.material.music.nothing", "1.0")
                .toSingle().subscribe(result::set, result::set);
        await(result);
        DataServiceException error = (DataServiceException) result.get();
        // The code comes from the gateway, and the error must not be flagged as a network failure.
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", error.error.getRetCode());
        assertFalse(error.error.isNetworkError());

        assertEquals("FAIL_BIZ_MUSIC_NOT_EXIST", call(r -> center.loveMusic(new MusicLoveParams("m9", "a9", 1), new IMusicLoveListener() {
            @Override
            public void onSuccess() {
                r.set("ok");
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        })));
        // An unknown track gives the same service code through IMaterialRequestListener.
        assertEquals("FAIL_BIZ_MUSIC_NOT_EXIST", call(r -> center.getMusicRes("m9", "a9", 1, listener(r))));
        // An empty search keyword gives the service's parameter error.
        assertEquals("FAIL_BIZ_PARAM_ERROR", call(r -> center.searchMusic(new MusicListParams(1, 20, ""), new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean musicList) {
                r.set(musicList);
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        })));
    }

    /**
     * Turns the cache off so every call reaches the service, then returns the first answer that
     * arrives.
     */
    private List<MusicCategoryBean> types(MusicTypeListParams params) {
        List<List<MusicCategoryBean>> answers = new ArrayList<>();
        params.setUseCache(false);
        center.getMusicTypeList(params, typesListener(answers));
        idleUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static IMusicTypeListListener typesListener(List<List<MusicCategoryBean>> answers) {
        return new IMusicTypeListListener() {
            @Override
            public void onSuccess(List<MusicCategoryBean> data) {
                answers.add(data);
            }

            @Override
            public void onFail(String code, String message) {
                // A type-list failure throws instead of storing a code, so it fails the test
                // rather than leaving idleUntil to time out.
                throw new AssertionError(code + " " + message);
            }
        };
    }

    private MusicListBean likes() {
        return (MusicListBean) call(r -> center.getMusicLoveList(new MusicLoveListParams(1), new IMusicLoveListListener() {
            @Override
            public void onSuccess(MusicListBean musicList) {
                r.set(musicList);
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        }));
    }

    /**
     * Adapts any request that takes an IMusicListListener into call, returning the list or, on
     * failure, a code that breaks the cast.
     */
    private static MusicListBean list(java.util.function.Consumer<IMusicListListener> request) {
        return (MusicListBean) call(r -> request.accept(new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean musicList) {
                r.set(musicList);
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        }));
    }

    private static IMaterialRequestListener listener(AtomicReference<Object> r) {
        return new IMaterialRequestListener() {
            @Override
            public void onSuccess(Object result) {
                r.set(result);
            }

            @Override
            public void onFail(String code, String message) {
                r.set(code);
            }
        };
    }

    /**
     * Each listener must set a non-null value on every outcome, since the wait ends only on
     * non-null; a listener that set null would run out the 10-second deadline.
     */
    private static Object call(java.util.function.Consumer<AtomicReference<Object>> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(result);
        await(result);
        return result.get();
    }

    private static void await(AtomicReference<Object> result) {
        idleUntil(() -> result.get() != null);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) {
        // Ten-second deadline; after it passes, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs the callbacks posted to the main looper, and the 2 ms sleep lets
            // work on other threads move on before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
