// Stand-in for the mtop SDK's client instance (mtopsdk.mtop.intf.Mtop): one instance per id, keeping its context, ttid,
// environment and settings.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    private final String instanceId;
    private final Context context;
    private volatile String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop(String instanceId, Context context, String ttid) {
        this.instanceId = instanceId;
        this.context = context;
        this.ttid = ttid;
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null, 0);
    }

    /** The instance of that id, made with the context and ttid on the first call; the last argument picks no option here. */
    public static Mtop instance(String instanceId, Context context, String ttid, int type) {
        Mtop mtop = INSTANCES.computeIfAbsent(instanceId, id -> new Mtop(id, context.getApplicationContext(), ttid));
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        return mtop;
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public String getTtid() {
        return ttid;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public MtopSetting.Config getSetting() {
        return MtopSetting.getConfig(instanceId);
    }
}
