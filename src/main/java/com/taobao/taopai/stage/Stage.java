/*
 * Java side of a native stage object: the constructor creates it against a message queue, and
 * every setter or render call forwards the stored pointer to native code. Native code reports back
 * through handleMessage, where message 1 calls onRendered and message 2 calls onReady on the
 * registered Callback. release must be called when done; finalize only logs a leak if the pointer
 * is still set.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.annotation.CalledByNative;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.tixel.logging.Log;

public class Stage implements Handler.Callback {

	public interface Callback {
		void onReady();
		void onRendered();
	}

	private static native long nInitialize(long mqPtr, Stage obj, AssetManager assets);
	private static native void nRelease(long ptr);

	private static native void nSetSize(long ptr, int width, int height);
	private static native void nSetRenderer(long ptr, int rendererType);
	private static native void nSetScene(long ptr, long scenePtr);
	private static native void nSetTime(long ptr, float time);

	private static native boolean nIsReady(long ptr);
	private static native void nRender(long ptr, int frameId);

	public final static int RENDERER_SIMPLE = 1;

	private long nPtr;

	private SceneElement scene;

	private Callback callback;

	/**
	 * The native object receives both the queue handle and this instance, which is how native code
	 * reaches handleMessage.
	 */
	public Stage(MessageQueue queue, AssetManager assets) {
		this.nPtr = nInitialize(queue.getNativeHandle(), this, assets);
	}

	@Override
	protected final void finalize()
	{
		if (0 != nPtr) {
			Log.e("Stage", "leaking " + this, null);
		}
	}

	public final void release()
	{
		// A repeated call returns early, so release may be called more than once.
		if (0 == nPtr) {
			return;
		}
		nRelease(nPtr);
		nPtr = 0;
	}

	public final boolean isReady()
	{
		return nIsReady(nPtr);
	}

	public final void setCallback(Callback callback) {
		this.callback = callback;
	}

	public final void setSize(int width, int height)
	{
		nSetSize(nPtr, width, height);
	}

	public final void setRenderer()
	{
		nSetRenderer(nPtr, RENDERER_SIMPLE);
	}

	public final void setScene(SceneElement scene)
	{
		this.scene = scene;
		// A null scene passes pointer 0 to clear the native scene.
		nSetScene(nPtr, null != scene ? scene.nPtr : 0);
	}

	@Override
	@CalledByNative
	public final boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1: {
					/** render completed */
					if (null != callback) {
						callback.onRendered();
					}
					break;
				}
				case 2: {
					if (null != callback) {
						callback.onReady();
					}
					break;
				}
				default: {
					break;
				}
			}
		} catch (Throwable t) {
			Log.e("Stage", "uncaught exception", t);
		}
		// Returns true even for unknown codes or a throwing callback, so the Handler treats every
		// message as handled.
		return true;
	}

	public final void setTime(float time)
	{
		nSetTime(nPtr, time);
	}

	public final void render(int index)
	{
		nRender(nPtr, index);
	}
}
