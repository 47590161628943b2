package com.taobao.taopai.business.request.base;

/**
 * 发布请求的回调
 */
public interface MtopRequestListener<T> {

	/**
	 * 成功方法
	 *
	 * @param result 返回对象
	 */
	void onSuccess(Object result);

	/**
	 * 失败或者错误的回调
	 */
	void onFailure();
}
