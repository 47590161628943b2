/*
 * Base for video-page supplies, tagged with the VIDEO condition. Every camera and recorder method
 * of CompositorSupply is a final no-op that returns false, 0 or null. Subclasses therefore cannot
 * override these methods and implement only the editing and composition calls.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.tixel.api.android.camera.CameraClient;

@ProviderCondition(conditon = ProviderCondition.Condition.VIDEO)
public abstract class AbstractVideoSupply implements CompositorSupply {

    /**
     * Setters such as this one ignore their argument, so a call forwarded by CompositorContext on
     * the video page changes nothing.
     */
    @Deprecated
    @Override
    public final void setVideoRatio(int ratio) {

    }

    @Deprecated
    @Override
    public final boolean isRecording() {
        // Constant false, so a video page always reports that it is not recording and that the
        // flash is off or unavailable.
        return false;
    }

    @Deprecated
    @Override
    public final boolean isFlashLightEnable() {
        return false;
    }

    @Deprecated
    @Override
    public final void deleteLastRecordClip() {

    }

    @Deprecated
    @Override
    public final String getCameraState() {
        // Returns null rather than an empty string, as getRecordState and getRecordMode also do.
        // Callers reading these through CompositorContext must handle null.
        return null;
    }

    @Deprecated
    @Override
    public final String getRecordState() {
        return null;
    }

    @Deprecated
    @Override
    public final boolean isAspectRatioModeLocked() {
        return false;
    }

    @Deprecated
    @Override
    public final int getCurrentRatio() {
        // Both current and next ratio are 0, so a ratio toggle driven by these values never moves
        // on a video page.
        return 0;
    }

    @Deprecated
    @Override
    public final int getNextRatio() {
        return 0;
    }

    @Deprecated
    @Override
    public final boolean hasFrontFacingCamera() {
        return false;
    }

    @Deprecated
    @Override
    public final void muteMuiscPreview(boolean mute) {

    }

    @Deprecated
    @Override
    public final boolean isFlashOn() {
        return false;
    }

    @Deprecated
    @Override
    public final void setFlashOn(boolean flashMode) {

    }

    @Deprecated
    @Override
    public final void switchCamera() {

    }

    @Deprecated
    @Override
    public final int getCameraFacing() {
        return 0;
    }

    @Deprecated
    @Override
    public final String getRecordMode() {
        return null;
    }

    @Deprecated
    @Override
    public final void setRecordMode(String mode) {

    }

    @Deprecated
    @Override
    public final int getRecordSpeed() {
        return 0;
    }

    @Deprecated
    @Override
    public final void setRecordSpeed(int speed) {

    }

    @Deprecated
    @Override
    public final void setRecordState(String state) {

    }

    @Deprecated
    @Override
    public final CameraClient getCameraClient() {
        // No camera client exists here, and CompositorContext.getCameraClient passes this null
        // straight back.
        return null;
    }
}
