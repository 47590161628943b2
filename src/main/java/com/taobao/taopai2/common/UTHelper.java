/*
 * Reports TaoPai events through two channels. Each method builds a custom UT hit with
 * createCustomHitBuilder, which sets the event name, the "TaoPaiSDK" event page and one initial
 * property. It then adds fields and sends the hit through the default UTAnalytics tracker. Every
 * method except custom then commits an AppMonitor alarm, success or failure, under the module
 * "Page_TaoPai". The UT hit is always sent before the alarm. The class holds no state.
 */
package com.taobao.taopai2.common;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * @description 淘拍UT helper
 */
public final class UTHelper {

    /**
     * 淘拍自定义埋点
     *
     * @param eventName  事件名
     * @param pageName   页面名
     * @param properties 埋点属性
     */
    public static void custom(String eventName, String pageName, Map<String, String> properties) {
        // The caller's page name is stored as the "_field_arg2" property, while the event page
        // itself is always "TaoPaiSDK".
        UTHitBuilders.UTCustomHitBuilder builder = createCustomHitBuilder(eventName, "TaoPaiSDK", "_field_arg2", pageName);
        if (properties != null) {
            // With a null map the hit carries only the page-name property.
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 错误统计
     *
     * @param pageName 出错页面名称
     * @param code     错误码
     * @param msg      错误描述
     */
    public static void statError(String pageName, String code, String msg) {
        // The event name is fixed as "Tp_Error", so errors from every page share one event and
        // differ by "_field_arg2", "error" and "detail".
        UTHitBuilders.UTCustomHitBuilder builder = createCustomHitBuilder("Tp_Error", "TaoPaiSDK", "_field_arg2", pageName);
        builder.setProperty("error", code);
        builder.setProperty("detail", msg);
        // The same error is reported a second time right after the hit, as an AppMonitor failure
        // whose monitor point is the page name.
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        //appmonitor 错误
        AppMonitor.Alarm.commitFail("Page_TaoPai", pageName, code,msg );
    }

    /**
     * 素材导出失败
     *
     * @param bizLine      业务线
     * @param bizScene     业务场景
     * @param bizCode      业务code
     * @param mediaType    素材类型
     * @param errorCode    错误码
     * @param errorMsg     错误描述
     * @param costTime     消耗时间
     * @param size         素材大小
     * @param properties   其他属性字段
     * @param width        宽度
     * @param height       高度
     * @param errorSubCode 错误子码
     */
    public static void statMediaExportFail(String bizLine, String bizScene, String bizCode, String mediaType,
                                           String errorCode, String errorSubCode ,@Nullable String errorMsg, long costTime, long size, int width, int height,@Nullable Map<String, String> properties) {
        // Failed and successful exports share the event "media_upload" and the event id "2101";
        // the "result" value and the error fields tell them apart.
        UTHitBuilders.UTCustomHitBuilder builder = createCustomHitBuilder("media_upload", "TaoPaiSDK", "_field_event_id", "2101");
        builder.setProperty("_field_arg1", "media_upload");
        builder.setProperty("media_type", mediaType);
        builder.setProperty("result", "fail");
        builder.setProperty("biz_line", bizLine);
        builder.setProperty("biz_scene", bizScene);
        builder.setProperty("biz_code", bizCode);
        // Numeric values are turned into strings because hit properties are strings, e.g. a size
        // of 2048 becomes "2048".
        builder.setProperty("size", String.valueOf(size));
        builder.setProperty("error_code", errorCode);
        builder.setProperty("error_subcode", errorSubCode);
        // errorMsg may be null, as the annotation allows, and is passed on as it is.
        builder.setProperty("error_msg", errorMsg);
        // The media type is written twice, as "media_type" and as "mime".
        builder.setProperty("mime", mediaType);
        builder.setProperty("time", String.valueOf(costTime));
        builder.setProperty("height",String.valueOf(height));
        builder.setProperty("width",String.valueOf(width));
        if (properties != null) {
            // Caller properties are applied after all the fixed fields.
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

        // The alarm's argument carries only the cost, e.g. a costTime of 1500 gives the JSON text
        // {"cost_time":1500}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cost_time", costTime);
        // The monitor point is "video_upload" only when mediaType equals "video" exactly; any
        // other value, such as "image", "VIDEO" or null, gives "img_upload".
        AppMonitor.Alarm.commitFail("Page_TaoPai",
                TextUtils.equals("video", mediaType) ? "video_upload" : "img_upload",
                jsonObject.toJSONString(),
                errorCode,
                errorMsg);
    }

    /**
     * 素材导出成功
     *
     * @param bizLine   业务线
     * @param bizScene  业务场景
     * @param bizCode   业务code
     * @param mediaType 素材类型
     * @param size      素材大小
     * @param costTime  耗时
     * @param width     素材宽
     * @param height    素材高
     * @param properties   其他属性字段
     */
    public static void statMediaExportSuccess(String bizLine, String bizScene, String bizCode, String mediaType,
                                              long size, long costTime, int width, int height,@Nullable Map<String, String> properties) {
        // Same fields as the failure report, except that "result" is "succeed" and no error code,
        // subcode or message is set.
        UTHitBuilders.UTCustomHitBuilder builder = createCustomHitBuilder("media_upload", "TaoPaiSDK", "_field_event_id", "2101");
        builder.setProperty("_field_arg1", "media_upload");
        builder.setProperty("media_type", mediaType);
        builder.setProperty("result", "succeed");
        builder.setProperty("biz_line", bizLine);
        builder.setProperty("biz_scene", bizScene);
        builder.setProperty("biz_code", bizCode);
        builder.setProperty("size", String.valueOf(size));
        builder.setProperty("mime", mediaType);
        builder.setProperty("time", String.valueOf(costTime));
        builder.setProperty("height",String.valueOf(height));
        builder.setProperty("width",String.valueOf(width));
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cost_time", costTime);
        // The monitor point and the cost JSON are chosen the same way as in statMediaExportFail.
        AppMonitor.Alarm.commitSuccess("Page_TaoPai",
                TextUtils.equals("video", mediaType) ? "video_upload" : "img_upload",
                jsonObject.toJSONString());
    }

    /**
     * 视频合成失败统计
     *
     * @param bizLine   业务线
     * @param bizScene  业务场景
     * @param errorCode 错误码
     * @param errorMsg  错误描述
     * @param costTime  耗时
     */
    public static void statVideoMergeFail(String bizLine, String bizScene, String errorCode, String errorMsg, long costTime) {
        // Merge events put their outcome into the initial "event" property, "fail" here and
        // "succeed" in statVideoMergeSuccess.
        UTHitBuilders.UTCustomHitBuilder builder = createCustomHitBuilder("video_merge", "TaoPaiSDK", "event", "fail");
        builder.setProperty("biz_line", bizLine);
        builder.setProperty("biz_scene", bizScene);
        builder.setProperty("error_code", errorCode);
        builder.setProperty("error_msg", errorMsg);
        builder.setProperty("time", String.valueOf(costTime));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        // The failure alarm uses the fixed point "video_transfer" and carries no cost, unlike the
        // export alarms.
        AppMonitor.Alarm.commitFail("Page_TaoPai",
                "video_transfer",
                errorCode,
                errorMsg);
    }

    /**
     * 视频合成成功
     *
     * @param bizLine  业务线
     * @param bizScene 业务场景
     * @param costTime 耗时
     */
    public static void statVideoMergeSuccess(String bizLine, String bizScene, long costTime) {
        // Success counterpart of statVideoMergeFail, with the same event name and an "event" value
        // of "succeed".
        UTHitBuilders.UTCustomHitBuilder builder = createCustomHitBuilder("video_merge", "TaoPaiSDK", "event", "succeed");
        builder.setProperty("biz_line", bizLine);
        builder.setProperty("biz_scene", bizScene);
        builder.setProperty("time", String.valueOf(costTime));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        // The success alarm carries only module and point, with no cost or scene.
        AppMonitor.Alarm.commitSuccess("Page_TaoPai", "video_transfer");
    }

    /**
     * 创建自定义埋点builder，并设置页面和一个初始属性
     */
    public static UTHitBuilders.UTCustomHitBuilder createCustomHitBuilder(String eventName, String pageName,
                                                                          String propertyKey, String propertyValue) {
        // The builder comes back unsent; every caller here finishes it with build() and send on
        // the default tracker.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        builder.setProperty(propertyKey, propertyValue);
        return builder;
    }
}
