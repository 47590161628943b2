// Stand-in for fastjson's @JSONType (com.alibaba.fastjson.annotation): the type name, type key, subtypes and features of a class.
package com.alibaba.fastjson.annotation;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONType {
    String typeName() default "";

    String typeKey() default "";

    Class<?>[] seeAlso() default {};

    SerializerFeature[] serialzeFeatures() default {};
}
