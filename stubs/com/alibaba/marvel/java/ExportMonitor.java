// Stand-in for the marvel engine's export listener (com.alibaba.marvel.java): progress 0-100, then success or failure.
package com.alibaba.marvel.java;

public interface ExportMonitor {
    default void onProgress(int progress) {
    }

    default void onSuccess(String path) {
    }

    default void onFail(String error, String message) {
    }
}
