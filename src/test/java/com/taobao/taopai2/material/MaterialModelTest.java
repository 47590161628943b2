/*
 * Tests the material model's category and list requests and the material center's file fetch under
 * Robolectric, checking each answer against the data the test environment serves. Model requests
 * return RxJava Singles that complete on later main-looper turns. await and awaitError subscribe,
 * then turn the looper through idleUntil until a value or an error has been stored. File fetches
 * report through an IMaterialFileListener and wait on idleUntil in the same way. One model
 * instance per test object serves every request in that test.
 */
package com.taobao.taopai2.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.taopai.business.request.DataServiceException;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;
import com.taobao.taopai2.material.business.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.business.materialdetail.MaterialDetailBean;
import com.taobao.taopai2.material.business.materiallist.MaterialListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class MaterialModelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each request in this class goes through this model; its two string arguments match those
     * later given to MaterialFileParams and to the MaterialCenter that has arguments.
     */
    private final MaterialModel model = MaterialModel.newInstance(app, "taopai", "taopai");

    /** Filters: categories, then a category's list, then a material's file into the file cache and from it again. */
    @Test
    public void filtersAreListedAndTheirFilesCached() {
        // Template 4001, type 1, with a cache time of 300, must give two categories, the first
        // with id "401", and that id feeds the list request below.
        List<CategoryInfo> categories = await(model.getMaterialCategories(4001, 1, MaterialRequestPolicy.CACHE_NET, 300L));
        assertEquals("401", categories.get(0).categoryId);
        assertEquals(2, categories.size());
        MaterialListResponse list = await(model.getMaterialList(4001, categories.get(0).categoryId, 0, 50, 640, "",
                MaterialRequestPolicy.CACHE_NET, 300L));
        assertEquals("Warm", list.materialList.get(0).name);
        assertEquals(2, list.materialList.size());

        MaterialDetailBean warm = list.materialList.get(0);
        // The file request carries the material's id as a string and its resource URL, with the
        // same 640 that the list request used.
        MaterialFileParams params = new MaterialFileParams("taopai", 640, String.valueOf(warm.id), warm.getResourceUrl());
        List<String> paths = new ArrayList<>();
        // Failures are stored as "fail " plus the code, so a failure also ends the wait below, and
        // the test then fails on reading a config.json that is not there.
        IMaterialFileListener listener = new IMaterialFileListener() {
            @Override
            public void onSuccess(String id, String path) {
                paths.add(path);
            }

            @Override
            public void onProgress(String id, int progress) {
            }

            @Override
            public void onFail(String id, String errorCode, String errorMessage) {
                paths.add("fail " + errorCode);
            }
        };
        new MaterialCenter().getMaterialFile(params, listener);
        idleUntil(() -> !paths.isEmpty());
        // The success path is a folder; its config.json must name "Warm", and the file's text is
        // the assertion message, so a mismatch shows what was read.
        String filter = FileUtil.readString(new File(paths.get(0), "config.json").getPath());
        assertTrue(filter, filter.contains("\"Warm\""));
        // the next call finds the folder in the cache and answers at once, before any looper turn
        new MaterialCenter().getMaterialFile(params, listener);
        // If the second answer came on a later looper turn, paths would hold one entry here and
        // get(1) would throw.
        assertEquals(paths.get(0), paths.get(1));
    }

    /** Stickers come from their own template and type; the keyword narrows a list; pages past the end are empty. */
    @Test
    public void stickersFilterByTemplateTypeKeywordAndPage() {
        // Template 264001 with type 5 gives two categories with "Faces" first, while type 1 for
        // the same template gives none.
        List<CategoryInfo> categories = await(model.getMaterialCategories(264001, 5, null, 0));
        assertEquals("Faces", categories.get(0).name);
        assertEquals(2, categories.size());
        assertEquals(0, await(model.getMaterialCategories(264001, 1, null, 0)).size());
        // Keyword "Co" keeps one of the two filters in category "401".
        assertEquals(1, await(model.getMaterialList(4001, "401", 1, 50, 640, "Co", null, 0)).materialList.size());
        // With a page size of 1, page 2 holds the second of the two filters; with a size of 50,
        // page 2 starts past both and is empty.
        assertEquals(1, await(model.getMaterialList(4001, "401", 2, 1, 640, "", null, 0)).materialList.size());
        assertEquals(0, await(model.getMaterialList(4001, "401", 2, 50, 640, "", null, 0)).materialList.size());
    }

    /** CACHE_NET takes a fresh cache file over the service; a cache time of 0 (or no policy) asks the service. */
    @Test
    public void cacheNetPolicyUsesFreshCacheOnly() {
        await(model.getMaterialCategories(4001, 1, MaterialRequestPolicy.CACHE_NET, 300L));
        // The file name is made of "material_categories", the name "taopai", the template and the
        // type; it must match the name the model reads, or the next assertion gets the service's
        // answer instead.
        File cache = new File(PathConfig.getCacheDir(app, "request"), "material_categories_taopai_4001_1");
        FileUtil.writeString(cache.getPath(), "{\"data\":[{\"categoryId\":\"9\",\"name\":\"Cached\"}]}");
        assertEquals("Cached", await(model.getMaterialCategories(4001, 1, MaterialRequestPolicy.CACHE_NET, 300L)).get(0).name);
        // The same file is ignored once the cache time is 0, so the service's first category,
        // "Natural", comes back.
        assertEquals("Natural", await(model.getMaterialCategories(4001, 1, MaterialRequestPolicy.CACHE_NET, 0L)).get(0).name);
    }

    /** A service error and a failed download reach the callers' error paths. */
    @Test
    public void errorsReachTheCaller() {
        // A null category id makes the service fail; the error arrives as a DataServiceException
        // whose error carries the ret code.
        Throwable error = awaitError(model.getMaterialList(4001, null, 1, 50, 640, "", null, 0));
        assertEquals("FAIL_BIZ_PARAM_ERROR", ((DataServiceException) error).error.getRetCode());

        // A file URI for a file that is never created, so the download has to fail.
        String missing = new File(app.getCacheDir(), "nowhere.zip").toURI().toString();
        AtomicReference<String> failed = new AtomicReference<>();
        new MaterialCenter(app, "taopai", "taopai").getMaterialFile(new MaterialFileParams("taopai", 640, "1", missing),
                new IMaterialFileListener() {
                    @Override
                    public void onSuccess(String id, String path) {
                        // A success is also stored, so it ends the wait and fails the assertion
                        // rather than timing out.
                        failed.set("success");
                    }

                    @Override
                    public void onProgress(String id, int progress) {
                    }

                    @Override
                    public void onFail(String id, String errorCode, String errorMessage) {
                        failed.set(errorCode);
                    }
                });
        idleUntil(() -> failed.get() != null);
        assertEquals("download_fail", failed.get());
        // After the failed download, no ".part" file may be left in the material cache folder.
        assertArrayEquals(new String[0], PathConfig.getCacheDir(app, "material").list((dir, name) -> name.endsWith(".part")));
    }

    /**
     * Success and error both go into one reference; a stored Throwable is rethrown wrapped in an
     * AssertionError, so a failed request fails the test along with its cause.
     */
    private static <T> T await(Single<T> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        idleUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    private static Throwable awaitError(Single<?> single) {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // A success is turned into an AssertionError naming the value, so the wait ends in either
        // case and the caller gets a Throwable.
        single.subscribe(value -> error.set(new AssertionError("no error: " + value)), error::set);
        idleUntil(() -> error.get() != null);
        return error.get();
    }

    /**
     * Checks the condition before each round, so a condition that is already true returns at once.
     * Otherwise it runs the pending main-looper tasks and sleeps about 2 ms, failing with "timed
     * out" once 10 seconds have passed.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
