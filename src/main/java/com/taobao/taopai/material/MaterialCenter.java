/*
 * Builds the material service's requests for the media pages and starts them. Each request method
 * first runs data(), which fills the params' empty biz line and scene with the centre's and starts
 * the request map with biz line, scene and client version. The method then adds its own keys and
 * hands a MaterialBusiness the API name, a response class and, for the type list and music list
 * only, a cache file. getMusicRes chains the music info request with two file downloads. The last
 * list or search request is kept so it can be cancelled.
 */
package com.taobao.taopai.material;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.Globals;
import com.taobao.taopai.business.request.Response;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.download.MaterialDownloadTask;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.listener.IMaterialRequestListener;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialParams;
import com.taobao.taopai.material.request.base.MaterialBusiness;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileBusiness;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveBusiness;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.taopai2.material.business.res.MusicResource;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The music and material requests of the media pages, for one biz line and scene. Answers come on
 * the main thread. The names of the material service's APIs are kept here.
 */
public class MaterialCenter {
    public static final String API_MUSIC_TYPE_LIST = "mtop.alibaba.tspeditor.material.music.category.list";
    public static final String API_MUSIC_LIST = "mtop.alibaba.tspeditor.material.music.list";
    public static final String API_MUSIC_SEARCH = "mtop.alibaba.tspeditor.material.music.search";
    public static final String API_MUSIC_LIKE_LIST = "mtop.alibaba.tspeditor.material.music.like.list";
    public static final String API_MUSIC_UNLIKE = "mtop.alibaba.tspeditor.material.music.unlike";
    public static final String API_MUSIC_INFO = "mtop.alibaba.tspeditor.material.music.info";
    public static final String API_MATERIAL_CATEGORY_LIST = "mtop.alibaba.tspeditor.material.category.list";
    public static final String API_MATERIAL_LIST = "mtop.alibaba.tspeditor.material.list";

    /**
     * Defaults set by init and read by constructors that are given null; an instance copies them
     * once, so a later init does not change it.
     */
    private static Context sContext;
    private static String sBizLine;
    private static String sBizScene;

    private final Context mContext;
    private final String mBizLine;
    private final String mBizScene;
    /**
     * The latest list or search request; a new one replaces it without cancelling the older one.
     */
    private BaseMaterialBusiness<?> mListBusiness;

    /**
     * These subclasses give each answer type a class literal whose superclass keeps its generic
     * argument, which Response.class alone cannot carry.
     */
    public static class MusicTypeListResponse extends Response<List<MusicCategoryBean>> {
    }

    public static class MusicListResponse extends Response<MusicListBean> {
    }

    public static class MusicItemResponse extends Response<MusicItemBean> {
    }

    public static class ResultResponse extends Response<Object> {
    }

    /** Sets the context, biz line and scene of the centres made without them. */
    public static void init(Context context, String bizLine, String bizScene) {
        sContext = context.getApplicationContext();
        sBizLine = bizLine;
        sBizScene = bizScene;
    }

    /**
     * Takes every value from init, or uses the application from Globals when init was not called.
     */
    public MaterialCenter() {
        this(null, null, null);
    }

    public MaterialCenter(Context context, String bizLine, String bizScene) {
        // The context falls back from the argument to the one from init, then to the application
        // from Globals; each biz value falls back only to init's.
        Context given = context != null ? context : sContext;
        mContext = given != null ? given.getApplicationContext() : Globals.getApplication();
        mBizLine = bizLine != null ? bizLine : sBizLine;
        mBizScene = bizScene != null ? bizScene : sBizScene;
    }

    public void getMusicTypeList(MusicTypeListParams params, IMusicTypeListListener listener) {
        // data() runs before the cache name is built, so params.getBizLine() there already holds
        // the filled biz line.
        Map<String, Object> data = data(params);
        new MaterialBusiness<>(params, listener, API_MUSIC_TYPE_LIST, data, MusicTypeListResponse.class,
                cacheFile("music_types_" + params.getBizLine() + "_" + params.getClientVersion()), listener::onSuccess)
                .execute();
    }

    public void getMusicList(MusicListParams params, IMusicListListener listener) {
        Map<String, Object> data = data(params);
        data.put("categoryId", params.getCategoryId());
        data.put("pageNo", params.getPageNo());
        data.put("pageSize", params.getPageSize());
        // The cache name holds each value that changes the answer: for example biz line "x",
        // category 12, page 1 with size 20 gives music_list_x_12_1_20 in the cache's request
        // folder.
        mListBusiness = new MaterialBusiness<>(params, listener, API_MUSIC_LIST, data, MusicListResponse.class,
                cacheFile("music_list_" + params.getBizLine() + "_" + params.getCategoryId() + "_" + params.getPageNo()
                        + "_" + params.getPageSize()), listener::onSuccess);
        mListBusiness.execute();
    }

    public void searchMusic(MusicListParams params, IMusicListListener listener) {
        Map<String, Object> data = data(params);
        data.put("keyword", params.getSearchKey());
        data.put("pageNo", params.getPageNo());
        data.put("pageSize", params.getPageSize());
        // Search shares mListBusiness with getMusicList, so cancelMaterialList drops whichever of
        // the two was started last.
        mListBusiness = new MaterialBusiness<>(params, listener, API_MUSIC_SEARCH, data, MusicListResponse.class, null,
                listener::onSuccess);
        mListBusiness.execute();
    }

    /** Drops the answer of the last list or search request. */
    public void cancelMaterialList() {
        // Does nothing before any list or search request has been made.
        if (mListBusiness != null) {
            mListBusiness.cancel();
        }
    }

    public void getMusicLoveList(MusicLoveListParams params, IMusicLoveListListener listener) {
        Map<String, Object> data = data(params);
        data.put("pageNo", params.getPageNo());
        data.put("pageSize", params.getPageSize());
        new MaterialBusiness<>(params, listener, API_MUSIC_LIKE_LIST, data, MusicListResponse.class, null,
                listener::onSuccess).execute();
    }

    public void loveMusic(MusicLoveParams params, IMusicLoveListener listener) {
        // The map is unused; the call is made so the params carry the centre's biz line and scene
        // when MusicLoveBusiness gets them.
        data(params);
        new MusicLoveBusiness(params, listener).execute();
    }

    public void unLoveMusic(MusicUnLoveParams params, IMusicUnLoveListener listener) {
        Map<String, Object> data = data(params);
        data.put("id", params.getId());
        data.put("vendorType", params.getVendorType());
        // The listener's onSuccess takes no argument, so the result is dropped.
        new MaterialBusiness<>(params, listener, API_MUSIC_UNLIKE, data, ResultResponse.class, null,
                result -> listener.onSuccess()).execute();
    }

    public void getMusicInfo(MusicUrlParams params, IMusicUrlListener listener) {
        Map<String, Object> data = data(params);
        data.put("id", params.getMusicId());
        data.put("audioId", params.getAudioId());
        data.put("vendorType", params.getVendorType());
        new MaterialBusiness<>(params, listener, API_MUSIC_INFO, data, MusicItemResponse.class, null,
                listener::onSuccess).execute();
    }

    /**
     * Gets a track's audio and waveform files into the music cache (kept there for the next call)
     * and answers a MusicResource.
     */
    public void getMusicRes(String musicId, String audioId, int vendorType, IMaterialRequestListener listener) {
        getMusicInfo(new MusicUrlParams(musicId, audioId, vendorType), new IMusicUrlListener() {
            @Override
            public void onSuccess(MusicItemBean item) {
                // Files are named by track id and the URL's last path segment: id 7 with a URL
                // ending in song.mp3 gives 7_song.mp3 in the music folder, so a track fetched
                // before is found again under the same name.
                File dir = PathConfig.getCacheDir(mContext, "music");
                File music = new File(dir, item.id + "_" + Uri.parse(item.url).getLastPathSegment());
                File wave = new File(dir, item.id + "_" + Uri.parse(item.waveUrl).getLastPathSegment());
                MusicResource resource = new MusicResource();
                resource.musicPath = music.getPath();
                resource.musicWavePath = wave.getPath();
                resource.refrainStartTime = item.refrainStartTime;
                resource.refrainEndTime = item.refrainEndTime;
                // The audio is fetched first, then the waveform, and the listener gets the
                // resource only after both; a failure in either goes to onFail and the chain stops
                // there.
                download(item.url, music, () -> download(item.waveUrl, wave, () -> listener.onSuccess(resource), listener),
                        listener);
            }

            @Override
            public void onFail(String code, String message) {
                listener.onFail(code, message);
            }
        });
    }

    private static void download(String url, File target, Runnable next, IMaterialRequestListener listener) {
        // A file already present counts as downloaded, and next runs at once on the caller's
        // thread.
        if (target.exists()) {
            next.run();
            return;
        }
        // With no unzip folder the download is renamed to target; next then runs on the main
        // thread, where the task posts its answers.
        new MaterialDownloadTask(url, target, null, new MaterialDownloadTask.Listener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onSuccess(File file) {
                next.run();
            }

            @Override
            public void onFail(String code, String message) {
                listener.onFail(code, message);
            }
        }).start();
    }

    public void getMaterialFile(MaterialFileParams params, IMaterialFileListener listener) {
        new MaterialFileBusiness(mContext, params, listener).execute();
    }

    /** Fills the params' empty biz line and scene with the centre's; the data carries them and the client version. */
    private Map<String, Object> data(BaseMaterialParams params) {
        // The params object itself is changed, so values the caller set are kept and only empty
        // ones are filled.
        if (TextUtils.isEmpty(params.getBizLine())) {
            params.setBizLine(mBizLine);
        }
        if (TextUtils.isEmpty(params.getBizScene())) {
            params.setBizScene(mBizScene);
        }
        // A LinkedHashMap keeps these three keys first, ahead of the ones each request adds.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bizLine", params.getBizLine());
        data.put("bizScene", params.getBizScene());
        data.put("clientVersion", params.getClientVersion());
        return data;
    }

    private String cacheFile(String name) {
        // Returns a path in the request folder under the taopai cache, which is made if missing.
        return new File(PathConfig.getCacheDir(mContext, "request"), name).getPath();
    }
}
