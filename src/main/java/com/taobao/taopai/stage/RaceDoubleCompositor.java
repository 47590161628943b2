/*
 * Draws a side-by-side duet frame with the race engine: the effect-processed source image shifted
 * left, a played-back video shifted right, over a black background. onSetSecondSource must supply
 * the video image host and surface before onRaceInit, which builds the three layout nodes and
 * attaches the player surface. Each renderRace call runs two passes: first every other scene child
 * renders into an intermediate texture, then only the three layout nodes render to the output
 * surface and texture output. doRelease stops and frees the player after the base release.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import com.taobao.android.librace.RaceNode;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.stage.play.TpRecordPlayer;
import com.taobao.taopai.stage.play.TpRecordPlayerImpl;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;

import java.util.ArrayList;

public final class RaceDoubleCompositor extends LegacyCompositorRaceImpl {

    /**
     * Shows mTempTex, the result of the effects-only pass, at half scale with x offset -0.5.
     */
    private RaceNode mEngineNode;
    /**
     * Shows the second-source video texture at x offset +0.5; its scale follows the video's aspect
     * ratio.
     */
    private RaceNode mVideoNode;
    /**
     * Full-surface black background at z-order 0; stays null when no texture name could be
     * generated.
     */
    private RaceNode mBgNode;

    private DeviceImageHost mVideoHost;

    /**
     * Surface-sized 2D texture: the output target of the effects-only pass and the input of
     * mEngineNode in the second pass.
     */
    private Texture mTempTex;
    private TpRecordPlayerImpl mVideoPlayer;

    /**
     * Surface given by onSetSecondSource; handed to the player only in onRaceInit.
     */
    private Surface mVideoPlayerSurface;

    public RaceDoubleCompositor(Context context, 
    							RenderFromType fromType,
                                SessionClient session, 
                                DefaultCommandQueue commandQueue,
                                DefaultTypefaceResolver typefaceResolver,
                                int effectViewZorder,
                                CompositorStatistics stat, 
                                CompositorTrackerImpl trackerImpl,
                                OutputDataType outputDataType) {
        super(context, 
        	  fromType, 
        	  session, 
        	  commandQueue, 
        	  effectViewZorder,
              stat, 
              trackerImpl,
              outputDataType);
        
        // The player exists from construction but gets its output surface only once onRaceInit
        // runs.
        mVideoPlayer = new TpRecordPlayerImpl(context);
    }

    @Override
    protected final void doRelease() {
    	super.doRelease();
    	mVideoPlayer.pause();
    	mVideoPlayer.release();
    }
    
    /**
     * Needs a current GL context and mVideoHost already set by onSetSecondSource, since the video
     * node reads its texture id.
     */
    private void defaultInitNode() {
        int externalTextureId = sourceImage.acquireImage().get().id;
        mediaChainEngine.setInputTexture(externalTextureId, surfaceWidth, surfaceHeight, true);
        // Linear filtering and edge clamping keep the half-scale draw of this texture smooth and
        // stop sampling from wrapping around the borders.
        mTempTex = GlUtil.createTexture2D(surfaceWidth, surfaceHeight);
        GLES20.glTexParameterf(mTempTex.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(mTempTex.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(mTempTex.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(mTempTex.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // All three nodes become children of the scene's first child, the same parent whose
        // children setPass walks.
        RaceNode root = mediaChainEngine.getScene().getFirstChild();
        mEngineNode = root.createChild();
        mEngineNode.setInputTexture(mTempTex.id, surfaceWidth, surfaceHeight, false);
        // Both split-screen nodes share the duet z-order from TpSdkOrangeHelper; the background
        // uses 0.
        mEngineNode.setZorder(TpSdkOrangeHelper.getRaceDuetViewZorder());
        mEngineNode.setScale(0.5f,0.5f);
        mEngineNode.setPosition(-0.5f,0);

        mVideoNode = root.createChild();
        mVideoNode.setInputTexture(mVideoHost.acquireImage().get().id, surfaceWidth, surfaceHeight, true);
        mVideoNode.setZorder(TpSdkOrangeHelper.getRaceDuetViewZorder());
        mVideoNode.setPosition(0.5f,0);

        // bgTex stays 0 if the bitmap is already recycled or glGenTextures returns no name, and
        // then no background node is created.
        int bgTex = 0;
        // A surface-sized bitmap cleared to opaque black is uploaded once and recycled right after
        // upload, since texImage2D has copied its pixels into GL.
        Bitmap bgBitmap = Bitmap.createBitmap(surfaceWidth,surfaceHeight, Bitmap.Config.ARGB_8888 );
        bgBitmap.eraseColor(Color.BLACK);
        if (!bgBitmap.isRecycled()) {
            int[] textureObjects = new int[1];
            GLES20.glGenTextures(1, textureObjects, 0);
            if (textureObjects[0] != 0) {
                // 操作纹理之前执行绑定纹理操作，以下的操作都是针对此纹理对象进行的
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureObjects[0]);
                // 设置环绕和过滤方式
                // S (U) 方向上
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
                // T (V) 方向上
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
                // 设置缩小过滤为线性插值
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                // 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // 加载 bitmap 到纹理中
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bgBitmap, 0);
                bgBitmap.recycle();
                // 生成 Mip 贴图
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                // 调用 glBindTexture 时传入 0，可以取消任何纹理绑定
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                bgTex = textureObjects[0];
            }

        }
        if (bgTex != 0) {
            mBgNode = root.createChild();
            mBgNode.setInputTexture(bgTex, surfaceWidth, surfaceHeight, false);
            mBgNode.setZorder(0);
        }

        // If the player does not know its size yet, the video node gets a plain half scale and the
        // fitted scale is applied from onPrepared; otherwise it is applied at once.
        int videoHeight = mVideoPlayer.getVideoHeight();
        int videoWidth = mVideoPlayer.getVideoWidth();
        if (videoHeight <=0 || videoWidth <= 0){
            mVideoNode.setScale(0.5f,0.5f);
            mVideoPlayer.addPlayListener(new TpRecordPlayer.IPlayListener() {
                @Override
                public void onPrepared() {
                    setVideoScale();
                }

                @Override
                public void onFinish() {

                }
            });
        }else {
            setVideoScale();
        }

    }

    /**
     * isOnlyEffect true shows and activates every scene child except the three split-screen nodes
     * and hides those three; false does the opposite. The colour buffer is then cleared to
     * transparent black.
     */
    private void setPass(boolean isOnlyEffect) {

        ArrayList<RaceNode> children = (ArrayList<RaceNode>) (ArrayList) mediaChainEngine.getScene().getFirstChild().getChildren();
        for (RaceNode child : children) {
            if (child.getHandle() != mEngineNode.getHandle() && child.getHandle() != mVideoNode.getHandle()
                    && child.getHandle() != mBgNode.getHandle()) {
                child.setVisiable(isOnlyEffect);
                child.setActive(isOnlyEffect);
            } else {
                child.setVisiable(!isOnlyEffect);
                child.setActive(!isOnlyEffect);
            }
        }
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    }

    @Override
    protected final void onRaceInit() {

        // Without an engine no nodes are built and the player gets no surface.
        if (mediaChainEngine == null) {
            return;
        }

        defaultInitNode();

        // The surface is attached only after the nodes exist; if no second source was set, the
        // player gets none.
        if (null != mVideoPlayerSurface) {
            mVideoPlayer.setSurface(mVideoPlayerSurface);
        }
    }

    @Override
    protected final void onSetSecondSource(DeviceImageHost host, Surface surface) {
        mVideoHost = host;
        mVideoPlayerSurface = surface;
    }

    /**
     * Fits the video inside a half-size box keeping its aspect ratio against the surface's.
     * Example: surface 720x1280 (ratio 1.778), video 1280x720 (ratio 0.5625): the video is
     * relatively wider, so scaleWidth 0.5 and scaleHeight 0.5625*0.5/1.778 ≈ 0.158. A video of
     * ratio 2.0 instead gets scaleHeight 0.5 and scaleWidth 1.778*0.5/2.0 ≈ 0.444. Unknown sizes
     * leave 0.5 on both axes.
     */
    private void setVideoScale(){

        int videoHeight = mVideoPlayer.getVideoHeight();
        int videoWidth = mVideoPlayer.getVideoWidth();
        float scaleWidth = 0.5f;
        float scaleHeight = 0.5f;
        if (videoHeight >0 && videoWidth >0 && surfaceWidth >0){
            float videoRatio = videoHeight *1.0f/ videoWidth;
            float surfaceRatio = surfaceHeight *1.0f/ surfaceWidth;
            if (videoRatio <= surfaceRatio) {
                scaleWidth = 0.5f;
                scaleHeight = videoRatio * 0.5f / surfaceRatio;
            }else {
                scaleHeight = 0.5f;
                scaleWidth = surfaceRatio * 0.5f / videoRatio;
            }
        }
        if (null != mVideoNode) {
            mVideoNode.setScale(scaleWidth, scaleHeight);
        }
    }

    @Override
    protected final void renderRace(){

        if (mediaChainEngine == null) {
            return;
        }
        // outTimestamp is read as seconds and turned into nanoseconds; e.g. 1.5 gives 1 500 000
        // 000, and the engine pts is that divided by 1 000 000, i.e. 1500 milliseconds.
        ScheduleData data = scheduleData;
		long timestamp = (long) (data.outTimestamp * 1000000000.0f);

        // Makes the first render output current before any engine GL work in this frame.
        commandQueue.setCurrentSurface(mRenderOutputs[0]);
        mediaChainEngine.setCurrentPts(timestamp / 1000000);

        // 1. 设置美颜数据
        checkAndSetBeautyData();
        // 2. 设置滤镜数据
        checkAndSetFilterRes();
        // 3. 设置塑形数据
        checkAndSetShapeData();
        // 4. 设置挂件数据
        checkAndSetStickerRes();


        // Pass one: only the non-layout children draw, from the source image into mTempTex.
        setPass(true);

        // 3. 特效渲染（只渲染特效）
        mediaChainEngine.removeOutTexture();
        mediaChainEngine.resetAllGLState();
        mediaChainEngine.updateOutTexture(mTempTex.id, surfaceWidth, surfaceHeight);
        mediaChainEngine.renderTexture(sourceImage.matrix);
        // Pass two: only the layout and background nodes draw, so mEngineNode samples the fresh
        // effect result in mTempTex.
        setPass(false);



        // 1. 同步数据
        mediaChainEngine.removeOutTexture();
        // The target for the second pass comes from the base class, taken after mTempTex has been
        // detached from the engine.
        AtomicRefCounted<Texture> outputImage = getOutputTexture();

        // 2. 渲染内核
        mediaChainEngine.resetAllGLState();
        mediaChainEngine.renderTexture(sourceImage.matrix);

        // 4. 输出数据
        GLES20.glFinish();
        // The glFinish above waits for all GL work, so the frame is complete before it is
        // committed or handed on as a texture.
        if (mRenderOutputs[0] != null) {
            mRenderOutputs[0].setTimestamp(timestamp);
            commandQueue.commit(mRenderOutputs[0]);
        }

        // Texture consumers get the same nanosecond timestamp as the surface output.
        if (null != textureOutput) {
            textureOutput.write(commandQueue, outputImage, timestamp);
        }

    }
}
