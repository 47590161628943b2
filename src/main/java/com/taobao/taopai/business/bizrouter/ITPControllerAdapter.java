package com.taobao.taopai.business.bizrouter;

/**
 * 统一一个controller接口
 */
public interface ITPControllerAdapter {
}
