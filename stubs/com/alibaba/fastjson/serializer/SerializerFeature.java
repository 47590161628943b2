// Stand-in for fastjson's SerializerFeature (com.alibaba.fastjson.serializer): the switches that the annotations name.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    WriteClassName,
    DisableCircularReferenceDetect,
    NotWriteDefaultValue
}
