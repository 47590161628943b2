/*
 * Holds the SocialRecordVideoFragment it is constructed with in a final field, so that fragment
 * can be reached later through this object.
 */
package com.taobao.taopai.business.record.fragment;

public final /* synthetic */ class SocialRecordVideoFragment$$ExternalSyntheticLambda0 {
    public final /* synthetic */ SocialRecordVideoFragment f$0;

    public /* synthetic */ SocialRecordVideoFragment$$ExternalSyntheticLambda0( SocialRecordVideoFragment socialRecordVideoFragment) {
        this.f$0 = socialRecordVideoFragment;
    }
}
