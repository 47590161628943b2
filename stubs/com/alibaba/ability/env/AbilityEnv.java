// Stand-in for the ability engine's environment (com.alibaba.ability.env): the business that calls and its Context.
package com.alibaba.ability.env;

import android.content.Context;

public class AbilityEnv {
    private final String businessID;
    private final Context context;

    public AbilityEnv(String businessID, Context context) {
        this.businessID = businessID;
        this.context = context;
    }

    public String getBusinessID() {
        return businessID;
    }

    public Context getContext() {
        return context;
    }
}
