// Stand-in for the orange config SDK's update listener (com.taobao.orange.OConfigListener).
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    /** Called with the namespace that changed and its new key/value pairs. */
    void onConfigUpdate(String namespace, Map<String, String> args);
}
