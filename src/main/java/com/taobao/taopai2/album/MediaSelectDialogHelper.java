/*
 * Checks album selections against the limits in TaopaiParams and shows the matching message: a
 * toast for the item count cap, or a dialog for the video size or duration cap. isVideoDisable and
 * showVideoDialog apply the same two tests in the same order, so a disabled video gets the size
 * dialog when too large and otherwise the duration dialog. Each message shown is also reported as
 * an exposure stat.
 */
package com.taobao.taopai2.album;

import android.content.Context;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;

public final class MediaSelectDialogHelper {

    public static boolean isCountOver(int size, TaopaiParams taopaiParams) {
        // True once the cap is reached, e.g. photoMax 9 with 9 chosen, so callers check before
        // adding another item.
        return size >= taopaiParams.photoMax;
    }

    public static boolean isVideoDisable(MediaBean bean, TaopaiParams taopaiParams) {
        // The duration is divided by 1000 before comparing it with maxImportVideoDuration; either
        // limit alone disables the video.
        return NavSupport.isOverSize(bean.getSize(), taopaiParams.mMaxImportVideoSize)
                || bean.getDuration() / 1000 > taopaiParams.maxImportVideoDuration;
    }

    public static void showVideoDialog(Context context, MediaBean bean, TaopaiParams taopaiParams) {
        // Size wins when both limits are broken; the message shows both sizes divided by 1024
        // twice, e.g. 52428800 bytes shows as 50.
        if (NavSupport.isOverSize(bean.getSize(), taopaiParams.mMaxImportVideoSize)) {
            //视频大小超过限制
            String msg = String.format(context.getResources().getString(R.string.taopai_video_import_size_over), bean.getSize() / 1024 / 1024, taopaiParams.mMaxImportVideoSize / 1024 / 1024);
            // The dialog has one preselected acknowledge button and no listener, so it only
            // informs.
            TpMessageGeneralDialog.DialogButtonItem p = new TpMessageGeneralDialog.DialogButtonItem();
            p.buttonType = 1;
            p.showText = context.getResources().getString(R.string.taopai_dialog_i_know);
            p.isSelected = true;
            ArrayList<TpMessageGeneralDialog.DialogButtonItem> dialogButtonItemArrayList = new ArrayList<>();
            dialogButtonItemArrayList.add(p);
            String title = context.getResources().getString(R.string.taopai_video_import_over_size_title);

            new TpMessageGeneralDialog(context,
                    title,
                    msg,
                    dialogButtonItemArrayList,
                    null
            ).show();
            // The stat records the raw byte size, not the rounded value shown to the user.
            HashMap<String, String> map = new HashMap<>();
            map.put("size", String.valueOf(bean.getSize()));
            TPBusinessUt.statExpo("TP_Gallery", "size_dialog", map, taopaiParams);
        } else if (bean.getDuration() / 1000 > taopaiParams.maxImportVideoDuration) {
            //视频时间超过限制
            String msg;
            // A limit below 60 is shown with the seconds message; otherwise it is divided by 60
            // for the minutes message, e.g. 300 shows as 5.
            if (taopaiParams.maxImportVideoDuration < 60) {
                msg = String.format(context.getResources().getString(R.string.taopai_video_import_time_over_s), taopaiParams.maxImportVideoDuration);
            } else {
                msg = String.format(context.getResources().getString(R.string.taopai_video_import_time_over_min), taopaiParams.maxImportVideoDuration / 60);
            }
            TpMessageGeneralDialog.DialogButtonItem p = new TpMessageGeneralDialog.DialogButtonItem();
            p.buttonType = 1;
            p.showText = context.getResources().getString(R.string.taopai_dialog_i_know);
            p.isSelected = true;
            ArrayList<TpMessageGeneralDialog.DialogButtonItem> dialogButtonItemArrayList = new ArrayList<>();
            dialogButtonItemArrayList.add(p);
            String title = context.getResources().getString(R.string.taopai_video_import_over_time_title);

            new TpMessageGeneralDialog(context,
                    title,
                    msg,
                    dialogButtonItemArrayList,
                    null
            ).show();
            TPBusinessUt.statExpo("TP_Gallery", "time_limit_dialog", null, taopaiParams);
        }
    }

    public static void showCountDialog(Context context, TaopaiParams taopaiParams) {
        // The count limit is shown as a toast with photoMax filled in, not as a dialog.
        ToastUtil.toastShow(
                context,
                String.format(context.getResources().getString(R.string.taopai_album_maximum_medias), taopaiParams.photoMax)
        );
        TPBusinessUt.statExpo("TP_Gallery", "count_dialog", null, taopaiParams);
    }
}
