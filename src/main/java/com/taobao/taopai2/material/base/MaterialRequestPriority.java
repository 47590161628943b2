package com.taobao.taopai2.material.base;

/**
 * Priority of a material request; the requests in the tree give none.
 */
public enum MaterialRequestPriority {
}
