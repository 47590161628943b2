// Stand-in for the mtop SSR core's unit rules (mtopsdk.ssrcore.util.SsrUnitRuleUtils): the region that serves each unit
// name, kept in the shared preferences file "ssr_unit_rule".
package mtopsdk.ssrcore.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SsrUnitRuleUtils {
    private SsrUnitRuleUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ssr_unit_rule", Context.MODE_PRIVATE);
    }

    public static String getServiceDomain(Context context, String unitName) {
        return preferences(context).getString(unitName, null);
    }

    public static void saveServiceDomain(Context context, String unitName, String region) {
        preferences(context).edit().putString(unitName, region).apply();
    }
}
