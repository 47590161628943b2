/*
 * ViewPager adapter for mixed images and videos. Pages are inflated from a layout and their holder
 * is stored as the view tag; destroyItem releases the holder's player and puts the view in a pool
 * that instantiateItem uses first. Video pages build a new player on each bind, covered by a
 * thumbnail: a tap on the thumbnail starts playback, and taps on the video pause or resume it and
 * notify the VideoPreviewListener. setPrimaryItem tracks the current page's holder so
 * stopVideoPlay can pause it, and destroy releases the pooled and current players.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.util.ScreenUtil;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBHighPerformanceDWInstance;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.util.Throwables;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.LinkedList;
import java.util.List;

public final class MediaPreviewAdapter
        extends
        PagerAdapter {

    private Context mContext;
    private List<MediaBean> mImages;

    /**
     * Receives taps on image pages; it is read at click time, so it can be set after pages exist.
     */
    View.OnClickListener mOnItemClickListener;
    private VideoPreviewListener mVideoPreviewListener;
    private ImageOptions mOptions;
    /**
     * Holder of the page last passed to setPrimaryItem; destroyItem does not clear it.
     */
    private ViewHolder mLastViewHolder;
    /**
     * Views removed by destroyItem, queued with offer and taken in the same order by poll.
     */
    private LinkedList viewPool = new LinkedList();

    public MediaPreviewAdapter(Context context, List<MediaBean> list) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholder();
        mOptions = new ImageOptions(builder);
        mContext = context;
        mImages = list;
    }

    public final void destroy() {
        // Pooled holders were already released in destroyItem; calling onDestroy again does
        // nothing because it clears mDWInstance.
        for (View o : (LinkedList<View>) viewPool) {
            if (o != null && o.getTag() instanceof ViewHolder) {
                ((ViewHolder) o.getTag()).onDestroy();
            }
        }
        viewPool.clear();
        if (mLastViewHolder != null) {
            mLastViewHolder.onDestroy();
        }
    }

    @Override
    public final void destroyItem( ViewGroup container , int position , Object object ) {
        View v = (View)object;
        // The player is released before the view is pooled, so a pooled view never carries a live
        // player.
        if(v.getTag() instanceof ViewHolder){
            ((ViewHolder)(v.getTag())).onDestroy();
        }
        container.removeView(v);
        viewPool.offer(v);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public int getItemPosition( Object object ) {
        // Returning POSITION_NONE rebuilds every page on notifyDataSetChanged, and the destroyed
        // views go back to the pool.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaBean media = mImages.get(position);
        View view ;
        ViewHolder holder ;
        // A pooled view comes with the holder already stored as its tag.
        if(viewPool.size() > 0){
            view = (View) viewPool.poll();
            holder = (ViewHolder) view.getTag();
        }else {
            view = LayoutInflater.from(mContext).inflate( R.layout.layout_gallery_media_item , null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Both branches set every visibility because a pooled view may last have shown the other
        // media type.
        if (media.isVideo()) {
            // 显示视频容器
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.videoPlayIcon.setVisibility(View.VISIBLE);
            holder.videoViewThumbnail.setVisibility(View.VISIBLE);

            // 处理视频
            holder.imageView.setVisibility(View.GONE);
            holder.bindVideoData(media);
        } else {
            // 显示图片容器
            holder.videoContainer.setVisibility(View.GONE);
            holder.videoPlayIcon.setVisibility(View.GONE);
            holder.videoViewThumbnail.setVisibility(View.GONE);

            holder.imageView.setVisibility(View.VISIBLE);
            // The click handler is installed on each bind and checks the listener only when
            // tapped.
            holder.imageView.setOnClickListener(v -> {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onClick(v);
                }
            });
            Throwables.display(holder.imageView, media, mOptions);
        }
        container.addView(view);
        return view;

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object can be null, for example when the adapter has no pages, and then the last
        // holder is kept.
        if(object == null){
            return;
        }
        View view = (View) object;
        mLastViewHolder = (ViewHolder) view.getTag();
    }

    /**
     * Only the current page's video is paused, and only if it is playing.
     */
    public void stopVideoPlay(){
        if(mLastViewHolder != null){
            mLastViewHolder.stopVideo();
        }
    }

    @Override
    public boolean isViewFromObject( View arg0 , Object arg1 ) {
        return arg0 == arg1;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnVideoPreviewListener( VideoPreviewListener listener) {
        mVideoPreviewListener = listener;
    }

    final class ViewHolder{
        FrameLayout videoContainer;
        ImageView imageView;
        ImageView videoViewThumbnail;
        View videoPlayIcon;
        public TBHighPerformanceDWInstance mDWInstance;

        ViewHolder(View view){
            imageView = view.findViewById( R.id.iv_gallery_photo );
            FrameLayout stubContainer = view.findViewById( R.id.fl_video_container );
            videoContainer = view.findViewById( R.id.gallery_video_container );
            videoPlayIcon = view.findViewById( R.id.iv_video_play_icon );
            videoViewThumbnail = view.findViewById( R.id.gallery_video_thumbnail );
        }

        public final void bindVideoData(MediaBean bean) {
            // mContext is cast to Activity, so this adapter must be built with an Activity context
            // when it shows videos.
            TBHighPerformanceDWInstance.TBBuilder builder = new TBHighPerformanceDWInstance.TBBuilder((Activity) mContext);
            builder.setVideoLoop(true);
            builder.setVideoAspectRatio( DWAspectRatio.DW_FIT_CENTER);
            builder.setDWInstanceType(DWInstanceType.VIDEO);
            builder.setBackgroundVideo(false);
            builder.setMute(false);
            builder.setVideoSource(bean.getPath());
            // The video container starts at full screen size; only its height may shrink below.
            final int width = ScreenUtil.getScreenWidth();
            int height = ScreenUtil.getScreenHeight();
            FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(width,height, Gravity.CENTER);
            // The do/while(false) block lets the break skip the height adjustment when the media
            // has no valid size.
            do {
                if (bean.getWidth() <= 0 || bean.getHeight() <= 0) {
                    break;
                }

                float widthHeightRa;
                // For rotations of 0 or 180 the ratio is height over width; for others the sides
                // swap. Example: a 1080x1920 video at rotation 0 gives 1920/1080 = 1.78.
                if (bean.getRotation() % 180 == 0) {
                    widthHeightRa = (float) ((float) bean.getHeight() / (float) bean.getWidth());
                } else {
                    widthHeightRa = (float) ((float) bean.getWidth() / (float) bean.getHeight());
                }

                //当前宽高比超过4:3的时候，调整容器高度
                if (widthHeightRa > (float) (4f / 3f)) {
                    if (height > width * widthHeightRa) {
                        height = (int) (width * widthHeightRa);
                        params.height= height;
                    }
                }
            } while (false);
            // The player gets the same size as the container layout params.
            builder.setWidth(width);
            builder.setHeight(height);
            builder.setVideoUrl(bean.getPath());
            builder.setLocalVideo(true);
            // A new player is created on every bind; removeAllViews drops any earlier player view
            // from the container.
            mDWInstance = builder.create();
            final View videoView = mDWInstance.getView();
            videoContainer.removeAllViews();
            videoContainer.addView(videoView, params);
            mDWInstance.setVideoLifecycleListener(new IDWVideoLifecycleListener() {
            });
            videoViewThumbnail.setVisibility(View.VISIBLE);
            videoViewThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDWInstance.start();
                    // the cover and the play icon give way to the playing video, whose taps pause it
                    videoViewThumbnail.setVisibility(View.GONE);
                    videoPlayIcon.setVisibility(View.GONE);
                }
            });
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inline comments give state 1 as playing and 2 as paused; other states
                    // ignore the tap.
                    switch (mDWInstance.getVideoState()) {
                        case 1:    //状态播放中
                            mDWInstance.pauseVideo();
                            videoPlayIcon.setVisibility(View.VISIBLE);
                            if (mVideoPreviewListener != null) {
                                mVideoPreviewListener.onStop();
                            }
                            break;
                        case 2:  //状态暂停中
                            mDWInstance.playVideo();
                            videoPlayIcon.setVisibility(View.GONE);
                            if (mVideoPreviewListener != null) {
                                mVideoPreviewListener.onStart();
                            }
                            break;
                        case 3:
                            break;
                        case 4:
                            break;
                        default:
                    }
                }
            });
            // The play icon and cover show again on each bind, so a rebound page always starts
            // paused behind its thumbnail.
            videoPlayIcon.setVisibility(View.VISIBLE);
            Throwables.display(videoViewThumbnail, bean, null);
        }

        /**
         * Pausing, destroying and clearing mDWInstance make repeated calls and a later stopVideo
         * do nothing.
         */
        public final void onDestroy() {
            if (mDWInstance!=null) {
                mDWInstance.pauseVideo();
                mDWInstance.destroy();
                mDWInstance = null;
            }
        }

        public final void stopVideo() {
            // The play icon is shown again so the paused state is visible, but the
            // VideoPreviewListener is not notified here.
            if(mDWInstance != null && mDWInstance.getVideoState() == 1){
                mDWInstance.pauseVideo();
                videoPlayIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Notified only when a tap on the video view pauses or resumes it.
     */
    public interface VideoPreviewListener {
        void onStop();

        void onStart();
    }
}
