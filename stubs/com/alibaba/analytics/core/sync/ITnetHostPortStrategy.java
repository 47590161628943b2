// Stand-in for the UT analytics SDK's upload-address strategy (com.alibaba.analytics.core.sync.ITnetHostPortStrategy).
package com.alibaba.analytics.core.sync;

public interface ITnetHostPortStrategy {
    /** The address for the next upload, or null when there is none. */
    TnetHostPort getTnetHostPort();

    /** Tells the strategy how the upload to its last address went. */
    void response(BizResponse bizResponse);
}
