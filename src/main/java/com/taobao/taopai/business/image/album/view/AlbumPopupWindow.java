/*
 * Shows the album list in an animated drop-down and fills an AlbumAdapter from a cursor loaded
 * through AlbumLoaderHelper. Loading starts each time the window is shown, and the loader is
 * destroyed in the popup's dismiss listener, so cursors arrive only while the window is open. The
 * helper calls back onLoadFinished and onLoaderReset, which swap cursors into the adapter. Item
 * clicks and the outer dismiss notification go to listeners set by the owner.
 */
package com.taobao.taopai.business.image.album.view;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.album.adapter.AlbumAdapter;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.album.loader.AlbumLoaderHelper;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.album.BaseAlbumPopupWindow;
import com.taobao.taopai2.helper.UISwitcher;

public final class AlbumPopupWindow extends BaseAlbumPopupWindow implements AlbumLoaderHelper.LoaderCallback {

    private AnimationPopupWindow mPopupWindow;

    private PopupWindow.OnDismissListener mOnDismissListener;

    private View mContentView;

    private AlbumAdapter mAlbumAdapter;

    private AlbumLoaderHelper mAlbumLoaderHelper;

    private ListView mListView;

    public AlbumPopupWindow(FragmentActivity activity, TaopaiParams taopaiParams) {
        mPopupWindow = new AnimationPopupWindow(activity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        mContentView = LayoutInflater.from(activity).inflate(R.layout.taopai_album_popup_window, null);
        mPopupWindow.setContentView(mContentView);
        mListView = mContentView.findViewById(R.id.list);
        // The list is black for the upgraded gallery UI and white otherwise.
        mContentView.findViewById(R.id.list).setBackgroundColor(OrangeUtil.isGalleryUIUpgrade() ? Color.BLACK : Color.WHITE);
        mAlbumAdapter = new AlbumAdapter(activity, taopaiParams, null , false);
        mListView.setAdapter(mAlbumAdapter);
        // Only the new UI honors the requested media type; the old UI always loads with type 1.
        int mediaType = UISwitcher.isNewUi(taopaiParams) ? AlbumUtils.getMediaType(taopaiParams) : 1;
        mAlbumLoaderHelper = new AlbumLoaderHelper(activity, mediaType);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(mContentView.getResources().getColor(R.color.taopai_white_70percent)));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Destroys the loader before notifying the outer listener, so the next showAsDropDown
        // makes initLoader create a new loader and load again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAlbumLoaderHelper.destroy();
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View view) {
        // This window is registered as the callback before the popup is shown, so results
        // delivered right after initLoader already reach the adapter.
        mAlbumLoaderHelper.start(this);
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    @Override
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public AlbumAdapter getAdapter(){
        return mAlbumAdapter;
    }

    public void onLoadFinished(Cursor data) {
        // A null cursor is ignored, leaving the previous list on screen.
        if(data != null){
            mAlbumAdapter.swapCursor(data);
        }
    }

    public void onLoaderReset() {
        // Detaches the cursor the loader is resetting so the adapter stops reading it.
        mAlbumAdapter.swapCursor(null);
    }

    @Override
    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
    }

    public void setLastSelectAlbum(MediaAlbums albums) {
        mAlbumAdapter.setSelectMediaAlbum(albums);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // The listener is stored instead of being given to the popup, because the popup's own
        // dismiss listener already destroys the loader and then forwards to this one.
        mOnDismissListener = listener;
    }


    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public Object getSelectBucket() {
        // Always null here; the chosen album is handed to the adapter through setLastSelectAlbum
        // instead.
        return null;
    }
}
