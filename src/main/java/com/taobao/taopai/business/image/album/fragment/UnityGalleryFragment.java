/*
 * Shows an image grid with its bottom bar and confirm button hidden, and turns a tap on one item
 * into navigation to the next editing node. The grid fragment is created along with this fragment
 * and reports clicks back through IAlbumDataListener, which is attached in onViewCreated. When the
 * copy-sandbox whitelist switch is on, the tapped file first goes through MediaCopyHandler, and
 * navigation happens only after a successful copy; otherwise it navigates at once.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai2.album.BaseGalleryGridFragment;
import com.taobao.taopai2.album.IAlbumDataListener;
import com.taobao.taopai2.album.MediaCopyHandler;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class UnityGalleryFragment extends BasicGalleryFragment implements IAlbumDataListener {
    private ImageGridFragment mImageGridFragment;

    public UnityGalleryFragment() {
        mImageGridFragment = new ImageGridFragment();
    }

    @Override
    protected BaseGalleryGridFragment getContentFragment() {
        return mImageGridFragment;
    }

    /**
     * Needs the fragment arguments to hold the TaopaiParams under "pissaro_taopai_param", which
     * are forwarded unchanged along with the item path. The target node is "imageClip" when
     * clipping is enabled in the Pissarro config and "galleryEdit" otherwise, and 132 is the
     * request code passed to nextTo.
     */
    private void jumpNext(MediaBean mediaBean) {
        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", taopaiParams);
        bundle.putString("IMAGE_PATH", mediaBean.getPath());
        String controller = taopaiParams.bizScene;
        Context context = getContext();
        String nextNode = Pissarro.instance().getConfig().isEnableClip() ? "imageClip" : "galleryEdit";
        ((TPControllerGraph) TPControllerInstance.getInstance(getActivity())).nextTo("http://h5.m.taobao.com/taopai/imageedit.html", bundle, 132, nextNode);
    }

    @Override
    public void onItemClick(final List<MediaBean> list, int position) {
        // The item is read from the grid by position rather than from the passed list.
        if (!OrangeUtil.isInCopySandBoxAndroidWhiteList()) {
            jumpNext(mImageGridFragment.getItem(position));
        } else {
            final List<MediaBean> mediaBeans = new ArrayList<>();
            mediaBeans.add(mImageGridFragment.getItem(position));
            // The one-element list is final so the callback can read the same bean back after the
            // copy finishes.
            MediaCopyHandler.checkCopy(getContext(), mediaBeans, new MediaCopyHandler.ICopyCallback() {
                @Override
                public void onSuccess() {
                    jumpNext(mediaBeans.get(0));
                }

                @Override
                public void onFail() {
                    ToastUtil.toastShow(getContext(), getString(R.string.taopai_file_select_fail));
                }
            });
        }
    }

    @Override
    public void onItemPicked(List<MediaBean> list, MediaBean item) {

    }

    @Override
    public void onItemUnPick(List<MediaBean> list, MediaBean item) {

    }

    @Override
    public void onDataLoadFinish() {

    }

    @Override
    public void reloadData() {
        mImageGridFragment.refreshData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bottom_bar).setVisibility(View.GONE);//底部都不显示了
        view.findViewById(R.id.ensure_t).setVisibility(View.GONE);//完成“按钮”也不显示了
        mImageGridFragment.setAlbumDataListener(this);
    }
}
