/*
 * Loads image sticker groups. One request fetches the sticker categories, then one list request
 * per category turns each material's logo URL into a Paster, and each category becomes a named
 * PasterGroup. Results come back through OnPasterLoaderListener: success is reported once the
 * number of loaded category lists equals the number of categories, and a missing category or list
 * response reports failure. mRetrieveCount is the state that start and its asynchronous list
 * callbacks share.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.orange.LabOrangeHelper;
import com.taobao.taopai2.material.MaterialModel;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;
import com.taobao.taopai2.material.business.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.business.materialdetail.MaterialDetailBean;

import java.util.ArrayList;
import java.util.List;

public final class PasterGroupLoader{
    /**
     * Callback pair for start; on success the list holds one group per category that loaded.
     */
    public interface OnPasterLoaderListener{
        public void onLoaderSuccess(List<PasterGroup> groups);
        public void onLoaderFail();
    }

    private TaopaiParams params;

    /**
     * Counts the category lists received for the latest category response; it is reset to zero
     * when categories arrive and compared with the category count after each list.
     */
    private int mRetrieveCount;
    private Context mContext;

    public PasterGroupLoader(Context context,TaopaiParams params){
        mContext = context;
        this.params = params;

        if (LabOrangeHelper.isUseMaterialNewRequest()) {

        }
    }

    public final void start(final OnPasterLoaderListener listener){
        // A blank business line or scene falls back to "taopai" for the category request.
        String  bizLine = TextUtils.isEmpty(params.bizLine)?"taopai":params.bizLine;
        String bizScene = TextUtils.isEmpty(params.bizScene)?"taopai":params.bizScene;
        // The template id is the fixed 264001 only when bizLine is exactly "message" and
        // productTemplateId is -1. Otherwise params.getImageStickerTemplateId() is used, so
        // bizLine "message" with productTemplateId 7 takes the params value.
        MaterialModel.newInstance(mContext,bizLine,bizScene).getMaterialCategories(TextUtils.equals(params.bizLine, "message") && params.productTemplateId==-1?264001:params.getImageStickerTemplateId(), 5, MaterialRequestPolicy.CACHE_NET,300)
                .subscribe((materialCategories, throwable) -> {
                    if (materialCategories != null) {
                        // Created once per category response and filled from the list callbacks,
                        // so groups appear in the order responses arrive, which need not follow
                        // category order.
                        List<PasterGroup> groups = new ArrayList<>();
                        mRetrieveCount = 0;
                        // With an empty category list no list request is made and the empty group
                        // list is reported as success.
                        if (materialCategories.size() == 0) {
                            listener.onLoaderSuccess(groups);
                        }
                        for (final CategoryInfo categoryInfo : materialCategories) {
                            // The list request uses params.bizLine and bizScene as given, without
                            // the "taopai" fallback, and passes the category id as a string.
                            MaterialModel.newInstance(mContext,params.bizLine,params.bizScene).getMaterialList(params.getImageStickerTemplateId(), String.valueOf(categoryInfo.categoryId), 1, 50, 640, "", MaterialRequestPolicy.CACHE_NET,300)
                                    .subscribe((materialListResponse, throwable1) -> {
                                        // A null response or a null material list counts as
                                        // failure, whether or not a throwable came with it.
                                        if (materialListResponse == null || materialListResponse.materialList == null) {
                                            if (throwable1 != null) {
                                                listener.onLoaderFail();
                                            } else {
                                                listener.onLoaderFail();
                                            }
                                        } else {
                                            ArrayList<Paster> pasters = new ArrayList<>();
                                            for (MaterialDetailBean materialDetail : materialListResponse.materialList) {
                                                Paster paster = new Paster();
                                                // Only the logo URL is carried over into the Paster.
                                                paster.setImgUrl(materialDetail.getLogoUrl());
                                                pasters.add(paster);
                                            }
                                            PasterGroup pasterGroup = new PasterGroup();
                                            pasterGroup.setName(categoryInfo.name);
                                            pasterGroup.setList(pasters);
                                            groups.add(pasterGroup);
                                            mRetrieveCount++;
                                            // report once every category has been loaded
                                            if (mRetrieveCount == materialCategories.size()) {
                                                listener.onLoaderSuccess(groups);
                                            }
                                        }
                                    });
                        }
                    } else {
                        // A null category list reports failure, with or without an error.
                        if (throwable != null) {
                            listener.onLoaderFail();
                        } else {
                            listener.onLoaderFail();
                        }
                    }
                });

    }

}
