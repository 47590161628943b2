/*
 * A single front object that forwards every CompositorSupply call to a swappable delegate.
 * setSupply installs the delegate and records the ProviderCondition read from its runtime class,
 * which getCondition later reports. dataOperationChange is the only method that adds behaviour:
 * after the delegate applies the project, it runs an optional video-size callback. Calls must come
 * after setSupply, because until then the delegate is this object itself.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

public final class CompositorContext implements CompositorSupply {

    /**
     * Optional hook run after every dataOperationChange. When it is null, nothing runs.
     */
    private Runnable mVideoSizeChangedCallback;

    /**
     * Stays null until setSupply sees an annotated delegate. It keeps its last value if a later
     * delegate reports no annotation.
     */
    ProviderCondition.Condition condition;

    /**
     * Starts out pointing back at this object, so a forwarding method called before setSupply
     * invokes itself again.
     */
    CompositorSupply supply = this;

    @Override
    public final void videoCut() {
        supply.videoCut();
    }

    @Override
    public final void filterTrackChange() {
        supply.filterTrackChange();
    }

    @Override
    public final void audioTrackChange() {
        supply.audioTrackChange();
    }

    @Override
    public final void primaryAudioTrackChange() {
        supply.primaryAudioTrackChange();
    }

    @Override
    public final void textTrackChange() {
        supply.textTrackChange();
    }

    @Override
    public final int maskCompare(int res) {
        // The result is whatever the delegate computes. With a DefaultVideoSupply, res 6 against a
        // shared mask of 4 yields 4, while a record supply always yields 0.
        return supply.maskCompare(res);
    }

    @Override
    public final void dataOperationChange(Project project) {
        // The delegate runs first so the callback sees the project already applied, for example
        // already set on the video player. For a record supply the delegate does nothing, but the
        // callback still runs.
        supply.dataOperationChange(project);

        // Read into a local so the value checked against null is the same one that is run, even if
        // the field is reassigned in between.
        Runnable callback = mVideoSizeChangedCallback;
        if (callback != null) {
            callback.run();
        }
    }

    public final void setSupply(CompositorSupply supply) {
        // The delegate is replaced before the annotation check, so it changes even when no
        // condition is found. A null argument throws NullPointerException at getClass.
        this.supply = supply;
        Class class1 = supply.getClass();
        // isAnnotationPresent reports an annotation declared on a superclass, such as
        // AbstractVideoSupply, only when the annotation type is marked @Inherited.
        if (!class1.isAnnotationPresent(ProviderCondition.class)) {
            return;
        }
        condition = ((ProviderCondition) class1.getAnnotation(ProviderCondition.class)).conditon();
    }

    @Override
    public final CameraClient getCameraClient() {
        return supply.getCameraClient();
    }

    @Override
    public final void setVideoRatio(int ratio) {
        supply.setVideoRatio(ratio);
    }

    @Override
    public final boolean isRecording() {
        return supply.isRecording();
    }

    @Override
    public final boolean isFlashLightEnable() {
        return supply.isFlashLightEnable();
    }


    @Override
    public final void deleteLastRecordClip() {
        supply.deleteLastRecordClip();
    }

    @Override
    public final String getCameraState() {
        return supply.getCameraState();
    }

    @Override
    public final String getRecordState() {
        return supply.getRecordState();
    }

    @Override
    public final boolean isAspectRatioModeLocked() {
        return supply.isAspectRatioModeLocked();
    }

    @Override
    public final int getCurrentRatio() {
        return supply.getCurrentRatio();
    }

    @Override
    public final int getNextRatio() {
        return supply.getNextRatio();
    }

    @Override
    public final boolean hasFrontFacingCamera() {
        return supply.hasFrontFacingCamera();
    }

    @Override
    public final void muteMuiscPreview(boolean mute) {
        supply.muteMuiscPreview(mute);
    }

    @Override
    public final boolean isFlashOn() {
        return supply.isFlashOn();
    }

    @Override
    public final void setFlashOn(boolean flashMode) {
        supply.setFlashOn(flashMode);
    }

    @Override
    public final void switchCamera() {
        supply.switchCamera();
    }

    @Override
    public final int getCameraFacing() {
        return supply.getCameraFacing();
    }

    @Override
    public final String getRecordMode() {
        return supply.getRecordMode();
    }

    @Override
    public final void setRecordMode(String mode) {
        supply.setRecordMode(mode);
    }

    @Override
    public final int getRecordSpeed() {
        return supply.getRecordSpeed();
    }

    @Override
    public final void setRecordSpeed(int speed) {
        supply.setRecordSpeed(speed);
    }

    @Override
    public final void setRecordState(String state) {
        supply.setRecordState(state);
    }

    @Override
    public final void beautyTrackChange() {
        supply.beautyTrackChange();
    }

    @Override
    public final void beautyShapeTrackChange() {
        supply.beautyShapeTrackChange();
    }

    @Override
    public final Object getComposotor() {
        return supply.getComposotor();
    }

    /**
     * Returns the condition of the last annotated delegate, or null if there has been none.
     */
    public final ProviderCondition.Condition getCondition() {
        return condition;
    }

    /**
     * Passing null turns the callback off.
     */
    public final void setVideoSizeChangedCallback(Runnable runnable) {
        mVideoSizeChangedCallback = runnable;
    }
}
