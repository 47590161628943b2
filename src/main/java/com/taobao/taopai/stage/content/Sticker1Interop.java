/*
 * Compiles a StickerRes1 description into data ready for drawing. initialize walks each
 * sub-resource, sorts it into a face-part or overlay layer, and through addLayer writes per-frame
 * quads into a shared geometry buffer, per-frame records into an animation buffer, and one image
 * file per sprite sheet into imageList. Each layer gets a looping ValueAnimator whose texture and
 * vertex indices step from frame to frame with no interpolation. getOverlayLayout turns an
 * overlay's stored offsets into a transform for a given output size. initialize must run before
 * any getter, because the buffers and lists are only created there.
 */
package com.taobao.taopai.stage.content;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.opengl.Matrix;

import com.taobao.taopai.business.beautysticker.json.FrameInfo1;
import com.taobao.taopai.business.beautysticker.json.RectObject;
import com.taobao.taopai.business.beautysticker.json.SpriteSheet1;
import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.beautysticker.json.StickerSubRes1;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * 此类用于编译和管理贴纸动画信息
 */
public final class Sticker1Interop {
    /**
     * Keys under which each layer's animator exposes the current image index and the index of the
     * frame's first vertex.
     */
    public static final String PATH_TEXTURE_INDEX = "textureIndex";
    public static final String PATH_VERTEX_INDEX = "vertexIndex";
    private final StickerRes1 stickerRes;
    private final File stickerDirectory;
    /**
     * Shared by every layer: face-part vertices take 6 floats (24 bytes) and overlay vertices 4
     * floats (16 bytes), so addLayer re-aligns the position before each sprite sheet.
     */
    private ByteBuffer geometry;
    /**
     * Gets one 16-byte record per frame: start time, texture index, vertex index and vertex count.
     */
    private ByteBuffer animation;
    private ArrayList<StickerLayer1> facePartList;
    private ArrayList<StickerLayer1> overlayList;
    /**
     * A file's position in this list is the textureIndex stored in keyframes and animation
     * records.
     */
    private ArrayList<File> imageList;
    private final float[] model = new float[16];
    private final float[] projection = new float[16];

    public Sticker1Interop(final StickerRes1 stickerRes, final File stickerDirectory) {
        this.stickerRes = stickerRes;
        this.stickerDirectory = stickerDirectory;
    }

    /**
     * The type argument is written into every face-part vertex, and overlay selects the 4-float
     * vertex layout without it. Needs at least one sprite sheet with a frame, and a dataList entry
     * for each sprite sheet.
     */
    private StickerLayer1 addLayer(final StickerSubRes1 stickerSubRes, int type, boolean overlay) {
        // 创建 图层 出来
        final StickerLayer1 layer = new StickerLayer1();
        float duration = 0;
        // 获取 图层的 自定义 坐标
        final int animationStartIndex = animation.position();
        layer.scale = stickerSubRes.scale;
        layer.action = stickerSubRes.actionI;
        // Slots 0–3 come from the default, 1v1, 3v4 and 16v9 offsets; getOverlayLayout reads one
        // slot chosen by the aspect ratio.
        setLayerOffset(layer, 0, stickerSubRes.offset);
        setLayerOffset(layer, 1, stickerSubRes.mode1v1Offset);
        setLayerOffset(layer, 2, stickerSubRes.mode3v4Offset);
        setLayerOffset(layer, 3, stickerSubRes.mode16v9Offset);
        // 贴纸的第一个图像的 矩形 做 底图的尺寸
        final RectObject first = stickerSubRes.spriteSheetList[0].frames[0].frame;
        layer.width = first.w;
        layer.height = first.h;
        final int vertexComponentCount = overlay ? 4 : 6;
        final int vertexStride = vertexComponentCount * 4;
        // The total is used to turn each frame's start time into a keyframe fraction between 0 and
        // 1.
        for (final SpriteSheet1 spriteSheet : stickerSubRes.spriteSheetList) {
            for (final FrameInfo1 frame : spriteSheet.frames) {
                duration += frame.duration;
            }
        }
        final ArrayList<Keyframe> textureKeyframeList = new ArrayList<>();
        final ArrayList<Keyframe> vertexKeyframeList = new ArrayList<>();
        float startTime = 0;
        for (int i = 0; i < stickerSubRes.spriteSheetList.length; ++i) {
            final SpriteSheet1 spriteSheet = stickerSubRes.spriteSheetList[i];
            final int width = spriteSheet.meta.size.w;
            final int height = spriteSheet.meta.size.h;
            float offsetX = 0f;
            float offsetY = 0f;
            // Only face parts bake the default offset into vertex positions; overlays are placed
            // later through getOverlayLayout.
            if (!overlay) {
                if (stickerSubRes.offset != null) {
                    offsetX = stickerSubRes.offset[0];
                    offsetY = stickerSubRes.offset[1];
                }
            }
            final float scale = stickerSubRes.scale;
            // Rounds up to a multiple of the stride so that position/stride is an exact vertex
            // index; e.g. position 40 left by an overlay with stride 24 gives (40+23)/24*24 = 48.
            final int vertexPosition = (geometry.position() + vertexStride - 1) / vertexStride * vertexStride;
            geometry.position(vertexPosition);
            // The index is the list size before the add, so it matches this file's place in
            // getImageList.
            final int textureIndex = imageList.size();
            final String name = stickerSubRes.dataList[i];
            imageList.add(new File(stickerDirectory, name));
            for (final FrameInfo1 frame : spriteSheet.frames) {
                final float time;
                // Example: durations 0.1, 0.1 and 0.2 give a total of 0.4 and fractions 0, 0.25
                // and 0.5; a zero total puts every frame at 0.
                if (duration > 0.0f) {
                    time = startTime / duration;
                } else {
                    time = 0.0f;
                }
                // The quad starts at this vertex and fills it and the next three.
                final int vertexIndex = geometry.position() / vertexStride;
                final Keyframe t = Keyframe.ofInt(time, textureIndex);
                final Keyframe v = Keyframe.ofInt(time, vertexIndex);
                textureKeyframeList.add(t);
                vertexKeyframeList.add(v);
                // Once the 1 MiB buffer is full, put calls here or on geometry throw
                // BufferOverflowException.
                animation.putFloat(startTime);
                animation.putInt(textureIndex);
                animation.putInt(vertexIndex);
                // 每个 几何图形有 四个顶点
                animation.putInt(4); // vertex-count
                startTime += frame.duration;
                {
                    // Writes vertices top-left, top-right, bottom-left, bottom-right, which forms
                    // two triangles when drawn as a strip.
                    final ByteBuffer buffer = geometry;
                    final int cropX = frame.frame.x;
                    final int cropY = frame.frame.y;
                    final int w = frame.frame.w;
                    final int h = frame.frame.h;
                    // The quad is 2*scale wide and 2*factor tall, which keeps the crop's aspect;
                    // e.g. w 200, h 100 and scale 0.5 give x ±0.5 and y ±0.25 when the offsets are
                    // 0.
                    final float factor = h * scale / w;
                    final float xl = (offsetX * 2.0f - 1.0f) * scale;
                    final float xr = (offsetX * 2.0f + 1.0f) * scale;
                    // Y offsets are negated, so a positive offsetY lowers both edges; xd is the
                    // top edge and xu the bottom edge.
                    final float xu = (offsetY * -2.0f - 1.0f) * factor;
                    final float xd = (offsetY * -2.0f + 1.0f) * factor;
                    // The crop is normalised by the sheet size; e.g. x 256 and w 128 on a 512-wide
                    // sheet give u from 0.5 to 0.75.
                    final float ul = cropX / (float) width;
                    final float ur = (cropX + w) / (float) width;
                    final float vu = cropY / (float) height;
                    final float vd = (cropY + h) / (float) height;
                    // add top-left vertex
                    buffer.putFloat(xl); // x
                    buffer.putFloat(xd); // y
                    buffer.putFloat(ul); // u
                    buffer.putFloat(vu); // v
                    // Leaving these two floats out for overlays is what keeps overlay vertices at
                    // the 16-byte stride.
                    if (!overlay) {
                        buffer.putFloat((float) type);
                        buffer.putFloat(1.0f);
                    }
                    // add top-right vertex
                    buffer.putFloat(xr);
                    buffer.putFloat(xd);
                    buffer.putFloat(ur);
                    buffer.putFloat(vu);
                    if (!overlay) {
                        buffer.putFloat((float) type);
                        buffer.putFloat(1.0f);
                    }
                    // add bottom-left vertex
                    buffer.putFloat(xl);
                    buffer.putFloat(xu);
                    buffer.putFloat(ul);
                    buffer.putFloat(vd);
                    if (!overlay) {
                        buffer.putFloat((float) type);
                        buffer.putFloat(1.0f);
                    }
                    // add bottom-right vertex
                    buffer.putFloat(xr);
                    buffer.putFloat(xu);
                    buffer.putFloat(ur);
                    buffer.putFloat(vd);
                    if (!overlay) {
                        buffer.putFloat((float) type);
                        buffer.putFloat(1.0f);
                    }
                }
            }
        }
        // A copy of the last keyframe at fraction 1 makes the final frame hold until the loop
        // ends.
        fixLast(textureKeyframeList);
        fixLast(vertexKeyframeList);
        final PropertyValuesHolder textureProperty = PropertyValuesHolder.ofKeyframe(PATH_TEXTURE_INDEX, textureKeyframeList.toArray(new Keyframe[0]));
        // 不插值，保持起始关键帧的值
        textureProperty.setEvaluator((fraction, startValue, endValue) -> startValue);
        final PropertyValuesHolder vertexProperty = PropertyValuesHolder.ofKeyframe(PATH_VERTEX_INDEX, vertexKeyframeList.toArray(new Keyframe[0]));
        // 不插值，保持起始关键帧的值
        vertexProperty.setEvaluator((fraction, startValue, endValue) -> startValue);
        final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(textureProperty, vertexProperty);
        // Frame durations are treated as seconds; a total of 0.4 gives a 400 ms loop that restarts
        // forever.
        animator.setDuration((long) (duration * 1000.0f));
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        layer.animator = animator;
        return layer;
    }

    /**
     * Needs a non-empty list, which addLayer provides as long as the sub-resource has at least one
     * frame.
     */
    private void fixLast(final ArrayList<Keyframe> keyframeList) {
        final Keyframe last = keyframeList.get(keyframeList.size() - 1);
        final float fraction = last.getFraction();
        if (fraction < 1.0f) {
            final Keyframe clone = last.clone();
            clone.setFraction(1.0f);
            keyframeList.add(clone);
        }
    }

    private static void setLayerOffset(StickerLayer1 layer, int index, float[] offset) {
        // An offset that is null or does not have exactly two values leaves the slot pair at 0.
        if (null != offset && offset.length == 2) {
            final float x = offset[0];
            final float y = offset[1];
            layer.offsetData[(index * 2) + 0] = x;
            layer.offsetData[(index * 2) + 1] = y;
        }
    }

    /**
     * Writes mat = projection * model for the overlay at the given index. Ratios above 2, above
     * 25/18 up to 3/2, or at most 0.225, including height 0, pick modes outside 0–3 and leave mat
     * untouched.
     */
    public final void getOverlayLayout(final int layer, final int width, final int height, final float[] mat) {
        final StickerLayer1 overlay = overlayList.get(layer);
        // A positive width with height 0 gives infinity and so mode 32; 0/0 gives NaN, which fails
        // every test and ends at mode 4.
        final float ratio = ((float) width) / ((float) height);
        final int mode;
        // Bands that are used: (1.5, 2] reads slot 1, (1, 25/18] reads slot 2, and (0.225, 1]
        // reads slot 0; no band picks 3.
        if (ratio > 2.0f) {
            mode = 32;
        } else if (ratio > (3.0f / 2.0f)) {
            mode = 1;
        } else if (ratio > (25.0f / 18.0f)) {
            mode = 8;
        } else if (ratio > 1.0f) {
            mode = 2;
        } else if (ratio > 0.225f) {
            mode = 0;
        } else {
            mode = 4;
        }
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                final float centerXOffsetDivVideoWidth = overlay.offsetData[(mode * 2) + 0];
                final float bottomYOffsetDivVideoHeight = overlay.offsetData[(mode * 2) + 1];
                final float widthRatio = width;
                final float heightRatio = height;
                // The layer's height in the width-based units where the layer is 2*scale wide.
                final float videoHeightMulLayerHeight = ((float) overlay.height) / ((float) overlay.width) * (2.0f * overlay.scale);
                // 全部按照 width 为 标准
                final float leftOffsetMulVideoWidth = 2.0f * overlay.scale * centerXOffsetDivVideoWidth;
                final float topOffsetMulVideoHeight = bottomYOffsetDivVideoHeight * videoHeightMulLayerHeight;

                // 图层中心在视频纹理中的纵坐标
                final float y = (heightRatio / widthRatio) - videoHeightMulLayerHeight / 2.0f - topOffsetMulVideoHeight;

                Matrix.setIdentityM(model, 0);
                Matrix.translateM(model, 0,
                        leftOffsetMulVideoWidth + (overlay.scale - 1.0f), // (-1.0f, +1.0f)
                        y, // (-ratio, +ratio)
                        0.0f);
                // Maps x in [-1, 1] and y in ±height/width to clip space, so units match the
                // width-based layer size.
                Matrix.orthoM(projection, 0,
                        -1.0f, +1.0f,
                        -heightRatio / widthRatio, +heightRatio / widthRatio,
                        +1.0f, -1.0f);
                Matrix.multiplyMM(mat, 0, projection, 0, model, 0);
                // mat = projection * model
                break;
            default:
                break;
        }
    }

    public final void initialize() {
        // Geometry is a heap buffer and animation a direct one, both 1 MiB in native byte order.
        geometry = ByteBuffer.allocate(1024 * 1024);
        geometry.order(ByteOrder.nativeOrder());
        animation = ByteBuffer.allocateDirect(1024 * 1024);
        animation.order(ByteOrder.nativeOrder());
        imageList = new ArrayList<>();
        facePartList = new ArrayList<>();
        overlayList = new ArrayList<>();
        // typeI 0–6 become face parts that carry their type in each vertex; 16 and 17 become
        // overlays; other values use no buffer space.
        for (final StickerSubRes1 layer : stickerRes.res) {
            switch (layer.typeI) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    facePartList.add(addLayer(layer, layer.typeI, false));
                    break;
                case 16: // overlay:
                case 17:
                    overlayList.add(addLayer(layer, -1, true));
                    break;
                default:
                    break;
            }
        }
        // Rewind sets the position to 0 but leaves the limit at capacity, so readers see the whole
        // 1 MiB and not just the written bytes.
        geometry.rewind();
        animation.rewind();
    }

    public final StickerLayer1 getFacePartLayer(int index) {
        return facePartList.get(index);
    }

    public final int getFacePartLayerCount() {
        return facePartList.size();
    }

    /**
     * Returns the live buffer, so a reader that moves its position changes it for later readers.
     */
    public final ByteBuffer getGeometryData() {
        return geometry;
    }

    /**
     * Builds a new array on each call, indexed by textureIndex.
     */
    public final File[] getImageList() {
        return imageList.toArray(new File[0]);
    }

    public final StickerLayer1 getOverlayLayer(int index) {
        return overlayList.get(index);
    }

    public final int getOverlayLayerCount() {
        return overlayList.size();
    }
}
