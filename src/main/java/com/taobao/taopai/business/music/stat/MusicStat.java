/*
 * Collects analytics parameters for music-picker events and sends them through TPUTUtil, either as
 * click commits or as exposures. Each public method starts a fresh map (directly, or through
 * statMusicInfo for single-track events), adds its own keys, and lets statPublicInfo add business
 * and session ids when TaopaiParams is present. The order of the merges decides which value wins
 * on a shared key. Where statExtra is merged after statPublicInfo, it overrides the public ids. In
 * musicFavorClicked, statExtra is merged first, so the public ids win.
 */
package com.taobao.taopai.business.music.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.HashMap;
import java.util.Map;

public final class MusicStat {

    /**
     * 背景音乐收藏
     */
    public static void musicFavorClicked(@NonNull String utPageName, @Nullable String value, @NonNull String musicId, @Nullable TaopaiParams params, @Nullable Map statExtra) {
        HashMap<String, String> peramsMap = new TPUTUtil.CommonMap<>();
        peramsMap.put("Musicclassify", "recommend");
        peramsMap.put("MusicID", musicId);
        // Only a non-empty, all-digit value yields a state; otherwise the key is left out. The
        // value is inverted, so "1" is sent as "0" and "0" as "1".
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            peramsMap.put("state", String.valueOf(1 - Integer.valueOf(value)));
        }
        if (statExtra != null) {
            peramsMap.putAll(statExtra);
        }
        statPublicInfo(params, peramsMap);
        TPUTUtil.commit(utPageName, "Button", "Collection", peramsMap);
    }

    /**
     * statExtra must be non-null, because HashMap.putAll throws on null. Its entries are added
     * last, so they replace same-named track or public keys.
     */
    public static void musicScrollExposure(String utPageName, MusicInfo musicInfo, Map<String, String> statExtra, TaopaiParams taopaiParams) {
        Map<String, String> map = statMusicInfo(musicInfo);
        statPublicInfo(taopaiParams, map);
        map.putAll(statExtra);
        TPUTUtil.utExposure(utPageName, utPageName + "_Music_Exposure", map);
    }

    /**
     * The caller's map is copied first, so "rank" and the public ids replace any same-named keys
     * it carries.
     */
    public static void musicSongListExposure(int rank, Map<String, String> map, TaopaiParams params) {
        HashMap<String, String> songlistExposureParams = new TPUTUtil.CommonMap<>();
        songlistExposureParams.putAll(map);
        songlistExposureParams.put("rank", String.valueOf(rank));
        statPublicInfo(params, songlistExposureParams);
        TPUTUtil.utExposure("VideoMusic", "Playlist_Exposure", songlistExposureParams);
    }

    /**
     * 发现页点击
     */
    public static void musicTypeClick(@NonNull String key, int rank, @Nullable TaopaiParams params, @Nullable String musicDefCategory, MusicCategoryBean categoryBean) {
        HashMap<String, String> peramsMap = new TPUTUtil.CommonMap<>();
        // categoryBean is read directly here, so it must be non-null even though getCategoryExtra
        // tolerates null.
        peramsMap.put("Musicclassify", String.valueOf(categoryBean.id));
        peramsMap.put("rank", String.valueOf(rank));
        peramsMap.putAll(MusicStatHelper.getCategoryExtra(categoryBean));
        statPublicInfo(params, peramsMap);
        // The event is named by musicDefCategory on the page given by key, with an empty second
        // argument.
        TPUTUtil.commit(key, "", musicDefCategory, peramsMap);
    }

    public static void onMusicItemClicked(String utPageName, MusicInfo musicInfo, Map<String, String> statExtra, TaopaiParams params) {
        Map<String, String> statMap = statMusicInfo(musicInfo);
        statPublicInfo(params, statMap);
        statMap.putAll(statExtra);
        TPUTUtil.commit(utPageName, "Auditions", statMap);
    }

    public static void onMusicSearched(String keyword, TaopaiParams taopaiParams) {
        HashMap<String, String> searchParams = new TPUTUtil.CommonMap<>();
        searchParams.put("key", keyword);
        statPublicInfo(taopaiParams, searchParams);
        TPUTUtil.commit("Page_VideoMusicSearch", "", "Search", searchParams);
    }

    public static void specificMusicSelected(@NonNull String utPageName, @NonNull MusicInfo musicInfo, @NonNull Map<String, String> statExtra, @Nullable TaopaiParams taopaiParams) {
        Map<String, String> statMap = statMusicInfo(musicInfo);
        statPublicInfo(taopaiParams, statMap);
        statMap.putAll(statExtra);
        TPUTUtil.commit(utPageName, "MusicSelected", statMap);
    }

    /**
     * Builds the shared base for single-track events. "isTop" is sent as "1" or "0", and "data" is
     * only added when dataFrom is non-empty.
     */
    private static Map<String, String> statMusicInfo(MusicInfo musicInfo) {
        HashMap<String, String> map = new TPUTUtil.CommonMap<>();
        map.put("Musicclassify", String.valueOf(musicInfo.type));
        map.put("MusicID", musicInfo.musicId);
        map.put("AudioID", musicInfo.audioId);
        map.put("isTop", musicInfo.isHadTopIcon() ? "1" : "0");
        if (!TextUtils.isEmpty(musicInfo.dataFrom)) {
            map.put("data", musicInfo.dataFrom);
        }
        return map;
    }

    /**
     * A null params adds nothing. Otherwise the five ids are put as they are and overwrite any
     * keys already in the map.
     */
    private static void statPublicInfo(@Nullable TaopaiParams params, @NonNull Map<String, String> map) {
        if (params != null) {
            map.put("biz_type", params.bizType);
            map.put("biz_line", params.bizLine);
            map.put("biz_scene", params.bizScene);
            map.put("session_id", params.umiMissionId);
            map.put("missionID", params.missionId);
        }
    }

}
