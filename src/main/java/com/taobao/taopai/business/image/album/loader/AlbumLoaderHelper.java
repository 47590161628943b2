/*
 * Connects the support LoaderManager to an album list. start registers a callback and initializes
 * loader LOADER_ID with this object as its callbacks. onCreateLoader picks a cursor loader by
 * platform level, and finished or reset cursors are forwarded to the registered callback cast to
 * AlbumPopupWindow. The activity is held only weakly, but its LoaderManager is fetched once in the
 * constructor, so the activity must be alive then. destroy removes the loader and drops the
 * callback, so start must run again before more results are delivered.
 */
package com.taobao.taopai.business.image.album.loader;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.album.view.AlbumPopupWindow;

import java.lang.ref.WeakReference;

public final class AlbumLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id shared by start and destroy; initLoader reuses a loader already registered under
     * this id instead of creating a new one.
     */
    public static final int LOADER_ID = 1;

    private WeakReference<FragmentActivity> mWeakActivity;

    private LoaderManager mLoaderManager;

    private LoaderCallback mLoaderCallback;

    private int mMediaType;

    public AlbumLoaderHelper(FragmentActivity activity, int mediaType) {
        this.mMediaType = mediaType;
        mWeakActivity = new WeakReference<>(activity);
        // The weak reference is dereferenced right after it is created, so the activity passed in
        // must be non-null.
        mLoaderManager = mWeakActivity.get().getSupportLoaderManager();
    }

    public final void destroy() {
        mLoaderManager.destroyLoader(LOADER_ID);
        mLoaderCallback = null;
    }

    @Override
    @NonNull
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String bucketId;
        // Defaults to the all-albums bucket when there are no arguments or no ALBUM parcelable;
        // start always passes null arguments, so this branch is the one it takes.
        if (args == null) {
            bucketId = MediaAlbums.All_BUCKET_ID;
        } else {
            MediaAlbums mediaAlbums = args.getParcelable("ALBUM");
            if (mediaAlbums == null) {
                bucketId = MediaAlbums.All_BUCKET_ID;
            }else {
                bucketId = mediaAlbums.getBucketId();
            }
        }
        // When both target and device SDK are 29 or higher, the loader for that level is built
        // without mMediaType; otherwise AlbumCursorLoader gets the media type given at
        // construction.
        if (AlbumUtils.isTargetSdkAbove29()) {
            return new AlbumCursorLoaderFor29(mWeakActivity.get());
        }
        return new AlbumCursorLoader(mWeakActivity.get(), mMediaType);
    }

    @Override
    public final void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

        // Skips delivery once the activity has been collected, so a cursor that arrives after the
        // screen is gone never reaches the popup.
        if (mWeakActivity.get() == null) {
            return;
        }
        ((AlbumPopupWindow) mLoaderCallback).onLoadFinished(data);
    }

    @Override
    public final void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        ((AlbumPopupWindow) mLoaderCallback).onLoaderReset();
    }

    public final void start(LoaderCallback loaderCallback) {
        mLoaderCallback = loaderCallback;
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public interface LoaderCallback {
    }
}
