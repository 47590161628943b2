/*
 * Base for stage extensions with empty lifecycle hooks, so subclasses override only the hooks they
 * need.
 */
package com.taobao.taopai.stage;

import com.taobao.tixel.api.stage.Extension;

public abstract class AbstractExtension implements Extension {

	protected void onCreate() {
	}

	protected void onDestroy() {
	}

	protected void onFrameExit() {
	}

	protected void release() {
	}

}
