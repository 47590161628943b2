/*
 * Callback the category adapter invokes with the tapped bean and its position.
 */
package com.taobao.taopai.business.music.type;

import com.taobao.taopai.material.bean.MusicCategoryBean;

interface OnCategorySelectListener {
    void onCategoryItemSelect(MusicCategoryBean bean, int position);
}
