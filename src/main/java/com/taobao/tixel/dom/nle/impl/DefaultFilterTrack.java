/*
 * A filter track that turns a filter content directory into a color palette path. setContentDir
 * parses the directory, records the material format, and picks a file inside it or the directory
 * itself. The strength is a weight that starts at 1.
 */
package com.taobao.tixel.dom.nle.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.tixel.api.content.BaseMaterial;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.logging.Log;

import java.io.File;

@JSONType(typeName = DefaultFilterTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultFilterTrack
    extends AbstractTrack
    implements FilterTrack
{
    private static final String TAG = "FilterTrack";

    final static String TYPE_NAME = "filter";

    private String colorPalettePath;

    private int mMaterialFormat = 0;

    private float weight = 1.f;

    private void setZipFormatFilePath(File file, FilterObject filterObject) {
        String table = filterObject.table;
        // Resolves the table name against the content directory. For a table value t and directory
        // d, the palette path becomes the absolute form of d/t.
        File tablePath = new File(file, table);
        setColorPalettePath(tablePath.getAbsolutePath());
    }

    @Override
    public void setContentDir(File file) {

        try {
            BaseMaterial baseMaterial = StickerDocuments.parseFilter(file);
            // When parsing yields nothing, the directory itself, or null for a null directory,
            // becomes the palette path and the material format keeps its earlier value.
            if (baseMaterial == null) {
                if (file != null) {
                    setColorPalettePath(file.getAbsolutePath());
                }
                else {
                    setColorPalettePath(null);
                }
                Log.e(TAG, "parse Filter fail", null);
                return;
            }

            mMaterialFormat = baseMaterial.getMaterialFormat();

            // Format 1 is read as a FilterObject whose table names the palette file. Every other
            // format uses the directory path itself.
            if (baseMaterial.getMaterialFormat() != 1) {
                setMaiFormatFilePath(file);
            }
            else {
                FilterObject filterObject = (FilterObject) baseMaterial;
                setZipFormatFilePath(file, filterObject);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "invalid filter dir ", e);
            setColorPalettePath(null);
        }
    }

    private void setMaiFormatFilePath(File file) {
        // A null directory leaves the existing palette path unchanged.
        if (file != null) {
            setColorPalettePath(file.getAbsolutePath());
        }
    }

    @Override
    public String getColorPalettePath() {
        return colorPalettePath;
    }

    @Override
    public int getMaterialFormat() {
        return mMaterialFormat;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    public boolean isEmpty() {
        // True when the palette path is null or an empty string.
        return TextUtils.isEmpty(this.colorPalettePath);
    }

    @Override
    public void setColorPalettePath(String path) {
        this.colorPalettePath = path;
    }

    @Override
    public void setWeight(float weight) {
        this.weight = weight;
    }
}
