/*
 * Declares the listener contract for an editing session. It holds string keys that name which
 * editor, camera, recorder or player state changed, and three callbacks that receive those keys.
 * The session passes each event to every registered observer in registration order: a STATE_DATA
 * key to onEditorDataChanged, a plugin command name to onCommandResponse, and a STATE_PLAYER key
 * with an optional value to onPlayStateChanged.
 */
package com.taobao.taopai.container.edit;

public interface IObserver {
    /**
     * Each key is delivered alone as the argument of onEditorDataChanged, so two keys with the
     * same string value could not be told apart by an observer.
     */
    String STATE_DATA_EXTERNALSOURCE = "state_data_externalsource";
    String STATE_DATA_EXTERNALVOLUME = "state_data_externalvolume";
    String STATE_DATA_INTERNALVOLUME = "state_data_internalvolume";
    String STATE_DATA_FILTERCHNAGE = "state_data_filterchange";
    String STATE_DATA_SPEFFECTCHNAGE = "state_data_speffectchange";
    String STATE_DATA_FONTCHANGE = "state_data_fontchange";
    String STATE_DATA_IMAGECHANGE = "state_data_imagechange";
    String STATE_DATA_VIDEOCUT = "state_data_videocut";
    String STATE_DATA_BEAUTYCHANGE = "state_data_beautychange";
    String STATE_DATA_BEAUTYSHAPECHANGE = "state_data_beautyshapechange";
    String STATE_DATA_STICKERCHANGE = "state_data_stickerchange";
    String STATE_DATA_IMAGE_PAGE_CHANGE = "state_data_image_page_change";
    String STATE_DATA_IMAGE_STATE_CHANGE = "state_data_image_state_change";


    // video
    String STATE_DATA_VIDEOSPEEDCHANGE = "state_data_videoSpeedChange";
    String STATE_DATA_VIDEOASPEDTRATIOCHANGE = "state_data_videoAspectratiochange";
    // camera
    String STATE_DATA_FLASHLIGHTSTATECHANGE = "state_data_flashlightStateChange";
    String STATE_DATA_FLASHLIGHTENABLECHANGE = "state_data_flashlightEnableChange";
    String STATE_DATA_CAMERAFACINGCHANGE = "state_data_cameraFacingChange";
    String STATE_DATA_HASFONTCAMERAFACING = "state_data_hasFontCameraFacing";
    String STATE_DATA_TIMERMODECHANGE = "state_data_timerModeChange";
    // record
    String STATE_DATA_RECORDMODECHANGE = "state_data_recordModeChange";
    String STATE_DATA_RECORDSTATECHANGE = "state_data_recordStateChange";
    String STATE_DATA_RECORDMAXTIMECHANGE = "state_data_recordMaxTimeChange";
    String STATE_DATA_RECORDLISTCHANGE = "state_data_recordListChange";
    String STATE_DATA_CAMERASTATECHANGE = "state_data_cameraStateChange";

    //player state
    String STATE_PLAYER_PLAY = "state_player_play";
    String STATE_PLAYER_PAUSE = "state_player_pause";
    String STATE_PLAYER_PREPARE = "state_player_prepare";

    /**
     * The two progress keys carry the current play time in milliseconds as their value; the play,
     * pause and prepare keys carry null.
     */
    String STATE_PLAYER_VIDEO_PROGRESS = "state_player_video_progress";
    String STATE_PLAYER_AUDIO_PROGRESS = "state_player_audio_progress";

    /**
     * Receives a STATE_DATA key when a property of an editor or of the recorder model changes.
     */
    void onEditorDataChanged(String cmd);
    /**
     * Receives the plugin command name, not the plugin's result, and only once the plugin reports
     * a non-null result.
     */
    void onCommandResponse(String cmd);
    void onPlayStateChanged(String state ,Object o);
}
