// Stand-in for the Huawei secure SDK's IO helper type (com.huawei.secure.android.common.util.IOUtil), which
// IContainerIntercepter names as its result; nothing calls a member of it.
package com.huawei.secure.android.common.util;

public class IOUtil {
}
