/*
 * Draws the overlay layers of a sticker with blending, each as a textured quad taken from shared
 * vertex data. setSticker builds a Sticker1Interop from the resource, writes a 128-byte uniform
 * block per overlay layer (layout matrix plus identity image matrix), uploads the geometry and
 * loads one texture per image file. doCreate must run with a current GL context before setSticker
 * or doDraw, and setFaceDisplayMatrix should come before setSticker since layouts use the stored
 * size. doDraw takes each layer's start vertex and texture from its animator at the time given by
 * setCurrentTime; close frees textures and the vertex buffer.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.opengl.ArrayBuffer;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBinding;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.stage.content.Sticker1Interop;
import com.taobao.taopai.stage.content.StickerLayer1;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.logging.Log;

import java.io.Closeable;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Renders the face mask animation
 */
public final class StickerDisplayLayer implements Closeable
{
	static final class PartState {
		public PartState(StickerLayer1 partLayer) {
			int action = partLayer.action;
		}
	}

	private final AssetManager assets;
	private BufferFactory factory;
	private Sticker1Interop interop;

	private ArrayBuffer arrayBuffer;
	private Texture[] textureList;

	private final ArrayList<PartState> partState = new ArrayList<>();

	private Pipeline pipeline;
	/**
	 * Overlay pipeline; its binding holds the uniform buffer that setSticker fills and doDraw
	 * indexes per layer.
	 */
	private Pipeline imagePipeline;
	private PipelineBinding imagePipelineBinding;

	private int width;
	private int height;

	/**
	 * view and perspective projection matrices
	 */
	private final float[] lookAt = new float[16];
	private final float[] proj = new float[16];
	/**
	 * Filled by setFaceDisplayMatrix as proj × lookAt.
	 */
	private final float[] mvp = new float[16];

	/**
	 * customize the display
	 */
	private final ByteBuffer display = ByteBuffer.allocateDirect(64);
	/**
	 * Display transform that scales by 1.1 and flips vertically about the view centre; copied into
	 * display by setFaceDisplayMatrix.
	 */
	private final float[] displayData = new float[16];

	/**
	 * Room for one 4x4 float matrix: 16 floats of 4 bytes.
	 */
	private final ByteBuffer imageModel = ByteBuffer.allocateDirect(16 * 4);
	/**
	 * Reused in setSticker first for the identity image matrix, then for each layer's layout
	 * matrix.
	 */
	private final float[] scratchpad0 = new float[16];

	private long currentTime;

	public StickerDisplayLayer(AssetManager assets, BitmapLoader loader) {
		this.assets = assets;
		this.factory = new BufferFactory(null, loader);
	}

	@Override
	public final void close() {
		// Clearing the sticker data closes all textures; any failure there is swallowed so the
		// vertex buffer is still closed.
		try
		{
			/** release textureList */
			this.doSetStickerData(null, null);
		}
		catch (Exception ex)
		{
		}

		if (null != arrayBuffer) {
			arrayBuffer.close();
			arrayBuffer = null;
		}
	}

	/**
	 * Old textures are closed first. Null vboData keeps the current vertex buffer; otherwise the
	 * data is re-uploaded into the existing buffer or a new one is created. Null fileList leaves
	 * textureList null.
	 */
	private void doSetStickerData(java.nio.ByteBuffer vboData, File[] fileList) throws Exception
	{
		if (null != textureList)
		{
			for (Texture texture: textureList)
			{
				texture.close();
			}
			textureList = null;
		}

		if (null != vboData) {
			if (null != arrayBuffer) {
				// Only the bytes between the buffer's position and limit are uploaded.
				int dataSize = vboData.remaining();
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.id);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, dataSize, vboData, GLES20.GL_DYNAMIC_DRAW);
			}
			else {
				this.arrayBuffer = factory.doCreateArrayBuffer(vboData);
			}
		}

		if (null != fileList) {
			textureList = new Texture[fileList.length];
			for (int textureIndex = 0; textureIndex < fileList.length; ++textureIndex) {
				String filePath = fileList[textureIndex].getAbsolutePath();
				textureList[textureIndex] = factory.doCreateTexture(filePath);
				// A failed image gets an empty Texture so texture indices stay aligned with the
				// file list.
				if (null == textureList[textureIndex]) {
					textureList[textureIndex] = new Texture();
					Log.fw("Sticker", "failed to load sticker texture: %s", filePath);
				}
			}
		}
	}

	/**
	 * Needs a current GL context. Both pipelines put uMVP at byte 0 and uMatrixImage at byte 64 of
	 * a uniform block; the overlay pipeline reads 16-byte vertices of position xy then texture
	 * coords uv.
	 */
	public final void doCreate()
	{
		ResourceResolver resourceResolver = new ResourceResolver(assets);
		{
			// the pipeline for face mask layers
			PipelineBuilder builder = new PipelineBuilder();
			builder.addVertexShader("SkeletalTexture2D.vsh");
			builder.addFragmentShader();
			builder.addSampler();
			// Face-mask vertices are 6 floats (24 bytes): position at 0, texture coords at 8, bone
			// index at 16, bone weight at 20.
			builder.addAttrib("aPosition", 0, 2, 6 * 4, 0 * 4);
			builder.addAttrib("aTexCoords", 1, 2, 6 * 4, 2 * 4);
			builder.addAttrib("aBoneIndexList", 2, 1, 6 * 4, 4 * 4);
			builder.addAttrib("aBoneWeightList", 3, 1, 6 * 4, 5 * 4);
			builder.addUniform(0, "uMVP", 1, 0);
			builder.addUniform(0, "uMatrixImage", 1, 64);
			builder.addUniform(1, "uBoneList", 16, 0);
			pipeline = builder.create(null, resourceResolver);

			PipelineBinding binding = new PipelineBinding(pipeline);
			binding.setSampler(Sampler.LINEAR_CLAMP_TO_EDGE);
		}

		{
			// the pipeline for overlay layers
			PipelineBuilder builder = new PipelineBuilder();
			builder.addVertexShader("Texture2D.vsh");
			builder.addFragmentShader();
			builder.addSampler();
			builder.addAttrib("aPosition", 0, 2, 4 * 4, 0 * 4);
			builder.addAttrib("aTexCoords", 1, 2, 4 * 4, 2 * 4);
			builder.addUniform(0, "uMVP", 1, 0);
			builder.addUniform(0, "uMatrixImage", 1, 64);
			imagePipeline = builder.create(null, resourceResolver);

			imagePipelineBinding = new PipelineBinding(imagePipeline);
			imagePipelineBinding.setSampler(Sampler.LINEAR_CLAMP_TO_EDGE);
		}
	}

	/**
	 * Does nothing until a sticker is set. For each overlay layer it moves the animator to
	 * currentTime, reads the start vertex and texture index, points the uniforms at that layer's
	 * block and draws four vertices as a triangle strip.
	 */
	public final void doDraw()
	{
		if (null == interop) {
			return;
		}

		{
			// setup the viewport
			GLES20.glViewport(0, 0, width, height);
		}

		GLES20.glEnable(GLES20.GL_BLEND);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites premultiplied-alpha colours.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// draw overlay layers
		final int overlayLayerCount = interop.getOverlayLayerCount();
		for (int overlayLayerIndex = 0; overlayLayerIndex < overlayLayerCount; ++overlayLayerIndex) {
			StickerLayer1 layer = interop.getOverlayLayer(overlayLayerIndex);
			layer.animator.setCurrentPlayTime(currentTime);

			int vertexIndex = (int) layer.animator.getAnimatedValue("vertexIndex");
			int textureIndex = (int) layer.animator.getAnimatedValue("textureIndex");

			// 32 floats × 4 bytes = 128 bytes per layer, matching the blocks setSticker wrote;
			// layer 2 starts at byte 256.
			imagePipelineBinding.setUniformBufferOffset(overlayLayerIndex * 32 * 4);
			// textureIndex has to fall within textureList loaded for the same sticker.
			imagePipelineBinding.setTexture(textureList[textureIndex]);

			DrawPass.doBindPipeline(imagePipeline, imagePipelineBinding, arrayBuffer);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, vertexIndex, 4);
		}

		GLES20.glDisable(GLES20.GL_BLEND);
	}

	/**
	 * update the view, projection and display transformations
	 */
	public final void setFaceDisplayMatrix(int width, int height)
	{
		// Stores the size used by doDraw's viewport and by later setSticker layouts.
		this.width = width;
		this.height = height;
		// A zero width or height skips the camera matrices, keeping their previous values.
		if (0 != this.width && 0 != this.height) {
			// The eye sits 3 × the smaller side above the centre, looking down the z axis; integer
			// division halves and quarters the size. E.g. 720x1280 gives z 2160, near plane 1080,
			// far plane 3240 and a near-plane extent of ±180 by ±320.
			int z = Math.min(width, height) * 3;
			Matrix.setLookAtM(lookAt, 0, this.width /2, this.height /2, z,  this.width /2, this.height /2, 0, 0f, 1.0f, 0.0f);
			Matrix.frustumM(proj, 0, -this.width / 4, this.width / 4, -this.height / 4, this.height / 4, z / 2.0f, z * 3.0f / 2.0f);
			Matrix.multiplyMM(mvp, 0, proj, 0, lookAt, 0);
		}

		// Read right to left: move the centre to the origin, flip y, scale by 1.1, move back.
		Matrix.setIdentityM(displayData, 0);
		Matrix.translateM(displayData, 0, width / 2, height / 2, 0);
		Matrix.scaleM(displayData, 0, 1.1f, 1.1f, 1);
		Matrix.scaleM(displayData, 0, 1, -1, 1);
		Matrix.translateM(displayData, 0, -width / 2, -height / 2, 0);

		// Writes the 16 floats in native byte order from position 0 through a fresh float view, so
		// each call overwrites the same 64 bytes.
		display.order(ByteOrder.nativeOrder());
		display.asFloatBuffer().put(displayData);
	}

	public final boolean isActive() {
		return null != interop;
	}

	public final void setCurrentTime(long time) {
		currentTime = time;
	}

	/**
	 * Null clears the sticker and frees its textures but keeps the vertex buffer. Otherwise
	 * doCreate must have run, since the overlay binding's uniform buffer is replaced here.
	 */
	public final void setSticker(StickerRes1 value) throws Exception {
		if (null == value) {
			this.interop = null;
			this.doSetStickerData(null, null);
		}
		else {
			this.interop = new Sticker1Interop(value, value.dir);
			this.interop.initialize();

			// face layers

            final int facePartLayerCount = interop.getFacePartLayerCount();
            partState.clear();
            partState.ensureCapacity(facePartLayerCount);

            for (int partIndex = 0; partIndex < facePartLayerCount; ++partIndex) {
                StickerLayer1 partLayer = interop.getFacePartLayer(partIndex);

                PartState cur = new PartState(partLayer);

                partState.add(cur);
            }

            // overlay layers

            final int overlayLayerCount = interop.getOverlayLayerCount();

            {
                // 128 bytes per overlay layer, layout matrix at offset 0 and image matrix at 64;
                // e.g. three layers take 384 bytes.
                java.nio.ByteBuffer binding = java.nio.ByteBuffer.allocateDirect(128 * overlayLayerCount);
                binding.order(java.nio.ByteOrder.nativeOrder());
                imagePipelineBinding.setUniformBuffer(binding);
            }

            // setup the overlay transformations
            Matrix.setIdentityM(scratchpad0, 0);

            for (int layerIndex = 0; layerIndex < overlayLayerCount; ++layerIndex) {
                imagePipelineBinding.putUniformData(128 * layerIndex + 64, scratchpad0);
            }

            for (int layerIndex = 0; layerIndex < overlayLayerCount; ++layerIndex) {
                // The layout is computed for the size last given to setFaceDisplayMatrix.
                interop.getOverlayLayout(layerIndex, width, height, scratchpad0);
                imagePipelineBinding.putUniformData(128 * layerIndex + 0, scratchpad0);
            }

            // Geometry and images are loaded last, after the old textures have been closed.
            this.doSetStickerData(interop.getGeometryData(), interop.getImageList());
		}
	}
}
