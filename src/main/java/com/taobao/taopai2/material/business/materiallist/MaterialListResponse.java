/*
 * Holds one page of the list service's answer as parsed MaterialDetailBean entries, in the order
 * given.
 */
package com.taobao.taopai2.material.business.materiallist;

import com.taobao.taopai2.material.business.materialdetail.MaterialDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a category's materials.
 */
public class MaterialListResponse implements Serializable {
    public List<MaterialDetailBean> materialList;
}
