// Stand-in for the mtop SSR core's login (mtopsdk.ssrcore.login.SsrLoginImpl): one per process.
package mtopsdk.ssrcore.login;

import android.content.Context;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;

public class SsrLoginImpl implements IRemoteLogin {
    private static volatile SsrLoginImpl instance;

    private final Context context;

    private SsrLoginImpl(Context context) {
        this.context = context;
    }

    public static synchronized SsrLoginImpl getSsrLoginImpl(Context context) {
        if (instance == null) {
            instance = new SsrLoginImpl(context.getApplicationContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
