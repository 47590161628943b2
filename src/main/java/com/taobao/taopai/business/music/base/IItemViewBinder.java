/*
 * Contract for an item view that fills itself from a list element and its position.
 */
package com.taobao.taopai.business.music.base;

/**
 * 列表条目的数据绑定
 */
public interface IItemViewBinder<T> {

    void bindData(int position, T data);

}
