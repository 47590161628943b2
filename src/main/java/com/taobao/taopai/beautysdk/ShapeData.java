/*
 * Serializable, cloneable holder for an enabled flag and an integer-to-float config map. init
 * fetches the default map from TpSdkOrangeHelper and keeps the current map when that call returns
 * null; apply and setConfigValues both replace the stored reference.
 */
package com.taobao.taopai.beautysdk;

import com.taobao.taopai.orange.TpSdkOrangeHelper;

import java.io.Serializable;
import java.util.Map;

public class ShapeData implements Serializable,Cloneable {

    public boolean isEnabled;     // 是否打开美型开关
    private Map<Integer,Float> mConfigs=null;

    public void init(){
        Map<Integer, Float> defaultBeautyMap = TpSdkOrangeHelper.getDefaultBeautyMap("");
        if(defaultBeautyMap!=null){
            apply(defaultBeautyMap);
        }
    }

    public void apply(Map<Integer, Float> configs){
        this.mConfigs = configs;
    }

    public Map<Integer, Float> getConfigValues() {
        return mConfigs;
    }

    public void setConfigValues(Map<Integer, Float> configValues) {
        this.mConfigs = configValues;
    }

    @Override
    public Object clone() {
        ShapeData shapeData = null;
        try{
            shapeData = (ShapeData)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return shapeData;
    }
}
