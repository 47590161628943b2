/*
 * Backs the album picker list from a cursor, one album per row. newView inflates the old or new
 * layout depending on UISwitcher.isNewUi, and bindView fills in the name, item count and cover
 * image, plus the selected-album arrow in the new UI. Cover loads use ImageOptions sized once by
 * TpAlbumImageLoader.getMediaCoverMaxWidthHeight. setSelectMediaAlbum moves the arrow by storing
 * the chosen album and rebinding.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.TpAlbumImageLoader;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai2.helper.UISwitcher;

public class AlbumAdapter extends CursorAdapter {

    private TaopaiParams mParams;
    private Context mContext;
    private ImageOptions mOptions;
    /**
     * Null until setSelectMediaAlbum is called; while it is null, the all-media bucket is shown as
     * selected.
     */
    private MediaAlbums mLastSelectAlbum;

    public AlbumAdapter(Context context, TaopaiParams params, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        // Must be set before initImageLoadOptions, which reads mContext to measure the cover size.
        this.mContext = context;
        this.mParams = params;
        initImageLoadOptions();
    }

    /**
     * 初始化相册页加载图片的options
     */
    private void initImageLoadOptions() {
        int size = TpAlbumImageLoader.getMediaCoverMaxWidthHeight(mContext);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.asThembnail();
        // Square request at the grid cell size, which is capped at 300 pixels.
        builder.override(size, size);
        mOptions = new ImageOptions(builder);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Rebuilt from the cursor's current row on each bind, because row views are recycled.
        MediaAlbums albums = MediaAlbums.valueOf(cursor);

        TextView textView = (TextView) view.findViewById(R.id.album_display_name);
        textView.setText(albums.getBucketDisplayName(mContext));

        TextView totalView = (TextView) view.findViewById(R.id.album_total);
        // The new UI shows the bare count; the old UI formats it into a localized string.
        totalView.setText(UISwitcher.isNewUi(mParams) ? String.valueOf(albums.getCount()) :
                String.format(mContext.getString(R.string.taopai_pissarro_album_total), albums.getCount()));

        ImageView albumCover = (ImageView) view.findViewById(R.id.album_cover);
        albumCover.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (albumCover instanceof RoundedImageView) {
            RoundedImageView cover = (RoundedImageView) albumCover;
            // The 3 dp corners are applied only when the layout uses a RoundedImageView.
            cover.setCornerRadius(ScreenUtils.dpToPx(mContext, 3.0F));
        }

        //targetSdk 29以上使用uri加载
        if (AlbumUtils.isTargetSdkAbove29()) {
            Uri uri = albums.getUri();
            ImageSupport.setImageUri(albumCover, uri);
        } else {
            String coverPath = albums.getCoverPath();
            // Only paths with a listed image extension load as images with the sized options; any
            // other cover, such as a video file, loads the video thumbnail for the album id.
            if (!TextUtils.isEmpty(coverPath)
                    && (coverPath.endsWith(".png") || coverPath.endsWith(".jpg") || coverPath.endsWith(".gif")
                    || coverPath.endsWith(".bmp") || coverPath.endsWith(".jpeg") || coverPath.endsWith(".webp"))) {
                ImageSupport.setImageUrl(albumCover, coverPath, mOptions);
            } else {
                ImageSupport.setImageUri(albumCover, ImageSupport.getVideoThumbnailUri(albums.getId()));
            }
        }

        // The arrow view is looked up only in the new UI, which matches the layout that newView
        // picks.
        if (UISwitcher.isNewUi(mParams)) {
            if (mLastSelectAlbum == null) {
                //默认选择全部
                View arrowView = view.findViewById(R.id.album_arrow_selected);
                arrowView.setVisibility(TextUtils.equals(albums.getBucketId(), MediaAlbums.All_BUCKET_ID) ? View.VISIBLE : View.GONE);
            } else {
                //比较id
                View arrowView = view.findViewById(R.id.album_arrow_selected);
                // Compared by id, so a MediaAlbums built from a different cursor row object still
                // matches.
                arrowView.setVisibility(albums.getId() == mLastSelectAlbum.getId() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater infalInflater = LayoutInflater.from(context);

        int res = UISwitcher.isNewUi(mParams) ? R.layout.taopai_album_item_message_version : R.layout.taopai_album_item;
        View view = infalInflater.inflate(res, viewGroup, false);

        return view;
    }


    public void setSelectMediaAlbum(MediaAlbums albums) {
        mLastSelectAlbum = albums;
        // Rebinds the visible rows so the arrow moves to the new album at once.
        notifyDataSetChanged();
    }
}
