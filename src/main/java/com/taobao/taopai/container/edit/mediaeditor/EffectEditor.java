/*
 * Reads and applies three kinds of effect on a project: skin beauty, filter and face shaping. Each
 * value is wrapped in an Effect tagged with its type. getEffects builds the data objects from the
 * document's tracks. The filter is read from the record or the video slot, depending on the
 * compositor's current condition. addEffect enables the matching track, stores the data, tells the
 * compositor and notifies bound observers. commit does nothing, because addEffect applies changes
 * at once.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 特效效果
 */
public final class EffectEditor extends BaseObservable implements IMediaEditor {

    /**
     * addEffect stores data only when it is a BeautyData, FilterRes1 or ShapeData matching the
     * type; other data is ignored.
     */
    public static final class Effect {

        public static final String TYPE_BEAUTY = "type_beauty";
        public static final String TYPE_FILTER = "type_filter";
        public static final String TYPE_BEAUTYSHAPE = "type_beautyshape";

        public String type;
        public Serializable data;

    }

    private Project project;
    private CompositorContext mCompositor;

    public EffectEditor(Project project, CompositorContext compositor) {
        this.project = project;
        this.mCompositor = compositor;
    }

    /**
     * 获取特效
     */
    public List<Effect> getEffects(String type) {
        ArrayList<Effect> list = new ArrayList<>(0);
        switch (type) {
            case Effect.TYPE_BEAUTY:
                SkinBeautifierTrack track1 = ProjectCompat.getSkinBeautifierTrack(project.getDocument());
                BeautyData data1 = null;
                if(track1 != null){
                    data1 = new BeautyData();
                    // Track attributes are scaled by 100 into BeautyData slots: attribute 1 goes
                    // to index 0 and attribute 0 goes to index 15, so 0.35 becomes 35.
                    data1.setValueByIndex(track1.getAttribute(1) * 100f, 0);
                    data1.setValueByIndex(track1.getAttribute(0) * 100f, 15);
                    // The switch map and config values replace the BeautyData defaults only when
                    // the track has them.
                    if(track1.getBeautyTypeMap() != null) {
                        data1.switchMap = track1.getBeautyTypeMap();
                    }
                    if (track1.getConfigValues() != null) {
                        data1.beautyValues = track1.getConfigValues();
                    }
                }

                if(data1 != null) {
                    // The effect counts as enabled only when the shard mask is exactly 128*1024
                    // (131072); any other mask reads as disabled.
                    data1.isEnabled = ProjectCompat.getSkinBeautifierTrack(project.getDocument()).getShardMask() == 128*1024 ? true : false;

                    Effect effect1 = new Effect();
                    effect1.type = Effect.TYPE_BEAUTY;
                    effect1.data = data1;
                    list.add(effect1);
                }
                break;
            case Effect.TYPE_FILTER:
                Serializable data2 = null;
                // Under any condition other than RECORD or VIDEO, no filter is read and the list
                // stays empty.
                if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
                    data2 = ProjectCompat.getRecordFilter(project);
                } else if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
                    data2 = ProjectCompat.getFilter(project);
                }
                if(data2 != null) {

                    Effect effect2 = new Effect();
                    effect2.type = Effect.TYPE_FILTER;
                    effect2.data = data2;
                    list.add(effect2);
                }
                break;
            case Effect.TYPE_BEAUTYSHAPE:
                ShapeData data3 = ProjectCompat.getShapeData(project);
                if(data3 != null){
                    // The face shaper track is dereferenced without a check, so it must exist
                    // whenever shape data exists.
                    data3.isEnabled = ProjectCompat.getFaceShaperTrack(project.getDocument()).getShardMask() == 128*1024 ? true : false;

                    Effect effect3 = new Effect();
                    effect3.type = Effect.TYPE_BEAUTYSHAPE;
                    effect3.data = data3;
                    list.add(effect3);
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * 添加特效
     */
    public void addEffect(Effect effect) {
        // A null type throws, because switching on a null String throws NullPointerException.
        switch (effect.type) {
            case Effect.TYPE_BEAUTY:
                // The beauty track is enabled, and the compositor and observers are notified, even
                // when data is null or of another class.
                ProjectCompat.setSkinBeautifierEnable(project);
                if(effect.data != null && effect.data instanceof BeautyData){
                    ProjectCompat.setBeautyDataOld(project, (BeautyData) effect.data);
                }

                mCompositor.beautyTrackChange();
                notifyPropertyChanged(35);
                break;
            case Effect.TYPE_FILTER:
                // A filter does nothing unless data is a FilterRes1. Under a condition other than
                // RECORD or VIDEO, nothing is stored, but the compositor is still told and
                // observers still notified.
                if(effect.data != null && effect.data instanceof FilterRes1){
                    if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
                        ProjectCompat.setRecorderFilter(project, (FilterRes1) effect.data);
                    } else if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
                        ProjectCompat.setFilter(project, (FilterRes1) effect.data);
                    }
                    mCompositor.filterTrackChange();
                    notifyPropertyChanged(9);
                }
                break;
            case Effect.TYPE_BEAUTYSHAPE:
                // Like beauty, the shaper is enabled and notifications fire whether or not
                // ShapeData was supplied.
                ProjectCompat.setFaceShaperEnable(project);
                if(effect.data != null && effect.data instanceof ShapeData){
                    ProjectCompat.setShapeData(project, (ShapeData) effect.data);
                }

                mCompositor.beautyShapeTrackChange();
                notifyPropertyChanged(36);
                break;
            default:
                break;
        }
    }

    @Override
    public void commit() {

    }
}
