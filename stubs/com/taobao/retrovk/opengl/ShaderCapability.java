// Stand-in for the retrovk graphics library (com.taobao.retrovk.opengl): the shader capability bit-mask type.
package com.taobao.retrovk.opengl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShaderCapability {
}
