package com.taobao.tixel.dom.variable;

/**
 * 引用型变量描述
 */
final public class ObjectVariable<T> extends Variable {
}
