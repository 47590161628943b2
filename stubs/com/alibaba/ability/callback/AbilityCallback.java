// Stand-in for the ability engine's callback (com.alibaba.ability.callback): how an ability answers later.
package com.alibaba.ability.callback;

import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.FinishResult;

public interface AbilityCallback {
    void finishCallback(FinishResult result);

    void errorCallback(ErrorResult result);
}
