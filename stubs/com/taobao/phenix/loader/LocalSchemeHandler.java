// Stand-in for the Phenix image loader (com.taobao.phenix.loader.LocalSchemeHandler): serves the bytes of a custom URL scheme.
package com.taobao.phenix.loader;

import com.taobao.phenix.entity.ResponseData;

import java.io.IOException;

public interface LocalSchemeHandler {
    boolean isSupported(String url);

    ResponseData handleScheme(String url) throws IOException;
}
