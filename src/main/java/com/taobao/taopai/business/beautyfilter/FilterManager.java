/*
 * Builds the filter list for the picker: a fixed no-filter entry at index 0, then materials loaded
 * asynchronously from MaterialModel, first the categories and then the first category's material
 * list. Each material's resource is fetched through MaterialCenter; on success, list entries with
 * a matching zipUrl get status 1 and a local dir, and the MaterialCallback is told. The list from
 * initBeautyFilterRes is the same object later appended to, so holders of it see the new entries
 * once onFilterUpdate fires. Downloaded tids are remembered in the "tpfilter" preferences under
 * FILTER_PRE plus tid.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.taopai.orange.LabOrangeHelper;
import com.taobao.taopai2.material.MaterialModel;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;
import com.taobao.taopai2.material.business.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.business.materiallist.MaterialListResponse;
import com.taobao.tixel.api.content.BaseMaterial;
import com.taobao.tixel.api.content.StickerDocuments;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FilterManager {

    public static final String FILTER_PRE = "tp_";
    private ArrayList<FilterRes1> resArrayList;

    private MaterialCallback materialCallback;

    public FilterRes1 filterNone;
    private final Context context;
    private final long templateId;
    private final String mBizLine;
    private final String mBizScene;
    /**
     * Read from the orange switch, default true; when false, every loaded material is marked ready
     * (status 1) at once instead of waiting for its download.
     */
    private boolean mFixNewFilterDownloadStatus;

    public interface MaterialCallback {
        void onFilterUpdate();

        void updateFilterItemStatus(String fileDir);

        void onItemOnClick(FilterRes1 materialRes, int position);
    }

    public FilterManager(Context context, Long templateId, String bizLine, String bizScene) {
        this.context = context;
        boolean config = OrangeUtil.getBooleanConfig("fixNewFilterDownloadStatus", true);
        mFixNewFilterDownloadStatus = config;
        // A template id of -1 falls back to 4001.
        this.templateId = templateId == -1 ? 4001L : templateId;
        mBizLine = bizLine;
        mBizScene = bizScene;
        // Always-ready, initially chosen entry with id 0 and an empty tid, placed first by
        // initBeautyFilterRes.
        filterNone = new FilterRes1();
        filterNone.id = 0;
        filterNone.status = 1;
        filterNone.name = context.getString(R.string.taopai_null_filter_name);
        filterNone.choosed = true;
        filterNone.drawableId = R.drawable.taopai_filter_none_131;
        filterNone.tid = "";
    }

    public ArrayList<FilterRes1> getResArrayList() {
        if (resArrayList == null) {
            resArrayList = new ArrayList<>();
        }
        return resArrayList;
    }

    /**
     * A non-empty list is adopted and returned unchanged with no request. A null or empty list
     * gets the no-filter entry and, when the new material request is enabled, starts the async
     * category load, which later appends materials to this same list.
     */
    public ArrayList<FilterRes1> initBeautyFilterRes(ArrayList<FilterRes1> list) {
        resArrayList = list;
        if (list != null && !list.isEmpty()) {
            return list;
        }
        if (list == null) {
            list = new ArrayList<>();
            resArrayList = list;
        }
        list.add(filterNone);
        if (LabOrangeHelper.isUseMaterialNewRequest()) {
            long categoryId = templateId == -1 ? 4001L : templateId;
            String bizLine = TextUtils.isEmpty(mBizLine) ? "taopai" : mBizLine;
            String bizScene = TextUtils.isEmpty(mBizScene) ? "taopai" : mBizScene;
            MaterialModel.newInstance(context, bizLine, bizScene)
                    .getMaterialCategories(categoryId, 1, MaterialRequestPolicy.CACHE_NET, 300L)
                    .subscribe((categories, e) -> onCategoriesLoaded(this, categories));
        }
        return list;
    }

    public void requestArTempDetailData(String tId, String materialUrl) {
        // Both the tid and the URL are needed; otherwise the pair is only sent to the tracker.
        if (materialUrl != null && tId != null) {
            MaterialFileParams materialFileParams = new MaterialFileParams(mBizLine, 640, tId, materialUrl);
            new MaterialCenter().getMaterialFile(materialFileParams, new IMaterialFileListener() {
                @Override
                public void onSuccess(String bizScene, String path) {
                    // An empty path ends the call with a log and no callback, so the entry keeps
                    // its old status.
                    if (TextUtils.isEmpty(path)) {
                        Log.e("FilterManager", "downloadFilter Fail, path is null", null);
                        return;
                    }
                    File file = new File(path);
                    // .mai resources are accepted as is, others must parse as a filter
                    boolean isMaiFile = true;
                    // URLs ending in .mai skip parsing; any other resource counts only if
                    // parseFilter returns a result without throwing.
                    if (TextUtils.isEmpty(materialUrl) || !materialUrl.endsWith(".mai")) {
                        try {
                            BaseMaterial parseFilter = StickerDocuments.parseFilter(file);
                            isMaiFile = parseFilter != null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            isMaiFile = false;
                        }
                    }
                    try {
                        if (isMaiFile) {
                            if (resArrayList != null && !resArrayList.isEmpty()) {
                                // Index 0 is the no-filter entry and has no resource; every later
                                // entry with the same URL is marked ready and given the downloaded
                                // path.
                                for (int i = 1; i < resArrayList.size(); i++) {
                                    FilterRes1 res = resArrayList.get(i);
                                    if (Objects.equals(res.zipUrl, materialUrl)) {
                                        res.status = 1;
                                        res.dir = file;
                                        res.dirPath = file.getAbsolutePath();
                                    }
                                }
                            }
                        }
                        // Fires even when the parse check failed, so listeners must re-read each
                        // entry's status rather than assume success.
                        if (materialCallback != null) {
                            materialCallback.updateFilterItemStatus(materialUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(String s, int i) {
                }

                @Override
                public void onFail(String s, String errorCode, String errorMessage) {
                    // Failure is only logged; the entry keeps its status, so a later tap requests
                    // it again.
                    TLog.loge("Taopai", "FilterManager", "downloadFilter Fail " + errorCode + "|" + errorMessage);
                }
            });
        } else {
            Trackers.TRACKER.sendMessage(new Object[]{tId, materialUrl});
        }
    }

    public void onItemOnClick(FilterRes1 itemRes, int index) {
        if (materialCallback != null) {
            materialCallback.onItemOnClick(itemRes, index);
        }
    }

    public void setMaterialCallback(MaterialCallback materialCallback) {
        this.materialCallback = materialCallback;
    }

    /**
     * Each material becomes a new entry appended to resArrayList once its status and filterIndex
     * are set.
     */
    private static void onMaterialListLoaded(FilterManager manager, MaterialListResponse materialResponse1) {
        if (materialResponse1 != null && materialResponse1.materialList != null) {
            int length = materialResponse1.materialList.size();
            int itemRes;
            for (itemRes = 0; itemRes < length; itemRes++) {
                FilterRes1 res1 = new FilterRes1();
                res1.logo = materialResponse1.materialList.get(itemRes).logoUrl;
                res1.id = itemRes + 1;
                res1.tid = String.valueOf(materialResponse1.materialList.get(itemRes).id);
                res1.name = materialResponse1.materialList.get(itemRes).name;
                res1.zipUrl = materialResponse1.materialList.get(itemRes).getResourceUrl();

                String tid = res1.tid;
                FilterRes1 res = res1;
                Context context = manager.context;
                String key = FILTER_PRE + res.tid;
                String value = context.getSharedPreferences("tpfilter", Context.MODE_PRIVATE).getString(key, "");
                // A stored value means this tid was downloaded before, so it is shown as ready
                // straight away and its resource is requested to fill in the local dir.
                if (!TextUtils.isEmpty(value)) {
                    res.status = 1;
                    if (res.dir == null) {
                        manager.requestArTempDetailData(tid, res.zipUrl);
                    }
                }
                if (!manager.mFixNewFilterDownloadStatus) {
                    res1.status = 1;
                }
                // Its position in the list, after the "none" entry, which the old edit page's
                // filter list selects again (setChoosedV2).
                res1.filterIndex = itemRes + 1;
                manager.resArrayList.add(res1);
                // Each material's resource is requested here whatever its status, so dir and
                // dirPath are filled in when the download or cache returns.
                manager.requestArTempDetailData(res1.tid, res1.zipUrl);
            }
            if (manager.materialCallback != null) {
                manager.materialCallback.onFilterUpdate();
            }
        }
    }

    private static void onCategoriesLoaded(FilterManager manager, List categories) {
        // The error argument of the subscription is not inspected; a null or empty category list
        // only shows the failure toast.
        if (categories != null && categories.size() > 0) {
            // get material list
            long categoryId = manager.templateId == -1 ? 4001L : manager.templateId;
            String bizLine = TextUtils.isEmpty(manager.mBizLine) ? "taopai" : manager.mBizLine;
            String bizScene = TextUtils.isEmpty(manager.mBizScene) ? "taopai" : manager.mBizScene;
            // Only the first category's material list is fetched; its materials are handled by
            // onMaterialListLoaded.
            MaterialModel.newInstance(manager.context, bizLine, bizScene)
                    .getMaterialList(categoryId, ((CategoryInfo) categories.get(0)).categoryId, 0, 50, 640, "",
                            MaterialRequestPolicy.CACHE_NET, 300L)
                    .subscribe((materialResponse, e) -> onMaterialListLoaded(manager, materialResponse));
        } else {
            ToastUtil.toastShow(manager.context, manager.context.getString(R.string.taopai_request_data_fail));
        }
    }
}
