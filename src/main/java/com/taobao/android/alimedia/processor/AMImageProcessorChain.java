/*
 * Builds and runs a linear AMImageProcessor graph. The Builder makes each new stage the children
 * of the previous stage's processors, and the built chain pushes inputs in at the head and reads
 * the single tail's output.
 */
package com.taobao.android.alimedia.processor;

public final class AMImageProcessorChain<INPUT extends AMProcessImageData, OUTPUT extends AMProcessImageData> {

    public static final class Builder<INPUT extends AMProcessImageData> {

        private final AMImageProcessor mHead;
        /**
         * Processors added by the latest next call; this starts as just the head.
         */
        private AMImageProcessor[] mTails;

        Builder(AMImageProcessor head) {
            this.mHead = head;
            this.mTails = new AMImageProcessor[]{head};
        }

        public final <OUTPUT extends AMProcessImageData> AMImageProcessorChain<INPUT, OUTPUT> build() {
            // process reads only mTails[0], so the chain must end in exactly one processor that
            // has no children.
            if (this.mTails.length > 1) {
                throw new RuntimeException("Chain has more than one tails!");
            }
            if (this.mTails[0].getChildSize() > 0) {
                throw new RuntimeException("Chain's tail cannot have children!");
            }
            return new AMImageProcessorChain(this);
        }

        public final Builder<INPUT> next(AMImageProcessor... processors) {
            for (AMImageProcessor processor : this.mTails) {
                // Each current tail becomes a parent of every new processor, so passing several
                // processors fans the chain out and the following stage joins it back.
                processor.addChild(processors);
            }
            this.mTails = processors;
            return this;
        }
    }

    private Builder<INPUT> mBuilder;

    AMImageProcessorChain(Builder<INPUT> builder) {
        this.mBuilder = builder;
    }

    public final synchronized OUTPUT process(AMProcessorChainContext context, INPUT... inputs) {
        this.mBuilder.mHead.forward(context, inputs);
        // The tail has no children, so its output is never cleared after processing and can be
        // read here.
        return (OUTPUT) this.mBuilder.mTails[0].getOutput();
    }

    public final void release() {
        // A fresh nanoTime id differs from the ids left by earlier forward passes, so each node is
        // visited once.
        this.mBuilder.mHead.forwardRelease(System.nanoTime());
    }
}
