/*
 * Builds the editors an editing session needs, depending on whether the compositor context is in
 * VIDEO or RECORD condition, and relays their changes to registered IObserver listeners as string
 * keys. Effect and decoration editors always exist. VIDEO adds video and audio editors, a player
 * controller and player callbacks; RECORD adds video, audio, camera and record editors and listens
 * to the recorder model. commit commits each editor and then passes the project to the data
 * operation callback, while rollback passes a serialized snapshot taken at construction. Named
 * plugins run through runCommand on the calling thread or through postCommand on an IO thread with
 * main-thread delivery.
 */
package com.taobao.taopai.container.edit;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.IMediaEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.tixel.api.media.CompositingPlayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaEditorSession extends BaseObservable {

    /**
     * MediaEditorManager assigns this in createSession; a session constructed directly has none,
     * so commit only commits editors and rollback does nothing.
     */
    public interface IDataOperationCallback {
        void onDataOperationChange(Project project);
    }

    private SessionClient mSessionClient;
    /**
     * The same list object the manager owns, so plugins registered later are visible here and
     * clearing it there empties it here.
     */
    private List<IPlugin> pluginList;
    private CompositorContext mCompositor;
    /**
     * Observers are kept in registration order. Duplicates are allowed and are notified once per
     * entry, and removeObserver drops only the first match.
     */
    private ArrayList observerList;
    IDataOperationCallback dataOperationCallback;
    /**
     * Editors in creation order, which is also the order in which commit calls them.
     */
    private ArrayList mediaEditorList;
    /**
     * The live project that every editor is constructed with and that commit hands to the
     * callback.
     */
    private Project project;
    /**
     * Snapshot of the project as it was at construction, used by rollback; it is null if
     * serialization failed.
     */
    private Project cloneProject;

    private EffectEditor effectEditor;
    private DecorationEditor decorationEditor;
    private VideoEditor videoEditor;
    private AudioEditor audioEditor;
    private CameraEditor cameraEditor;
    private RecordEditor recordEditor;
    private PlayerController playerController;
    private CompositingPlayerWrap mPlayer;

    public MediaEditorSession(@NonNull SessionClient mSessionClient, @NonNull Project project,
                              @NonNull CompositorContext compositor, @NonNull List<IPlugin> plugins) {
        this.mCompositor = compositor;
        this.mSessionClient = mSessionClient;
        this.pluginList = plugins;
        this.observerList = new ArrayList();
        this.mediaEditorList = new ArrayList();
        this.project = project;

        // deep copy of the project through serialization, used by rollback()
        Project object = null;
        // Writing the project out and reading it back gives an independent copy, so later edits to
        // the live project leave the snapshot untouched. Project and everything it references must
        // be Serializable; otherwise the exception is printed and cloneProject stays null.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(project);
            oo.close();
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);

            object = (Project) oi.readObject();
            oi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.cloneProject = object;
        // Effect and decoration editors are created in every condition and share the single
        // property callback that maps property ids to keys.
        effectEditor = new EffectEditor(this.project, mCompositor);
        mediaEditorList.add(effectEditor);
        effectEditor.addOnPropertyChangedCallback(onPropertyChanged);

        decorationEditor = new DecorationEditor(this.project, mCompositor);
        mediaEditorList.add(decorationEditor);
        decorationEditor.addOnPropertyChangedCallback(onPropertyChanged);

        // The two conditions are checked separately. A condition that is neither leaves the video,
        // audio, camera and record editors and the player controller null.
        if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
            initVideoEditor();
            initAudioEditor();

            // In VIDEO condition the compositor must be a CompositingPlayerWrap around a
            // CompositingPlayer; any other type throws ClassCastException here.
            mPlayer = (CompositingPlayerWrap)mCompositor.getComposotor();
            CompositingPlayer compositingPlayer = (CompositingPlayer)(mPlayer.getPlayer());
            playerController = new PlayerController(compositingPlayer);

            // Each state change is reported as play or pause by asking the player at that moment,
            // so repeated callbacks in the same state send the same key again.
            mPlayer.addOnStateChangedCallback((mp, what, extra) -> {
                deliverPlayerStateChange( mp.isPlaying() ? IObserver.STATE_PLAYER_PLAY : IObserver.STATE_PLAYER_PAUSE,null);
            });

            // Completion is reported as the prepare key with a null value.
            mPlayer.addOnCompletionCallback(mp -> {
                deliverPlayerStateChange( IObserver.STATE_PLAYER_PREPARE, null);
            });

            // Each progress tick sends two events to every observer: the video time first, then
            // the audio time.
            mPlayer.addOnProgressCallback((mp,progress)->{
                CompositingPlayer player = (CompositingPlayer)mp;
                // 0: video track, 1: audio track
                deliverPlayerStateChange( IObserver.STATE_PLAYER_VIDEO_PROGRESS, player.getCurrentTimeMillis(0));
                deliverPlayerStateChange( IObserver.STATE_PLAYER_AUDIO_PROGRESS, player.getCurrentTimeMillis(1));
            });

        }

        // RECORD also gets video and audio editors first; the camera and record editors are
        // appended after them, so commit calls them last.
        if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
            initVideoEditor();
            initAudioEditor();

            cameraEditor = new CameraEditor(mCompositor);
            mediaEditorList.add(cameraEditor);

            recordEditor = new RecordEditor(mCompositor);
            mediaEditorList.add(recordEditor);

            // The recorder model's property changes go to onModelPropertyChanged, which is
            // attached only in this condition.
            RecorderModelCompat compositorProvider = (RecorderModelCompat)mCompositor.getComposotor();
            compositorProvider.getmRecorderModel().addOnPropertyChangedCallback(onModelPropertyChanged);
        }
    }

    // property ids are the generated data binding ids
    private Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {

            // Each handled id sends one fixed STATE_DATA key to every observer, and ids not listed
            // are ignored. For example, an editor notifying id 9 makes every observer receive
            // STATE_DATA_FILTERCHNAGE.
            switch (propertyId) {
                case 1: {
                    // The indexed loop re-reads size on each pass, so an observer added during
                    // delivery is also called in the same pass and no
                    // ConcurrentModificationException is thrown.
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_EXTERNALSOURCE);
                        }
                    }
                    break;
                }
                case 7: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_EXTERNALVOLUME);
                        }
                    }
                    break;
                }
                case 6: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_INTERNALVOLUME);
                        }
                    }
                    break;
                }
                case 8: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_VIDEOCUT);
                        }
                    }
                    break;
                }
                case 9: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_FILTERCHNAGE);
                        }
                    }
                    break;
                }
                case 10: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_SPEFFECTCHNAGE);
                        }
                    }
                    break;
                }
                case 11: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_FONTCHANGE);
                        }
                    }
                    break;
                }
                case 12: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_IMAGECHANGE);
                        }
                    }
                    break;
                }
                case 35: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_BEAUTYCHANGE);
                        }
                    }
                    break;
                }
                case 36: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_BEAUTYSHAPECHANGE);
                        }
                    }
                    break;
                }
                case 14: {
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_STICKERCHANGE);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Maps recorder model property ids to video, camera and record keys in the same way; the ids
     * handled here and in the editor callback do not overlap.
     */
    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // For example, id 30 from the recorder model becomes STATE_DATA_RECORDSTATECHANGE for
            // each observer; unlisted ids are dropped.
            switch (propertyId) {
                case 16:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_VIDEOSPEEDCHANGE);
                        }
                    }
                    break;
                case 18:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_VIDEOASPEDTRATIOCHANGE);
                        }
                    }
                    break;
                case 22:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_FLASHLIGHTSTATECHANGE);
                        }
                    }
                    break;
                case 23:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_FLASHLIGHTENABLECHANGE);
                        }
                    }
                    break;
                case 25:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_CAMERAFACINGCHANGE);
                        }
                    }
                    break;
                case 26:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_HASFONTCAMERAFACING);
                        }
                    }
                    break;
                case 27:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_TIMERMODECHANGE);
                        }
                    }
                    break;
                case 29:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_RECORDMODECHANGE);
                        }
                    }
                    break;
                case 30:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_RECORDSTATECHANGE);
                        }
                    }
                    break;
                case 31:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_RECORDMAXTIMECHANGE);
                        }
                    }
                    break;
                case 32:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_RECORDLISTCHANGE);
                        }
                    }
                    break;
                case 33:
                    if (observerList != null && observerList.size() > 0) {
                        for (int i = 0; i < observerList.size(); i++) {
                            IObserver observer = (IObserver) observerList.get(i);
                            observer.onEditorDataChanged(IObserver.STATE_DATA_CAMERASTATECHANGE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * There is no duplicate check; adding the same observer twice delivers each event to it twice.
     */
    public void addObserver(IObserver iObserver) {
        this.observerList.add(iObserver);
    }

    public void removeObserver(IObserver iObserver) {
        this.observerList.remove(iObserver);
    }

    /**
     * Editors commit in creation order before the callback runs, so the callback receives the
     * project only after every editor has committed.
     */
    public void commit() {
        for (Iterator iterator = mediaEditorList.iterator(); iterator.hasNext(); ) {
            IMediaEditor editor = (IMediaEditor) iterator.next();
            editor.commit();
        }

        // Without a callback, as for a session not made by createSession, only the editors are
        // committed.
        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(project);
        }
    }

    /**
     * Linear scan by exact name match. If several plugins share a name, the last one wins; null
     * means no match, and both command methods then do nothing.
     */
    private IPlugin checkPlugin(String cmd) {
        IPlugin targetpluginList = null;
        for (int i = 0; i < this.pluginList.size(); i++) {
            IPlugin plugin = (IPlugin) pluginList.get(i);
            if (plugin.getName().equals(cmd)) {
                targetpluginList = plugin;
            }
        }
        return targetpluginList;
    }

    /**
     * Runs the plugin synchronously on the calling thread. Observers receive the command name, not
     * the result, and a null result notifies no one.
     */
    public void runCommand(@NonNull final String cmd, Object arg) {
        IPlugin plugin = checkPlugin(cmd);
        if (plugin != null) {
            plugin.excute(arg, new IPlugin.PluginCallback() {
                @Override
                public void callback(Object result) {
                    if (result != null) {
                        if (observerList != null && observerList.size() > 0) {
                            for (int i = 0; i < observerList.size(); i++) {
                                IObserver observer = (IObserver) observerList.get(i);
                                observer.onCommandResponse(cmd);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the plugin on an RxJava IO thread and delivers observer notifications on the Android
     * main thread.
     */
    public void postCommand(@NonNull final String cmd, Object arg) {
        IPlugin plugin = checkPlugin(cmd);
        if (plugin != null) {
            io.reactivex.Observable<Object> observable = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                    // The plugin may call back more than once; each non-null result becomes one
                    // notification.
                    plugin.excute(arg, new IPlugin.PluginCallback() {
                        @Override
                        public void callback(Object result) {
                            // RxJava 2 rejects null values passed to onNext, so null results are
                            // dropped here instead of being emitted.
                            if (result != null) {
                                emitter.onNext(result);
                            }
                        }
                    });
                }
            });

            // subscribeOn moves the create block, and with it plugin.excute, onto the IO
            // scheduler. observeOn moves accept to the main thread, so observers are always called
            // there, whichever thread the plugin called back on.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            if (observerList != null && observerList.size() > 0) {
                                for (int i = 0; i < observerList.size(); i++) {
                                    IObserver observer = (IObserver) observerList.get(i);
                                    observer.onCommandResponse(cmd);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Uses the live project and the shared editor property callback; both conditions call this
     * right after initVideoEditor.
     */
    private void initAudioEditor() {
        audioEditor = new AudioEditor(project, mCompositor);
        mediaEditorList.add(audioEditor);
        audioEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    /**
     * Unlike the other editors, the video editor also receives the session client.
     */
    private void initVideoEditor() {
        videoEditor = new VideoEditor(mSessionClient,project, mCompositor);
        mediaEditorList.add(videoEditor);
        videoEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    /**
     * False when there is no video editor, which is the case unless the condition was VIDEO or
     * RECORD.
     */
    public boolean isVideoCut() {
        return videoEditor != null && videoEditor.isVideoCut();
    }

    /**
     * Effect and decoration editors exist in every condition, so this getter and
     * getDecorationEditor never return null.
     */
    public EffectEditor getEffectEditor() {
        return effectEditor;
    }

    public DecorationEditor getDecorationEditor() {
        return decorationEditor;
    }

    /**
     * Null unless the condition was VIDEO or RECORD; the same holds for getAudioEditor.
     */
    public VideoEditor getVideoEditor() {
        return videoEditor;
    }

    public AudioEditor getAudioEditor() {
        return audioEditor;
    }

    /**
     * Null unless the condition was RECORD; the same holds for getRecordEditor.
     */
    public CameraEditor getCameraEditor() {
        return cameraEditor;
    }

    public RecordEditor getRecordEditor() {
        return recordEditor;
    }

    /**
     * Hands the construction-time snapshot to the callback instead of the edited project. Through
     * MediaEditorManager this replaces its project, the session client's project and the
     * compositor data with the snapshot. This session's own project field and editors still refer
     * to the live project, and a failed snapshot is passed on as null.
     */
    public void rollback() {
        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(cloneProject);
        }
    }

    /**
     * Sends a player key and its value to every observer in registration order; only the player
     * callbacks registered in VIDEO condition call it.
     */
    private void deliverPlayerStateChange(String state, Object v){
        if(observerList != null && observerList.size() > 0){
            for(int i=0;i<observerList.size();i++){
                IObserver iObserver = (IObserver) observerList.get(i);
                iObserver.onPlayStateChanged(state,v);
            }
        }
    }

    /**
     * Null unless the condition was VIDEO, since the controller is built only from the VIDEO
     * player.
     */
    public PlayerController getPlayController(){
        return playerController;
    }
}
