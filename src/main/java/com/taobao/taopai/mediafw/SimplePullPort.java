/*
 * Consumer port that is told, through onSampleAvailable, when a sample can be pulled.
 */
package com.taobao.taopai.mediafw;

public interface SimplePullPort extends ConsumerPort {
	public void onSampleAvailable();
}
