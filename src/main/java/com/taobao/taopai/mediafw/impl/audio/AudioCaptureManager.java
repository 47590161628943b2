/*
 * Wraps a single DefaultAudioCaptureDevice, built on the given worker handler, and exposes it both
 * as an audio capture device and as an external byte-buffer source. Setup calls (configure,
 * callbacks, permission, realize, unrealize, close) go to mAudioRecorderCapture. Data-flow calls
 * (startReceiving, stopReceiving, getActiveFormat, getAudioSource) go to mCurrentAudioCapture. The
 * constructor points both fields at the same device, so both paths reach one recorder.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.android.DefaultAudioCaptureDevice;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public final class AudioCaptureManager implements AudioCaptureDevice , ExternalByteBufferSource {
    private DefaultAudioCaptureDevice mAudioRecorderCapture;
    /**
     * Device that sample delivery and format queries are routed to; the constructor sets it to the
     * recorder and nothing in this class reassigns it.
     */
    private DefaultAudioCaptureDevice mCurrentAudioCapture;
    private SessionClient mSessionClient;

    public AudioCaptureManager(SessionClient sessionClient, Handler workerHandler){
        this.mSessionClient = sessionClient;
        mAudioRecorderCapture = new DefaultAudioCaptureDevice(workerHandler);
        mCurrentAudioCapture = mAudioRecorderCapture;
    }

    @Override
    public void close() {
        mAudioRecorderCapture.close();
    }

    /**
     * cameraId is not passed on: the device is always configured with index 0 and the given
     * format.
     */
    public void configure(int cameraId, @NonNull MediaFormat format) {
        mAudioRecorderCapture.configure(0,format);
    }

    @Nullable
    public MediaFormat getActiveFormat() {
        return mCurrentAudioCapture.getActiveFormat();
    }

    /**
     * Returns the current device itself, so a consumer that uses it directly talks to the device
     * rather than going through this manager's startReceiving and stopReceiving.
     */
    public ExternalByteBufferSource getAudioSource(){
        return mCurrentAudioCapture;
    }

    public void realize() {
        mAudioRecorderCapture.realize();
    }

    public void setOnConfigureFailed(@Nullable DefaultAudioCaptureDevice.OnConfigureFailed callback) {
        mAudioRecorderCapture.setOnConfigureFailed(callback);
    }

    public void setOnConfigured(@Nullable DefaultAudioCaptureDevice.OnConfigured callback) {
        mAudioRecorderCapture.setOnConfigured(callback);
    }

    public void setPermissionGranted(boolean permission) {
        mAudioRecorderCapture.setPermissionGranted(permission);
    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> port) {
        mCurrentAudioCapture.startReceiving(port);
    }

    @Override
    public Future stopReceiving() {
        return mCurrentAudioCapture.stopReceiving();
    }

    public void unrealize() {
        mAudioRecorderCapture.unrealize();
    }
}
