/*
 * Base of a processing graph where each node processes its parents' outputs and passes a request
 * on to its children. The public forward processes the given inputs at the root, stamps the pass
 * with a System.nanoTime request id and walks the children. Each child pulls its parents' cached
 * outputs, processes them, and then lets each parent drop its cached output once all of that
 * parent's children have handled the same id. The processed and traversed ids keep a node from
 * running twice for one request when it is reached through several parents, and forwardRelease
 * walks the graph the same way to release nodes.
 */
package com.taobao.android.alimedia.processor;

import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 多媒体图片处理
 */
public abstract class AMImageProcessor<INPUT extends AMProcessImageData, OUTPUT extends AMProcessImageData> {

    /**
     * Set after release() runs, so a node reached through several paths is released only once.
     */
    protected boolean mReleased;
    /**
     * Latest result of process; children read it, and it is cleared once every child has consumed
     * it.
     */
    private OUTPUT mOutput;
    /**
     * 是否保持数据
     */
    private boolean mSaveOutput = false;

    /**
     * 父级
     */
    private final ArrayList mParents = new ArrayList();
    /**
     * 子集
     */
    private final ArrayList mChildren = new ArrayList();

    /**
     * Maps each child to the last request id it reported as processed.
     */
    private final HashMap mChildrenRequestMap = new HashMap();

    /**
     * Id of the request whose result mOutput holds.
     */
    private long mLatestProcessedId;
    /**
     * Id of the last request whose walk through this node's children has finished.
     */
    private long mLatestTraversedId;

    protected abstract AMProcessImageData process(List paramList);

    public abstract void release();

    /**
     * Called by a child after it processes requestId; stale ids are ignored. With children A and
     * B, A's report returns early because B's entry is still older, and B's report then nulls
     * mOutput. A node without children is never called here, so it keeps its output.
     */
    private synchronized void clearOutputAfterChildProcessed(long requestId, AMImageProcessor childProcessor) {
        if (!mSaveOutput) {
            if (requestId == this.mLatestProcessedId) {
                this.mChildrenRequestMap.put(childProcessor, requestId);

                // Keep the output until every child has consumed this request.
                for (Object iterator : mChildren) {
                    AMImageProcessor processor = (AMImageProcessor) iterator;
                    if (!Long.valueOf(requestId).equals(this.mChildrenRequestMap.get(processor))) {
                        return;
                    }
                }

                this.mOutput = null;
            }
        }
    }

    private synchronized OUTPUT processInner(AMProcessorChainContext context, List<INPUT> datas) {
        AMProcessImageData data;
        // A null context counts as not debugging.
        boolean isDebugging = ((context != null) && (context.isDebugging()));

        long beginMs = isDebugging ? System.currentTimeMillis() : 0;
        data = process(datas);
        if (isDebugging) {
            Log.fi("alimedia", "ImageProcessor(%s@%d) elapsed time = %dms", getClass().getSimpleName(), hashCode(), System.currentTimeMillis() - beginMs);
        }

        return (OUTPUT) data;
    }

    public final AMImageProcessor addChild(AMImageProcessor... processors) {
        for (AMImageProcessor processor : processors) {
            if (!this.mChildren.contains(processor)) {
                this.mChildren.add(processor);
                if (!processor.mParents.contains(this)) {
                    processor.mParents.add(this);
                }
            }
        }
        // Returns the first argument so building can continue from it; duplicate children are
        // skipped and the link is recorded on both sides.
        return processors[0];
    }

    public final synchronized void forward(AMProcessorChainContext context, INPUT... inputs) {
        long requestId = System.nanoTime();
        this.mOutput = processInner(context, Arrays.asList(inputs));
        // Must be set before the children run, because clearOutputAfterChildProcessed only clears
        // output whose id matches this value.
        this.mLatestProcessedId = requestId;
        for (Object iterator : mChildren) {
            AMImageProcessor processor = (AMImageProcessor) iterator;
            processor.forward(context, requestId);
        }
        this.mLatestTraversedId = requestId;
    }

    final void forwardRelease(long requestId) {
        synchronized (this) {
            // Already visited in this release pass through another parent.
            if (requestId == this.mLatestTraversedId) {
                return;
            }
            for (Object iterator : mChildren) {
                AMImageProcessor processor = (AMImageProcessor) iterator;
                // Children are released before this node.
                processor.forwardRelease(requestId);
            }
            synchronized (this) {
                if (!this.mReleased) {
                    release();
                    this.mOutput = null;
                    this.mReleased = true;
                }
            }
            this.mLatestTraversedId = requestId;
        }
    }

    private synchronized void forward(AMProcessorChainContext context, long requestId) {

        // Already visited for this request through another parent.
        if (requestId == this.mLatestTraversedId) {
            return;
        }

        if (requestId != this.mLatestProcessedId) {
            List datas = new ArrayList();
            for (Object iterator : mParents) {
                AMImageProcessor processor = (AMImageProcessor) iterator;

                AMProcessImageData data;
                synchronized (processor) {
                    data = processor.mOutput;
                }
                // This parent has no output yet, so it runs first; once it has processed, it
                // forwards to its children, this node included, so this call stops here.
                if (data == null) {
                    processor.forward(context, requestId);
                    return;
                }
                datas.add(data);
            }

            this.mOutput = (OUTPUT) processInner(context, datas);
            this.mLatestProcessedId = requestId;

            // Each parent may now drop its output if this node was the last of its children to
            // consume it.
            for (Object iterator : mParents) {
                AMImageProcessor processor = (AMImageProcessor) iterator;
                processor.clearOutputAfterChildProcessed(requestId, this);
            }
        }

        for (Object iterator : mChildren) {
            AMImageProcessor processor = (AMImageProcessor) iterator;
            processor.forward(context, requestId);
        }

        this.mLatestTraversedId = requestId;
    }

    public final int getChildSize() {
        return mChildren.size();
    }

    public final synchronized OUTPUT getOutput() {
        return mOutput;
    }
}
