// Stand-in for the ability interface library's navigator (com.taobao.android.abilityidl.ability): the apis a navigator implements.
package com.taobao.android.abilityidl.ability;

import com.alibaba.ability.env.IAbilityContext;
import com.taobao.android.abilityidl.AbsAbilityLifecycle;
import com.taobao.android.abilityidl.callback.IAbilityCallback;

public abstract class AbsNavigatorAbility extends AbsAbilityLifecycle {
    public abstract void openURL(IAbilityContext context, NavigatorOpenURLParams params, INavigatorActionEvents callback);

    public abstract void openExternalURL(IAbilityContext context, NavigatorOpenURLParams params, INavigatorOpenExternalURLEvents callback);

    public abstract void replace(IAbilityContext context, NavigatorOpenURLParams params, INavigatorActionEvents callback);

    public abstract void close(IAbilityContext context, NavigatorCloseParams params, INavigatorActionEvents callback);

    public abstract void setSystemBackBlockListener(IAbilityContext context, INavigatorSystemBackBlockListener listener);

    public abstract void removeSystemBackBlockListener(IAbilityContext context, IAbilityCallback callback);
}
