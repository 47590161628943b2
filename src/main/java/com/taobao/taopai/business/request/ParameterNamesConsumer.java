/*
 * Receives the methods of an annotation one by one as a fastjson2 Consumer. For the parameterNames
 * element it reads the array from the held annotation instance and, when it is non-empty, stores
 * it as the BeanInfo's createParameterNames. Both fields are held as Object and cast on each call;
 * any other method name is ignored.
 */
package com.taobao.taopai.business.request;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.function.Consumer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public final class ParameterNamesConsumer implements Consumer {
    private final Object annotation;
    private final Object beanInfo;

    public ParameterNamesConsumer(Object annotation, Object beanInfo) {
        this.annotation = annotation;
        this.beanInfo = beanInfo;
    }

    @Override
    public final void accept(Object item) {
        Annotation annotation = (Annotation) this.annotation;
        BeanInfo beanInfo = (BeanInfo) this.beanInfo;
        Method method = (Method) item;

        try {
            String name = method.getName();

            boolean isEmpty = true;
            // The hashCode switch only preselects a case; the equals check guards against another
            // name with the same hash.
            switch(name.hashCode()) {
            case 1117066527:
                if (!name.equals("parameterNames")) {
                    return;
                }

                // 注解中声明的参数名非空时写入 BeanInfo
                String[] parameterNames = (String[]) method.invoke(annotation);
                if (parameterNames.length != 0) {
                    isEmpty = false;
                }

                // An empty array leaves any earlier createParameterNames untouched.
                if (!isEmpty) {
                    beanInfo.createParameterNames = parameterNames;
                }
            default:
            }
        } catch (Throwable e) {
            // Reflection or cast failures are swallowed, leaving the BeanInfo unchanged.
            return;
        }
    }
}
