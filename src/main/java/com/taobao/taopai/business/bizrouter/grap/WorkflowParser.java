/*
 * Keeps a two-way lookup between short page names and page URLs in static maps, and turns a JSON
 * workflow description into graphs stored in a WorkflowRepo. The static block fills both maps by
 * hand for the core pages, then uses registerPage2Url for the rest, which writes both directions
 * at once. Lookups return an empty string rather than null for unknown names. parse reads the DSL
 * with fastjson, builds one Workflow per entry from its pages and actions, and stores it in the
 * repo's map under the workflow id.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public final class WorkflowParser {
    /**
     * Name-to-URL table shared by every caller through the static methods; a later registration
     * with the same name replaces the earlier URL.
     */
    private static HashMap<String, String> page2urlMap = new HashMap<>(32);
    /**
     * Reverse table from URL to name; when two names share a URL, the one registered last wins.
     */
    private static HashMap<String, String> url2pageMap = new HashMap<>(32);

    static {
        // start and end map to themselves in both tables, so they pass through the same lookups as
        // real pages.
        page2urlMap.put("start", "start");
        page2urlMap.put("end", "end");

        page2urlMap.put("record", "http://h5.m.taobao.com/taopai/socialrecord_refactor.html");
        page2urlMap.put("videoPicker", "http://h5.m.taobao.com/taopai/select.html");
        page2urlMap.put("imagePicker", "http://h5.m.taobao.com/taopai/image_gallery.html");
        page2urlMap.put("videoEdit", "http://h5.m.taobao.com/taopai/social_preview.html");
        page2urlMap.put("imageEditOld", "http://h5.m.taobao.com/taopai/imageedit.html");
        page2urlMap.put("videoPreview", "http://h5.m.taobao.com/taopai/live_preview.html");

        page2urlMap.put("musicChoose", "http://h5.m.taobao.com/taopai/music.html");
        page2urlMap.put("musicDetail", "http://h5.m.taobao.com/taopai/other_music.html");
        page2urlMap.put("clipLocal", "http://h5.m.taobao.com/taopai/clip.html");
        page2urlMap.put("imagePreview", "http://h5.m.taobao.com/taopai/image_preview.html");
        page2urlMap.put("merge", "http://h5.m.taobao.com/taopai/merge_video.html");
        page2urlMap.put("selectMusic", "http://h5.m.taobao.com/taopai/select_music.html");
        page2urlMap.put("musicCategory", "http://h5.m.taobao.com/taopai/select_sub_music.html");

        page2urlMap.put("templateLocal", "http://h5.m.taobao.com/ugc_vision/qn/mediapick.html");
        page2urlMap.put("templateEdit", "http://h5.m.taobao.com/ugc_vision/qn/template_editor.html");
        page2urlMap.put("videoCover", "http://h5.m.taobao.com/taopai/share_video_cover.html");
        page2urlMap.put("imageClip", "http://h5.m.taobao.com/taopai/imageClip.html");


        //--------------------------------------------------------------------------------------
        url2pageMap.put("start", "start");
        url2pageMap.put("end", "end");
        url2pageMap.put("http://h5.m.taobao.com/taopai/socialrecord_refactor.html", "record");
        url2pageMap.put("http://h5.m.taobao.com/taopai/select.html", "videoPicker");
        url2pageMap.put("http://h5.m.taobao.com/taopai/image_gallery.html", "imagePicker");
        url2pageMap.put("http://h5.m.taobao.com/taopai/social_preview.html", "videoEdit");
        url2pageMap.put("http://h5.m.taobao.com/taopai/imageedit.html", "imageEditOld");
        url2pageMap.put("http://h5.m.taobao.com/taopai/live_preview.html", "videoPreview");

        url2pageMap.put("http://h5.m.taobao.com/taopai/music.html", "musicChoose");
        url2pageMap.put("http://h5.m.taobao.com/taopai/other_music.html", "musicDetail");
        url2pageMap.put("http://h5.m.taobao.com/taopai/select_sub_music.html", "musicCategory");
        url2pageMap.put("http://h5.m.taobao.com/taopai/clip.html", "clipLocal");
        url2pageMap.put("http://h5.m.taobao.com/taopai/image_preview.html", "imagePreview");
        url2pageMap.put("http://h5.m.taobao.com/taopai/merge_video.html", "merge");
        url2pageMap.put("http://h5.m.taobao.com/taopai/select_music.html", "selectMusic");

        url2pageMap.put("http://h5.m.taobao.com/ugc_vision/qn/mediapick.html", "templateLocal");
        url2pageMap.put("http://h5.m.taobao.com/ugc_vision/qn/template_editor.html", "templateEdit");
        url2pageMap.put("http://h5.m.taobao.com/taopai/share_video_cover.html", "videoCover");
        url2pageMap.put("http://h5.m.taobao.com/taopai/imageClip.html", "imageClip");


        // From here on, entries go through registerPage2Url so both tables stay in step.
        // templateLocalSingle reuses the mediapick URL already bound to templateLocal, so
        // afterwards that URL maps back to templateLocalSingle while both names still resolve to
        // it.
        registerPage2Url("mediaPreview", "http://h5.m.taobao.com/taopai/media_preview.html");
        registerPage2Url("templateLocalSingle", "http://h5.m.taobao.com/ugc_vision/qn/mediapick.html");
        registerPage2Url("flatRecord", "https://h5.m.taobao.com/umi/flat_record.html");
        registerPage2Url("flatAlbum", "https://h5.m.taobao.com/umi/album.html");
        registerPage2Url("relatedGoods", "https://h5.m.taobao.com/ugc_vision/qn/related_goods.html");
    }

    /**
     * 通过页面名称获取页面url
     *
     * @param pageName 页面名称
     * @return url
     */
    public static String getPageUrlByName(String pageName) {
        // Null and empty names both give "" without touching the map.
        if (TextUtils.isEmpty(pageName)) {
            return "";
        }
        String realPageName = pageName;
        String url = page2urlMap.get(realPageName);
        // Unknown names also give "", so callers test the result with isEmpty rather than against
        // null.
        if (url == null) {
            return "";
        }
        return url;
    }

    /**
     * 注册页面路由
     * 注意：需要确保这里定义的页面全局唯一，否则会被覆盖
     *
     * @param page 页面标识
     * @param url  页面url
     */
    public static void registerPage2Url(String page, String url) {
        // Pairs with a null or empty side are dropped silently; otherwise both directions are
        // written, overwriting any earlier entry for the same page or the same URL.
        if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(url)) {
            page2urlMap.put(page, url);
            url2pageMap.put(url, page);
        }
    }

    public static String page2Url(String page) {
        // Unlike getPageUrlByName there is no empty check; a null page goes to HashMap.get, which
        // finds no entry since no null key is ever stored, so the result is still "".
        String url = page2urlMap.get(page);
        if (url == null) {
            return "";
        }
        return url;
    }


    /**
     * Adds each workflow of a DSL ({"workflows":[{"id","pages":[{"name","actions":[...]}]}]}) to the
     * repo under its id.
     */
    public void parse(WorkflowRepo repo, String dsl) {
        // A null result or a missing workflows array ends the parse with the repo unchanged.
        WorkFlowData flowData = JSON.parseObject(dsl, WorkFlowData.class);
        if (null == flowData || null == flowData.getWorkflows()) {
            return;
        }
        for (WorkFlowData.WorkflowsBean workflowsBean : flowData.getWorkflows()) {
            // LinkedHashSet keeps first-seen order and drops repeats, since a page usually appears
            // both as a page entry and as another page's action destination.
            HashSet<String> vertexSet = new LinkedHashSet<>();
            List<String[]> edges = new ArrayList<>();
            for (WorkFlowData.WorkflowsBean.PagesBean page : workflowsBean.getPages()) {
                vertexSet.add(page.getName());
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean action : page.getActions()) {
                    vertexSet.add(action.getDestination());
                    // Each action becomes a directed edge {from page, destination, action name}.
                    // For example page record with action next to videoEdit adds vertices record
                    // and videoEdit and the edge {record, videoEdit, next}; a destination becomes
                    // a vertex even if no page entry declares it.
                    edges.add(new String[]{page.getName(), action.getDestination(), action.getName()});
                }
            }
            Workflow workflow = new Workflow.Builder().addVertexs(vertexSet).addEdges(edges).build();
            // The parsed bean is attached to the built graph alongside its vertices and edges.
            workflow.setWorkflowBean(workflowsBean);
            // A later workflow with the same id replaces the earlier one in the repo.
            repo.workflowMap.put(workflowsBean.getId(), workflow);
        }
    }

    /** An entry of the orange "workflowparse" list. */
    public static final class Parser {
    }
}
