/*
 * One category from the category list answer: its id and name.
 */
package com.taobao.taopai2.material.business.materialcategory;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
    public String categoryId;
    public String name;
}
