// Stand-in for the mtop SDK's account-site binding (mtopsdk.mtop.intf.MtopAccountSiteUtils): which instance serves a site.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MtopAccountSiteUtils {
    private static final Map<String, String> SITES = new ConcurrentHashMap<>();

    private MtopAccountSiteUtils() {
    }

    public static void bindInstanceId(String instanceId, String accountSite) {
        SITES.put(accountSite, instanceId);
    }

    public static String getInstanceId(String accountSite) {
        return SITES.get(accountSite);
    }
}
