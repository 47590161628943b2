package com.taobao.taopai.stage;

/**
 * Makes an object from one argument; a compositor hands its ExtensionHost to the factories of its
 * extensions (usually an extension's constructor).
 */
public interface ObjectFactory1<A, T> {
    T newInstance(A argument);
}
