/*
 * Base for record-page supplies, tagged with the RECORD condition. It fixes the playback-editing
 * calls as final no-ops, so subclasses implement only camera, recorder and beauty calls.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;

@ProviderCondition(conditon = ProviderCondition.Condition.RECORD)
public abstract class AbstractRecordSupply implements CompositorSupply {

    @Deprecated
    @Override
    public final void videoCut() {

    }

    @Deprecated
    @Override
    public final void audioTrackChange() {

    }

    @Deprecated
    @Override
    public final void primaryAudioTrackChange() {

    }

    @Deprecated
    @Override
    public final void textTrackChange() {

    }

    @Deprecated
    @Override
    public final int maskCompare(int res) {
        return 0;
    }

    /**
     * Also a final no-op, but CompositorContext still runs its size callback afterwards.
     */
    @Override
    public final void dataOperationChange(Project project) {

    }
}
