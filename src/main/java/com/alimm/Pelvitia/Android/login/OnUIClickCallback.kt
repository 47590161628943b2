package com.alimm.Pelvitia.Android.login

/**
 * Receives a click on the one-key login page: the control's code and the page's extra JSON.
 */
interface OnUIClickCallback {
    fun onClick(code: String?, jsonString: String?)
}
