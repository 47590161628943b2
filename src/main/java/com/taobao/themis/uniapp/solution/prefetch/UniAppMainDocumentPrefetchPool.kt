package com.taobao.themis.uniapp.solution.prefetch

import com.taobao.themis.kernel.preload.UniAppDocumentLoadInfo

import java.util.concurrent.ConcurrentHashMap

/**
 * Prefetch manager to provide uni-app main document prefetch
 */
object UniAppMainDocumentPrefetchPool {
    /**
     * UniAppDocumentLoadInfo map stored by url
     */
    private val prefetchMap = ConcurrentHashMap<String, UniAppDocumentLoadInfo>()

    /**
     * The atomic remove lets each prefetched document be consumed at most once; a null URL returns
     * null.
     */
    fun consumePrefetch(uniAppUrl: String?): UniAppDocumentLoadInfo? {
        return if (uniAppUrl != null) {
            prefetchMap.remove(uniAppUrl)
        } else {
            null
        }
    }
}
