/*
 * Base class for editor tab fragments that register themselves as modules with the shared
 * EditorModel, which they locate through the host activity, and that listen to the model's
 * property changes. onActivityCreated registers the fragment and onDestroy unregisters it, so
 * model callbacks reach it only between those two calls. Property ids 1 and 3 are routed to
 * onAudioTrackChanged and videoCut, and the other EditorModule hooks are empty defaults.
 * initFeature runs whenever the tab becomes visible while attached, or at view creation for a
 * visible tab when the activity's default tab is "filter". utTabVisible runs on each visibility
 * except the first one flagged through setFirstInFlag.
 */
package com.taobao.taopai.business.edit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.media.MediaPlayer2;

public abstract class TPEditFeatureBaseFragment extends Fragment implements EditorModule {
    private EditorModel model;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dropping the earlier registration first keeps the fragment from being added twice, or
        // listening twice, when onActivityCreated runs again.
        if(model != null) {
            model.removeModule(this);
            model.removeOnPropertyChangedCallback(onModelPropertyChanged);
        }
        // The host activity must implement ObjectLocator, or this cast throws ClassCastException.
        model = (EditorModel) ((ObjectLocator) getActivity()).locate(null, EditorModel.class);
        model.addModule(this);

        model.addOnPropertyChangedCallback(onModelPropertyChanged);
    }

    @Override
    public void onDestroy() {
        // The model is null if onActivityCreated never ran, so there is nothing to unregister.
        if(model != null) {
            model.removeModule(this);
            model.removeOnPropertyChangedCallback(onModelPropertyChanged);
        }
        super.onDestroy();
    }

    /**
     * override this method, if this module needs to be initialized
     */
    void initFeature() {
    }

    /**
     * override this method to handle transition on timeline.
     */
    @Override
    public void onTimelineChanged() {
    }

    protected void onAudioTrackChanged() {
    }

    @Override
    public final void videoCut() {}

    @Override
    public void onTimeChanged(MediaPlayer2 player, long positionMs) {
    }

    @Override
    public void onPrimaryCompletion() {
    }

    /**
     * The pager adapter sets this for the page shown first, so that page's first visibility sends
     * no utTabVisible; the first visible hint clears it.
     */
    private boolean firstInFlag = false;

    public final void setFirstInFlag() {
        firstInFlag = true;
    }

    /**
     * override this method to send ut
     */
    void utTabVisible() {
    }


    /**
     * This field is initialised during construction, so it already exists when onActivityCreated
     * registers it.
     */
    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(int propertyId) {
                // 1: audio track, 3: video cut
                switch (propertyId) {
                    case 1:
                        onAudioTrackChanged();
                        break;
                    case 3:
                        // videoCut is final and empty here, so subclasses cannot react to property
                        // 3.
                        videoCut();
                        break;
                }
            }
        };

    protected final EditorModel getModel() {
        return model;
    }

    @Override
    public final void save() {
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 player) {
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        TPEditVideoActivity editActivity = (TPEditVideoActivity) activity;
        // This is true only when the activity's default tab description equals "filter".
        boolean isFilterTab = editActivity.getDefaultTabDesc() != null && activity instanceof TPEditVideoActivity
                && editActivity.getDefaultTabDesc().equals("filter");
        if(getUserVisibleHint() && isFilterTab) {
            initFeature();
        }
    }

    /**
     * @param isVisibleToUser Whether this fragment is visible to the user.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            // initFeature is skipped while no activity is attached.
            if(getActivity() != null) {
                initFeature();
            }
            // For example, with the flag set, the first visible hint only clears it, and the
            // second visible hint calls utTabVisible.
            if(firstInFlag) {
                firstInFlag = false;
            } else {
                utTabVisible();
            }
        }
    }
}
