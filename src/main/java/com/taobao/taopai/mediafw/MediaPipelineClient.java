/*
 * Callback interface through which a pipeline reports errors, state transitions, per-node progress
 * and node completion, with nodes handed over as suppliers.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

public interface MediaPipelineClient {

	public void onError(MediaPipelineException e);

	public void onStateTransition(final MediaPipeline pipeline);

	public void onNodeProgress(final MediaPipeline pipeline, final Supplier<?> node, final float progress);

	public void onNodeComplete(final MediaPipeline pipeline, final Supplier node);

}
