/*
 * Callbacks from the album grid to its host. onItemClick gets the whole data list and the tapped
 * position; the pick callbacks get the adapter's live checked list after the change.
 */
package com.taobao.taopai2.album;

import com.taobao.taopai2.album.bean.MediaBean;

import java.util.List;

public interface IAlbumDataListener {
        void onItemClick(List<MediaBean> mediaList, int position);

        void onItemPicked(List<MediaBean> mediaList, MediaBean bean);

        void onItemUnPick(List<MediaBean> mediaList, MediaBean bean);

        /**
         * Sent on each load result before the grid updates, except while refresh is disabled.
         */
        void onDataLoadFinish();
}
