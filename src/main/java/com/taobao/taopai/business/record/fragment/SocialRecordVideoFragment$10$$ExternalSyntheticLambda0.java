/*
 * A Runnable that calls afterCameraPermissionEnable on the fragment enclosing the callback it was
 * built with, so the call can be passed wherever a Runnable is accepted.
 */
package com.taobao.taopai.business.record.fragment;

public final /* synthetic */ class SocialRecordVideoFragment$10$$ExternalSyntheticLambda0 implements Runnable {
    public final /* synthetic */ SocialRecordVideoFragment$10 f$0;

    public /* synthetic */ SocialRecordVideoFragment$10$$ExternalSyntheticLambda0( SocialRecordVideoFragment$10 callback) {
        this.f$0 = callback;
    }

    @Override
    public final /* synthetic */ void run() {
        // A null callback fails here with NullPointerException when run, not when this object is
        // constructed.
        this.f$0.this$0.afterCameraPermissionEnable();
    }
}
