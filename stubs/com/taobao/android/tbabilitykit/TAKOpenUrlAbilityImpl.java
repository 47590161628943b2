// Stand-in for the ability kit's open-URL ability (com.taobao.android.tbabilitykit.TAKOpenUrlAbilityImpl): the host's
// implementation that the global center holds; nothing here calls a member of it.
package com.taobao.android.tbabilitykit;

public class TAKOpenUrlAbilityImpl {
}
