/*
 * Thin facade over a CompositingPlayer and a Project. Time, play, pause and seek go to the player
 * once setPlayer has supplied one, and the duration comes from the project. With no player, the
 * time reads 0 and the controls do nothing; with no project, the duration is 0.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.media.CompositingPlayer;

/**
 * It belongs to the {@link EditorModel} module.
 */
public final class Timeline {
    private Project project;

    public final int getCurrentTimeMillis() {
        if (null == player)
            return 0;
        return player.getCurrentTimeMillis();
    }

    /**
     * return timeline duration
     */
    public final int getDurationMillis() {
        if (null == project)
            return 0;
        return ProjectCompat.getDurationMillis(project);
    }

    public final void pause() {
        if (null == player){
            return;
        }
        player.pause();
    }

    public final void play() {
        if (null == player){
            return;
        }
        player.play();
    }

    public final void seekTo(float selectPositionTime) {
        // The input is in seconds, and rounding turns it into whole milliseconds, e.g. 2.5f gives
        // 2500.
        int selectPosition = Math.round(selectPositionTime * 1000);
        if (null != player) {
            player.seekTo(selectPosition);
        }
    }

    private CompositingPlayer player;

    /**
     * This is package-private, so only code in this package can attach the player.
     */
    final void setPlayer(CompositingPlayer player) {
        this.player = player;
    }

    public final void setProject(Project project) {
        this.project = project;
    }
}
