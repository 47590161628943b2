package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;
import java.util.List;

public final class MusicInfoHelper {

    /**
     * Turns the service's tracks into the lists' MusicInfo; a null list gives an empty one. The
     * local file paths stay empty until the track is downloaded.
     */
    public static List<MusicInfo> covert(List<MusicItemBean> beans) {
        List<MusicInfo> infos = new ArrayList<>();
        if (beans == null) {
            return infos;
        }
        for (MusicItemBean bean : beans) {
            MusicInfo info = new MusicInfo();
            info.musicId = bean.id;
            info.audioId = bean.audioId;
            info.vendorType = bean.vendorType;
            info.name = bean.name;
            info.author = bean.author;
            info.logo = bean.logoUrl;
            info.duration = bean.duration;
            info.hasLike = bean.hasLike;
            info.iconList = bean.iconList;
            info.dataFrom = bean.dataFrom;
            info.refrainStartTime = bean.refrainStartTime;
            info.refrainEndTime = bean.refrainEndTime;
            infos.add(info);
        }
        return infos;
    }
}
