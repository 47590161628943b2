/*
 * Base screen for the gallery picker. It hosts a grid fragment that the subclass supplies, a
 * toolbar whose album label opens a popup list of albums, and a loading overlay. When the view is
 * created, the arguments provide the params used to build the popup and a flag saying whether the
 * screen was opened from the camera, and then the grid is added to the image_grid_fragment
 * container. Picking an album in the popup updates the label and restarts the grid with a bundle
 * under the key ALBUM. The back key and the home menu item share one cancel path, which may
 * broadcast a cancel, calls a subclass hook and then finishes the activity.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.album.view.AlbumPopupWindow;
import com.taobao.taopai.business.image.album.view.LoadingViewHelper;
import com.taobao.taopai.business.image.edit.fragment.ActionBarFragment;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.album.BaseAlbumPopupWindow;
import com.taobao.taopai2.album.BaseGalleryGridFragment;
import com.taobao.taopai2.album.mediapick.folder.MediaPickAlbumFolderPopupWindow;

public abstract class BasicGalleryFragment extends ActionBarFragment {

    /**
     * Screen size filled in at the end of setupView; its y value sets the popup height each time
     * the album list is opened.
     */
    private Point mScreenPoint;
    private int[] mOutLocation = new int[2];
    protected TaopaiParams mParams;

    private Toolbar mToolbar;

    private TextView mTextAlbumView;
    /**
     * Either the folder popup or the older cursor-based popup, chosen once in setupView by
     * OrangeUtil.isGalleryUIUpgrade. Each item listener below relies on the concrete type it was
     * paired with.
     */
    private BaseAlbumPopupWindow mAlbumPopupWindow;
    /**
     * Arrow that turns to 180 degrees when the popup opens and back to 0 when the popup is
     * dismissed.
     */
    private View mTextUnfold;

    /**
     * Read from the FROM_CAMERA argument in onViewCreated; when true, cancelling skips the cancel
     * broadcast.
     */
    private boolean mFromCameraActivity;
    /**
     * Created lazily on the first showLoadingView call, so hideLoadingView does nothing until
     * then.
     */
    private LoadingViewHelper mLoadingViewHelper;

    /**
     * Broadcasts a cancel only when the screen was not opened from the camera. It runs
     * notifyBeforeFinish before finishing, and finishes only while the fragment still has an
     * activity.
     */
    private void handleCancelAction() {
        // cancel
        if (!mFromCameraActivity) {
            Utils.sendCancelBroadcast(getContext());
        }
        notifyBeforeFinish();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void hideLoadingView() {
        if (mLoadingViewHelper != null) {
            mLoadingViewHelper.hideLoadingView();
        }
    }

    protected abstract BaseGalleryGridFragment getContentFragment();

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_gallery_fragment;
    }

    /**
     * Hook that runs just before the activity finishes on cancel; it is empty here.
     */
    protected void notifyBeforeFinish() {

    }

    /**
     * This is not a Fragment callback, so the hosting activity has to forward key codes here. Only
     * the back key is consumed; for any other key it returns false so the caller can handle it.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleCancelAction();
            return true;
        }
        return false;
    }

    /**
     * Home starts the cancel path, but the superclass result is still returned, so the activity
     * may already be finishing when the caller sees it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleCancelAction();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 重新加载数据
     */
    public abstract void reloadData();

    /**
     * Must run after mParams is set, because both popup variants are constructed with it. The
     * album click listener reads mScreenPoint and mTextUnfold, which are only assigned at the end
     * of this method.
     */
    private void setupView(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(getString(R.string.taopai_pissarro_uploade_pic));

        mTextAlbumView = view.findViewById(R.id.album_name);
        view.findViewById(R.id.album_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbar.getLocationOnScreen(mOutLocation);
                // Example: a screen 2400 px tall with a toolbar 168 px tall gives a popup height
                // of 2232 px.
                int popupHeight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(mScreenPoint) - mToolbar.getHeight();
                mAlbumPopupWindow.setHeight(popupHeight);
                mAlbumPopupWindow.showAsDropDown(mTextAlbumView);
                mTextUnfold.animate().rotation(180).start();
            }
        });

        if (OrangeUtil.isGalleryUIUpgrade()) {
            useNewAlbum();
        } else {
            useOldAlbum();
        }

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        try {
            com.alibaba.wireless.security.aopsdk.replace.android.view.Display.getSize(display, point);
        } catch (Throwable e) {
            // the aopsdk wrapper declares Throwable; the point then stays 0 x 0
        }
        mScreenPoint = point;
        mTextUnfold = view.findViewById(R.id.unfold);
    }

    private void useNewAlbum() {
        mAlbumPopupWindow = new MediaPickAlbumFolderPopupWindow(getActivity(), mParams);
        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate().rotation(0).start();
            }
        });
        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAlbumPopupWindow.dismiss();
                // The popup is dismissed first; if no bucket is selected, the label and grid stay
                // unchanged.
                if (mAlbumPopupWindow.getSelectBucket() == null) {
                    return;
                }

                MediaBucket mediaBucket = (MediaBucket) mAlbumPopupWindow.getSelectBucket();
                mTextAlbumView.setText(mediaBucket.displayName);
                Bundle data = new Bundle();
                // The bucket is stored as a Serializable LocalMedia, whereas the old popup path
                // stores a Parcelable under the same ALBUM key.
                data.putSerializable("ALBUM", (LocalMedia) mediaBucket);
                getContentFragment().restart(data);
            }
        });
    }

    private void useOldAlbum() {
        mAlbumPopupWindow = new AlbumPopupWindow(getActivity(), mParams);
        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate().rotation(0).start();
            }
        });
        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAlbumPopupWindow instanceof AlbumPopupWindow) {
                    // The old popup reads the album straight from its adapter's cursor at the
                    // clicked position, so the row must still be there when the click arrives.
                    MediaAlbums mediaAlbums = MediaAlbums.valueOf((Cursor) ((AlbumPopupWindow) mAlbumPopupWindow).getAdapter().getItem(position));
                    Bundle data = new Bundle();
                    data.putParcelable("ALBUM", mediaAlbums);
                    BasicGalleryFragment.this.getContentFragment().restart(data);
                    mAlbumPopupWindow.dismiss();
                    mTextAlbumView.setText(mediaAlbums.getBucketDisplayName(getContext()));
                    ((AlbumPopupWindow) mAlbumPopupWindow).setLastSelectAlbum(mediaAlbums);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Read before setupView because the album popup is built with these params.
        mParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        setupView(view);

        mFromCameraActivity = getArguments().getBoolean("FROM_CAMERA");
        // Added through the activity's fragment manager into a container in this fragment's
        // layout. commitAllowingStateLoss lets the commit go through even after state has been
        // saved, and the transaction runs asynchronously rather than right away.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.image_grid_fragment, getContentFragment());
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void showLoadingView() {
        // Shows the overlay with empty text.
        showLoadingView("");
    }

    protected void showLoadingView(String text) {
        if (mLoadingViewHelper == null) {
            mLoadingViewHelper = new LoadingViewHelper();
        }
        mLoadingViewHelper.showLoadingView(getActivity(), text);
    }
}
