/*
 * Numbers 22 face-shaping parameters from 0 to 21 so each can index an array of ARRAY_LENGTH
 * entries. The IntRange and the IntDef together restrict annotated ints to these values at compile
 * time, and source retention means nothing of the annotation remains at runtime.
 */
package com.taobao.tixel.api.annotation;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The range 0 to 21 and the IntDef list must agree; adding a parameter means extending both and
 * raising ARRAY_LENGTH.
 */
@IntRange(from = 0, to = 21)
@IntDef({FaceShaperParameterSet.CUT_CHEEK, FaceShaperParameterSet.CUT_FACE, FaceShaperParameterSet.THIN_FACE,
        FaceShaperParameterSet.LONG_FACE, FaceShaperParameterSet.LOWER_JAW, FaceShaperParameterSet.HIGHER_JAW,
        FaceShaperParameterSet.THIN_JAW, FaceShaperParameterSet.THIN_MANDIBLE, FaceShaperParameterSet.BIG_EYE,
        FaceShaperParameterSet.EYE_ANGLE1, FaceShaperParameterSet.CANTHUS, FaceShaperParameterSet.CANTHUS1,
        FaceShaperParameterSet.EYE_ANGLE2, FaceShaperParameterSet.EYE_TD_ANGLE, FaceShaperParameterSet.THIN_NOSE,
        FaceShaperParameterSet.NOSEWING, FaceShaperParameterSet.NASAL_HEIGHT, FaceShaperParameterSet.NOSE_TIP_HEIGHT,
        FaceShaperParameterSet.MOUTH_WIDTH, FaceShaperParameterSet.MOUTH_SIZE, FaceShaperParameterSet.MOUTH_HIGH,
        FaceShaperParameterSet.PHILTRUM,

})
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface FaceShaperParameterSet {
    // Values run consecutively from 0 with no gaps, which lets each serve directly as an array
    // index.
    int CUT_CHEEK = 0;
    int CUT_FACE = 1;
    int THIN_FACE = 2;
    int LONG_FACE = 3;
    int LOWER_JAW = 4;
    int HIGHER_JAW = 5;
    int THIN_JAW = 6;
    int THIN_MANDIBLE = 7;
    int BIG_EYE = 8;
    int EYE_ANGLE1 = 9;
    int CANTHUS = 10;
    int CANTHUS1 = 11;
    int EYE_ANGLE2 = 12;
    int EYE_TD_ANGLE = 13;
    int THIN_NOSE = 14;
    int NOSEWING = 15;
    int NASAL_HEIGHT = 16;
    int NOSE_TIP_HEIGHT = 17;
    int MOUTH_WIDTH = 18;
    int MOUTH_SIZE = 19;
    int MOUTH_HIGH = 20;
    // PHILTRUM is the last index, so ARRAY_LENGTH, one past it at 22, sizes an array that holds
    // every parameter.
    int PHILTRUM = 21;
    // total item
    int ARRAY_LENGTH = 22;

}
