/*
 * A process-wide singleton that forwards getUtsid to whatever IUTSession was last passed to
 * setReal. It returns an empty string while no session is set, including after setReal(null).
 */
package com.taobao.monitor.impl.data.utsession;

public final class UTSessionProxy implements IUTSession {
    // 单例对象。
    private static final UTSessionProxy instance = new UTSessionProxy();
    // 真实的UTSession对象。
    private IUTSession real = null;

    /**
     * 单例构造器。
     */
    private UTSessionProxy(){}

    /**
     * 获取单例对象。
     *
     * @return 返回单例对象。
     */
    public static UTSessionProxy getInstance() {
        return instance;
    }

    /**
     * @see IUTSession#getUtsid()
     */
    @Override
    public final String getUtsid() {
        IUTSession real = this.real;
        // Copying the field into a local first means a concurrent setReal(null) between the null
        // check and the call cannot cause a NullPointerException.
        return real == null ? "" : real.getUtsid();
    }

    /**
     * 设置真实的UTSession对象。
     *
     * @param real 真实的UTSession对象。
     */
    public final void setReal(IUTSession real) {
        this.real = real;
    }

}
