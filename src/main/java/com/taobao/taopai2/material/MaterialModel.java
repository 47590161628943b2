/*
 * Wraps material requests in Singles. newInstance binds a biz line and scene, and the typed
 * getters build a params bean and pass it to request. request stamps the line and scene on the
 * bean, may answer from a cache file, and otherwise sends the bean by mtop and stores the raw
 * answer for next time. Nothing runs until the Single is subscribed, and each subscription reads
 * the cache or sends again.
 */
package com.taobao.taopai2.material;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.DataServiceException;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.taopai2.material.base.IMaterialRequest;
import com.taobao.taopai2.material.base.MaterialBaseRequestParams;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;
import com.taobao.taopai2.material.business.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.business.materialcategory.MaterialCategoryParams;
import com.taobao.taopai2.material.business.materiallist.MaterialListParams;
import com.taobao.taopai2.material.business.materiallist.MaterialListResponse;
import com.taobao.taopai2.material.request.Response;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import io.reactivex.Single;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends material requests for one biz line and scene as Singles. A request with the CACHE_NET policy
 * is answered from its cache file while that is younger than its cache time.
 */
public class MaterialModel {
    private final Context mContext;
    private final String mBizLine;
    private final String mBizScene;

    public static class CategoryListResponse extends Response<List<CategoryInfo>> {
    }

    public static class MaterialListResult extends Response<MaterialListResponse> {
    }

    private MaterialModel(Context context, String bizLine, String bizScene) {
        mContext = context;
        mBizLine = bizLine;
        mBizScene = bizScene;
    }

    public static MaterialModel newInstance(Context context, String bizLine, String bizScene) {
        return new MaterialModel(context, bizLine, bizScene);
    }

    /** materialType: 1 filters, 5 stickers. */
    public Single<List<CategoryInfo>> getMaterialCategories(long templateId, int materialType,
                                                            MaterialRequestPolicy policy, long cacheTimeS) {
        // The answer is parsed as CategoryListResponse, and its data list is what the Single
        // emits.
        return request(new MaterialCategoryParams(templateId, materialType, policy, cacheTimeS), CategoryListResponse.class);
    }

    public Single<MaterialListResponse> getMaterialList(long templateId, String categoryId, int pageNo, int pageSize,
                                                        int resolution, String keyword, MaterialRequestPolicy policy,
                                                        long cacheTimeS) {
        return request(new MaterialListParams(templateId, categoryId, pageNo, pageSize, resolution, keyword, policy,
                cacheTimeS), MaterialListResult.class);
    }

    /**
     * Sends params to its API and gives the answer's data; an error answer, or one without data,
     * fails with a DataServiceException.
     */
    public <T> Single<T> request(IMaterialRequest params, Class<? extends Response<T>> type) {
        // Only beans extending MaterialBaseRequestParams get the line and scene. They are set
        // before the Single is built, so they go into the JSON body and into any cache name built
        // from bizLine.
        if (params instanceof MaterialBaseRequestParams) {
            ((MaterialBaseRequestParams) params).bizLine = mBizLine;
            ((MaterialBaseRequestParams) params).bizScene = mBizScene;
        }
        return Single.create(emitter -> {
            // The cache file sits in the "request" cache folder under the name that params gives;
            // with no name there is neither a cache read nor a write.
            File cache = params.getCachePath() == null ? null
                    : new File(PathConfig.getCacheDir(mContext, "request"), params.getCachePath());
            // Example: a cacheTimeS of 600 keeps a file fresh for 600000 ms, so a file written 10
            // minutes and 1 ms ago is stale and the service is asked. A null policy skips the
            // cache read.
            if (cache != null && params.getRequestPolicy() == MaterialRequestPolicy.CACHE_NET && cache.exists()
                    && System.currentTimeMillis() - cache.lastModified() < params.getCacheTimeS() * 1000) {
                Response<T> cached = JSON.parseObject(FileUtil.readString(cache.getPath()), type);
                // A cached answer that parses to null, or has no data, falls through to a network
                // request as if there were no file.
                if (cached != null && cached.data != null) {
                    emitter.onSuccess(cached.data);
                    return;
                }
            }
            MtopRequest request = new MtopRequest();
            request.setApiName(params.getAPI());
            request.setVersion("1.0");
            // The params bean itself, serialized by fastjson, is the request body.
            request.setData(JSON.toJSONString(params));
            // An API that needs login asks for both the session and ecode signing.
            request.setNeedSession(params.needLogin());
            request.setNeedEcode(params.needLogin());
            RemoteBusiness business = RemoteBusiness.build(request);
            if (params.getMethod() != null) {
                business.mtopProp.method = params.getMethod();
            }
            business.registeListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse response, BaseOutDo outDo, Object o) {
                    // A success without data still fails the Single, so callers never receive a
                    // null item.
                    Object data = outDo == null ? null : outDo.getData();
                    if (data == null) {
                        emitter.onError(new DataServiceException(response));
                        return;
                    }
                    // The raw response bytes, not the parsed data, are written, so the cache read
                    // above can parse them back with the same response type.
                    if (cache != null) {
                        FileUtil.writeString(cache.getPath(), new String(response.getBytedata(), StandardCharsets.UTF_8));
                    }
                    emitter.onSuccess((T) data);
                }

                @Override
                public void onError(int i, MtopResponse response, Object o) {
                    emitter.onError(new DataServiceException(response));
                }

                @Override
                public void onSystemError(int i, MtopResponse response, Object o) {
                    emitter.onError(new DataServiceException(response));
                }
            });
            // Disposing the subscriber cancels the mtop request.
            emitter.setCancellable(business::cancelRequest);
            // mtop parses the body into the response class given here, and outDo.getData() returns
            // that object's data.
            business.startRequest(type);
        });
    }
}
