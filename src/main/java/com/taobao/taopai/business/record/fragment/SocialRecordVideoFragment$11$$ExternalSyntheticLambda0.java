/*
 * Wraps, as a Runnable, a call to afterCameraPermissionEnable on the fragment behind the callback
 * held here, for code that takes a Runnable.
 */
package com.taobao.taopai.business.record.fragment;

public final /* synthetic */ class SocialRecordVideoFragment$11$$ExternalSyntheticLambda0 implements Runnable {
    public final /* synthetic */ SocialRecordVideoFragment$11 f$0;

    public /* synthetic */ SocialRecordVideoFragment$11$$ExternalSyntheticLambda0( SocialRecordVideoFragment$11 callback) {
        this.f$0 = callback;
    }

    @Override
    public final /* synthetic */ void run() {
        // this$0 is the callback's enclosing fragment; a null callback only fails at this point,
        // when run.
        this.f$0.this$0.afterCameraPermissionEnable();
    }
}
