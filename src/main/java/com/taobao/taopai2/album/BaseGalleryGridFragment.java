/*
 * Base for album grid fragments; it reads the TaopaiParams from the arguments and manages a bubble
 * asking for full media access. The bubble is looked up and shown in onViewCreated only when just
 * part of the media permission is granted, and mPartPermissionView stays null otherwise. onResume
 * hides it and calls refreshData once full access is present, and subclasses use the same field to
 * adjust their layout.
 */
package com.taobao.taopai2.album;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.fragment.BaseFragment;
import com.taobao.taopai.business.util.TpPermissionUtil;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.List;

public abstract class BaseGalleryGridFragment extends BaseFragment {
    protected TaopaiParams mTaopaiParams;
    /**
     * Subclasses check this to ignore load results while it is true.
     */
    protected boolean mIsNoNeedRefreshAlbum = false;
    /**
     * Non-null only after onViewCreated found partial media access, so null means the bubble was
     * never shown.
     */
    protected View mPartPermissionView;

    public abstract void setAlbumDataListener(IAlbumDataListener listener);
    public abstract void restart(Bundle args);
    public abstract void setSelectedListData(List<MediaBean> mediaBeanList);

    /**
     * 将全部数据返回给外界
     */
    public abstract List<MediaBean> getAllData();

    public abstract List<MediaBean> getSelectedListData();

    @Override
    public void onResume() {
        super.onResume();
        // Covers the return from the settings page opened by the bubble: if full access was
        // granted there, the data reloads and the bubble hides.
        if (mPartPermissionView != null) {
            boolean hasPermission = TpPermissionUtil.isHadAllMediaGranted(getContext());
            if (hasPermission) {
                refreshData();
                mPartPermissionView.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void refreshData();

    public void unSelect(MediaBean mediaBean){

    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Subclasses read mTaopaiParams right after calling super.onViewCreated, so this must
            // stay ahead of their setup.
            mTaopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        }
        if (TpPermissionUtil.isAndroid14OnlyPartMediaGranted(getContext())) {
            mPartPermissionView = view.findViewById(R.id.album_permission_open_bubble);
            mPartPermissionView.setVisibility(View.VISIBLE);
            TPBusinessUt.statExpo("TP_Gallery", "album_permission_part_open", mTaopaiParams);
            view.findViewById(R.id.button_album_permission_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a rationale can be shown, the permission is asked for in the app and
                    // both runnables reload the data; otherwise the settings page is opened.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_MEDIA_IMAGES")) {
                        TpPermissionUtil.requestAllMediaPermission(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                                // The bubble hides only once all media access is granted, so a
                                // partial grant still reloads but keeps it visible.
                                if (TpPermissionUtil.isHadAllMediaGranted(getContext())) {
                                    mPartPermissionView.setVisibility(View.GONE);
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        });
                    } else {
                        TpPermissionUtil.openSettingPage(getContext());
                    }
                    TPBusinessUt.statClick("TP_Gallery", "album_permission_part_open", null, mTaopaiParams);
                }
            });
        }
    }
}
