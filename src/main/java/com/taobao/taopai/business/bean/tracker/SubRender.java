package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * One render stage of a mission's tracking record (filter, beauty or process).
 */
public class SubRender implements Serializable {
}
