/*
 * Hosts a media picker grid that shows local images and videos in four columns and passes pick,
 * unpick and click events on to the owning grid fragment. Construction creates the picker client
 * from the Activity context and sets its style, pick mode, interceptor and cell types. It loads
 * all media only if read permission is already granted. Otherwise the owner has to call loadData
 * later, and that call is also where the event listener gets registered. filterBucket swaps in a
 * single-bucket source. syncMediaPick and syncMediaUnpick push selection changes made elsewhere
 * back into the client.
 */
package com.taobao.taopai2.album.mediapick.content.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.taobao.android.mediapick.IMediaPickClient
import com.taobao.android.mediapick.IPickInterceptor
import com.taobao.android.mediapick.MediaPickClient
import com.taobao.android.mediapick.datasource.AllMediaDataSource
import com.taobao.android.mediapick.datasource.SimpleMediaDataSource
import com.taobao.android.mediapick.media.LocalMedia
import com.taobao.android.mediapick.media.Media
import com.taobao.android.mediapick.media.MediaBucket
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.common.model.TaopaiParams
import com.taobao.taopai.business.image.album.loader.AlbumUtils
import com.taobao.taopai.business.util.ScreenUtils
import com.taobao.taopai.business.util.TpPermissionUtil
import com.taobao.taopai2.album.IAlbumDataListener
import com.taobao.taopai2.album.bean.MediaBean
import com.taobao.taopai2.album.mediapick.MediaPickGridFragment
import com.taobao.taopai2.album.mediapick.content.BaseMediaPickView
import com.taobao.taopai2.album.mediapick.content.cell.TpImageCellView
import com.taobao.taopai2.album.mediapick.content.cell.TpVideoCellView
import com.taobao.taopai2.album.mediapick.delegate.IMediaPickAction

@SuppressLint("ViewConstructor")
open class MediaPickMultiView(context: Context,
                              /**
     * 用于回调选择的状态
     */
                              private var mPickAction: IMediaPickAction,
                              private val mParams: TaopaiParams?
) : BaseMediaPickView(context) {

    /**
     * Set during init, so it is ready before any public method can run.
     */
    private lateinit var mMediaPickClient: IMediaPickClient

    //数据加载完成回调
    private var mAlbumDataListener: IAlbumDataListener? = null

    init {
        initView()
    }

    private fun initView() {
        //初始化多选
        val mediaPickClient = MediaPickClient.create(context as Activity)
        mMediaPickClient = mediaPickClient
        val mediaPickClientView = mediaPickClient.view
        this.addView(mediaPickClientView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        //底部留白
        if(mediaPickClientView is RecyclerView){
            mediaPickClientView.clipToPadding = false
            // Bottom padding of a quarter of the screen width (for example, 270px on a 1080px
            // screen), together with clipToPadding set to false, lets the last row scroll up above
            // the bottom of the view.
            mediaPickClientView.setPadding(0, 0, 0, ScreenUtils.getScreenWidth(context) / 4)
        }

        //每行显示4列
        val uiSytle = IMediaPickClient.UISytle()
        uiSytle.columnCount = 4
        uiSytle.gapWidth = ScreenUtils.dpToPx(context, 1f)
        uiSytle.gapColor = Color.BLACK
        mediaPickClient.setUIStyle(uiSytle)

        //是否为可多选
        mediaPickClient.setPickMode(
            if (AlbumUtils.isSingeSelectImage(mParams)) IMediaPickClient.PickMode.SINGLE
            else IMediaPickClient.PickMode.MULTIP
        )

        //添加选中回调，主要判断哪些可以选中，哪些不行
        mediaPickClient.setPickInterceptor(IPickInterceptor {
            (mPickAction as MediaPickGridFragment).isIntercept(it as LocalMedia)
        })

        //注册cell视图
        mediaPickClient.registerCell(TpVideoCellView::class.java)
        mediaPickClient.registerCell(TpImageCellView::class.java)

        //读取数据
        if (TpPermissionUtil.isHadSdcardReadPermission(context)) {
            // Without permission, nothing is loaded and no listener is set until loadData is
            // called.
            loadData()
        }
    }


    /**
     * Replaces only the data source; the event listener from loadData stays in place. A bucketId
     * of -1 keeps the bucket's own type, while any other bucket is limited to the media type
     * configured in mParams.
     */
    fun filterBucket(bucket: MediaBucket) {
        //读取数据源
        mMediaPickClient.setDataSource(
            SimpleMediaDataSource(
                bucket,
                if (bucket.bucketId == -1) bucket.bucketType
                else AlbumUtils.getMediaPickSourceMediaType(mParams)
            )
        )
    }

    /**
     * 做一些数据回调
     */
    fun loadData() {
        val source = AllMediaDataSource(AlbumUtils.getMediaPickSourceMediaType(mParams))
        // The listener is read when loading finishes, not when the observer is added, so a
        // listener set after construction is still notified.
        source.addObsever {
            if (mAlbumDataListener != null) {
                mAlbumDataListener!!.onDataLoadFinish()
            }
        }

        //读取数据源
        mMediaPickClient.setDataSource(source)
        //监听选择
        mMediaPickClient.setListener(object : IMediaPickClient.EventListener {
            override fun onMediaPicked(media: Media, position: Int) {
                // Negative positions are not forwarded to the fragment, such as the -1 used by the
                // sync methods if it comes back through this path; unpicks below are forwarded
                // whatever their position.
                if (position >= 0) {
                    (mPickAction as MediaPickGridFragment).handleMediaPick(media as LocalMedia, position)
                }
            }

            override fun onMediaUnPicked(media: Media, position: Int) {
                (mPickAction as MediaPickGridFragment).handleMediaUnpick(media as LocalMedia, position)
            }

            override fun onMediaClicked(media: Media, position: Int) {
                (mPickAction as MediaPickGridFragment).handleMediaClick(position)
            }
        })
    }

    /**
     * Looks for the item to unpick in this order: the given media, then the bean's localMedia,
     * then the first picked LocalMedia whose path equals the bean's path. If none matches, nothing
     * changes, and if both arguments are null, the call only logs.
     */
    fun syncMediaUnpick(media: LocalMedia?, mMediaBean: MediaBean?) {
        if (media != null) {
            mMediaPickClient.unPickMedia(media, -1)
        } else if (mMediaBean == null) {
            TLog.loge("TpLog", "syncMediaUnpick is null")
            return
        } else {
            if (mMediaBean.localMedia != null) {
                mMediaPickClient.unPickMedia(mMediaBean.localMedia, -1)
            } else {
                val iterator: Iterator<*> = mMediaPickClient.pickedMediaList.iterator()
                while (true) {
                    if (!iterator.hasNext()) return
                    val obj = iterator.next()
                    if (obj !is LocalMedia) continue
                    if (TextUtils.equals(mMediaBean.path, obj.path)) {
                        mMediaPickClient.unPickMedia(obj, -1)
                        break
                    }
                }
            }
        }
    }

    fun getMediaPickClient(): IMediaPickClient {
        return mMediaPickClient
    }

    fun setAlbumDataListener(listener: IAlbumDataListener?) {
        mAlbumDataListener = listener
    }

    /**
     * 同步选中状态
     */
    fun syncMediaPick(media: LocalMedia) {
        // Position -1 marks a pick made from outside the grid rather than from a tapped cell.
        mMediaPickClient.pickMedia(media, -1)
    }
}
