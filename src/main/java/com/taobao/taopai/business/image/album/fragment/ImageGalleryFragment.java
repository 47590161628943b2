/*
 * Image-picking screen built on the base gallery. It owns an ImageGridFragment as its content and
 * listens to pick events to enable the preview and continue buttons. Continue collects the checked
 * items, optionally passes them through MediaCopyHandler, and opens an edit route chosen from the
 * TaopaiParams; the preview button and grid taps open the preview route instead. Both routes use
 * request code 132. When that request returns cancelled, onActivityResult merges the edited items
 * back into the grid and restores the checked set and scroll position. The original-image checkbox
 * writes straight to the shared Pissarro instance, which is cleared on destroy.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.util.Utils;
import com.taobao.taopai2.album.BaseGalleryGridFragment;
import com.taobao.taopai2.album.IAlbumDataListener;
import com.taobao.taopai2.album.MediaCopyHandler;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFragment extends BasicGalleryFragment implements View.OnClickListener, IAlbumDataListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Created in the constructor so that getContentFragment returns the same instance that the
     * base class adds and that this class later queries.
     */
    private ImageGridFragment mImageGridFragment;
    /**
     * Edited items gathered across every cancelled return from request 132, so that edits from
     * earlier returns stay applied when the grid data is rebuilt.
     */
    private List<MediaBean> mEditedImageSet = new ArrayList<>();
    private TextView mTextPreview;
    private TextView mTextEnsure;
    private CheckBox mArtworkCheckBox;
    private Config mConfig;

    /**
     * Last position sent to preview; it is used as the fallback when the returned intent carries
     * no PREVIEW_POSITION.
     */
    private int mPosition = 0;

    public ImageGalleryFragment() {
        this.mConfig = Pissarro.instance().getConfig();
        mImageGridFragment = new ImageGridFragment();
    }

    @Override
    public void reloadData() {
        mImageGridFragment.refreshData();
    }

    @Override
    protected BaseGalleryGridFragment getContentFragment() {
        return mImageGridFragment;
    }

    /**
     * An empty selection does nothing. checkedList is the same list object as originData, so the
     * success callback forwards exactly the items that checkCopy was given.
     */
    private void onSureClick() {
        final ArrayList<MediaBean> originData = new ArrayList<>();
        List<MediaBean> checkedList = originData;
        originData.addAll(mImageGridFragment.getSelectedListData());
        if (originData.size() <= 0) {
            return;
        }

        // When OrangeUtil reports this device is outside the copy list, the items go straight to
        // editing without the copy check.
        if (!OrangeUtil.isInCopySandBoxAndroidWhiteList()) {
            toNextEditPage(originData);
            return;
        }

        MediaCopyHandler.checkCopy(getContext(), originData, new MediaCopyHandler.ICopyCallback() {
            @Override
            public void onSuccess() {
                toNextEditPage(checkedList);
            }

            @Override
            public void onFail() {
                // On failure only a toast is shown and the user stays on the gallery.
                ToastUtil.toastShow(getContext(), getString(R.string.taopai_file_handle_fail));
            }
        });
    }

    /**
     * Replaces each item in from that equals an item in other, keeping its position; unmatched
     * items in other are dropped. Example: from [A, B, C] and other [B2, D], where B2 equals B,
     * gives [A, B2, C].
     */
    private void replaceEditItems(List<MediaBean> from, List<MediaBean> other) {
        for (MediaBean item : other) {
            int index = from.indexOf(item);
            if (index >= 0) {
                from.set(index, item);
            }
        }
    }

    /**
     * Same matching as replaceEditItems, except that unmatched items are appended. Example: from
     * [A, B] and other [B2, D] gives [A, B2, D], so a later edit of an image replaces the earlier
     * one.
     */
    private void replaceOrAdd(List<MediaBean> from, List<MediaBean> other) {
        for (MediaBean item : other) {
            int index = from.indexOf(item);
            if (index >= 0) {
                from.set(index, item);
            } else {
                from.add(item);
            }
        }
    }

    /**
     * Sends the params and an array of file paths in selection order. The route is chosen in this
     * order: the degrade flag, then the fitting-room scene check, then uniSence equal to puzzle,
     * and otherwise the default edit route tagged galleryEdit.
     */
    private void toNextEditPage(List<MediaBean> checkedList) {
        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", taopaiParams);
        String[] selectedPicArray = new String[checkedList.size()];
        for (int i = 0; i < checkedList.size(); i++) {
            MediaBean media = checkedList.get(i);
            selectedPicArray[i] = media.getPath();
        }
        bundle.putStringArray("pic_path", selectedPicArray);

        if (!taopaiParams.toOtherBundle()) {
            // The full items go along only when toOtherBundle() is false; the cast holds because
            // onSureClick passes an ArrayList.
            bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList) checkedList);
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (taopaiParams.isDegradeTaopai) {
            ((TPControllerGraph) TPControllerInstance.getInstance(activity)).nextTo("http://h5.m.taobao.com/taopai/degradeimageedit.html", bundle, 132);
        } else if (taopaiParams.isOnionFittingRoomBizScene()) {
            ((TPControllerGraph) TPControllerInstance.getInstance(activity)).nextTo("http://h5.m.taobao.com/taopai/pose-photo-edit.html", bundle, 132);
        } else if ("puzzle".equals(taopaiParams.uniSence)) {
            ((TPControllerGraph) TPControllerInstance.getInstance(activity)).nextTo("http://h5.m.taobao.com/unipublish/puzzle.html", bundle, 132);
        } else {
            getContext();
            ((TPControllerGraph) TPControllerInstance.getInstance(activity)).nextTo("http://h5.m.taobao.com/taopai/imageedit.html", bundle, 132, "galleryEdit");
        }
    }

    private void toPreviewActivity(List<MediaBean> data, int position) {
        // Saved so that onActivityResult can scroll back here if the result has no position.
        mPosition = position;
        Bundle bundle = new Bundle();
        // Both the displayed list and the current selection are passed as JSON strings, together
        // with the params and the starting position.
        bundle.putString("PREVIEW_ALL", JSON.toJSONString(data));
        bundle.putString("PREVIEW_CHECKED", JSON.toJSONString(mImageGridFragment.getSelectedListData()));
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putInt("PREVIEW_POSITION", position);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ((TPControllerGraph) TPControllerInstance.getInstance(activity)).nextTo("http://h5.m.taobao.com/taopai/image_preview.html", bundle,
                132, "galleryPreview");
    }

    /**
     * There are three states. With nothing selected, both buttons are disabled and the text has no
     * count. Below the configured minimum, the count is shown but both buttons stay disabled.
     * Otherwise both are enabled. Example: with a minimum of 3 and 2 selected, the text shows 2
     * and both buttons are disabled.
     */
    private void updateBottomBar(List<MediaBean> selectedList) {
        if (Utils.isEmpty(selectedList)) {
            mTextPreview.setEnabled(false);
            mTextEnsure.setEnabled(false);
            mTextEnsure.setText(getString(R.string.taopai_pissarro_continue));
        } else {
            if (selectedList.size() < mConfig.getMinSelectCount()) {
                mTextPreview.setEnabled(false);
                mTextEnsure.setEnabled(false);
                mTextEnsure.setText(String.format(getString(R.string.taopai_pissarro_continue_with_number), selectedList.size()));
            } else {
                mTextPreview.setEnabled(true);
                mTextEnsure.setEnabled(true);
                mTextEnsure.setText(String.format(getString(R.string.taopai_pissarro_continue_with_number), selectedList.size()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() == null) {
            return;
        }
        // RESULT_OK from request 132 passes the data up and closes the picker; result code 1 is
        // passed up and closes it for any request.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 132) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        } else if (resultCode == 1) {
            getActivity().setResult(1);
            getActivity().finish();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 132) {
            // A cancelled return from request 132 without data leaves the grid as it is.
            if (data == null) {
                return;
            }

            ArrayList<MediaBean> checkedList = data.getParcelableArrayListExtra("PREVIEW_CHECKED");
            ArrayList<MediaBean> editedList = data.getParcelableArrayListExtra("PREVIEW_EDITED");
            // The returned edits are merged into the running set first. Then a fresh copy of the
            // grid's data gets every stored edit swapped in before the diff replace.
            replaceOrAdd(mEditedImageSet, editedList);
            ArrayList<MediaBean> all = new ArrayList<>();
            all.addAll(mImageGridFragment.getAllData());
            replaceEditItems(all, mEditedImageSet);
            mImageGridFragment.replaceWithDiff(all);
            // The checked state and the bottom bar follow the returned list, not the grid's
            // earlier selection.
            mImageGridFragment.setChecked(checkedList);
            updateBottomBar(checkedList);
            // Re-synced from the shared Pissarro artwork flag.
            mArtworkCheckBox.setChecked(Pissarro.instance().isArtwork());

            int position = data.getIntExtra("PREVIEW_POSITION", mPosition);
            mImageGridFragment.scrollToTargetPos(position);
        }
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == R.id.preview) {
            // The preview button shows only the selected items, starting with the first.
            toPreviewActivity(mImageGridFragment.getSelectedListData(), 0);
        } else if (viewId == R.id.ensure_t) {
            onSureClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared artwork flag so it does not carry over past this screen.
        Pissarro.instance().setArtwork(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextPreview = view.findViewById(R.id.preview);
        mTextPreview.setOnClickListener(this);
        mTextEnsure = view.findViewById(R.id.ensure_t);
        mTextEnsure.setOnClickListener(this);

        // Must be set before the grid's own onViewCreated runs, because that is where the grid
        // copies this listener into its adapter.
        mImageGridFragment.setAlbumDataListener(this);

        mArtworkCheckBox = view.findViewById(R.id.original);
        mArtworkCheckBox.setOnCheckedChangeListener(this);
        // The checkbox is shown only when the config's definition mode equals 2, and its state is
        // then restored from the shared flag.
        if (mConfig.getDefinitionMode() == 2) {
            mArtworkCheckBox.setVisibility(View.VISIBLE);
            mArtworkCheckBox.setChecked(Pissarro.instance().isArtwork());
        } else {
            mArtworkCheckBox.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pissarro.instance().setArtwork(isChecked);
    }

    @Override
    public void onItemClick(List<MediaBean> list, int position) {
        // The tapped list is also handed to ImagePreviewFragment through a static field, in
        // addition to the JSON copy in the bundle.
        ImagePreviewFragment.mShareMemoryList = list;
        toPreviewActivity(list, position);
    }

    @Override
    public void onItemPicked(List<MediaBean> selectedList, MediaBean item) {
        updateBottomBar(selectedList);
    }

    @Override
    public void onItemUnPick(List<MediaBean> selectedList, MediaBean item) {
        updateBottomBar(selectedList);
    }

    @Override
    public void onDataLoadFinish() {

    }
}
