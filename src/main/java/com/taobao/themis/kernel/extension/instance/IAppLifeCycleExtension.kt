/*
 * Extension contract for receiving app-level pause, resume, start and stop callbacks.
 */
package com.taobao.themis.kernel.extension.instance

interface IAppLifeCycleExtension : IExtension {

    fun onPause()

    fun onResume()

    fun onStart()

    fun onStop()

}
