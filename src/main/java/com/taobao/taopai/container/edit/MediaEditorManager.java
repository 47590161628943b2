/*
 * Holds the plugin registry and the current project, and creates MediaEditorSession objects that
 * share its plugin list and one callback. Projects that a session commits or rolls back flow
 * through that callback into the manager, the session client and the compositor. Plugins may be
 * registered before or after a session is created, because the list is shared by reference.
 */
package com.taobao.taopai.container.edit;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.ArrayList;

public final class MediaEditorManager {

    private SessionClient mSessionClient;
    private Project mProject;
    private CompositorContext mCompositor;
    ArrayList plugins;
    private MediaEditorSession mEditorSession;

    public MediaEditorManager(@NonNull SessionClient sessionClient, @NonNull Project project, @NonNull CompositorContext composotor) {
        this.mProject = project;
        this.mSessionClient = sessionClient;
        this.mCompositor = composotor;
        this.plugins = new ArrayList();
    }

    /**
     * Shared by every session this manager creates; the project it stores becomes the starting
     * project of the next createSession call.
     */
    MediaEditorSession.IDataOperationCallback dataOperationCallback = new MediaEditorSession.IDataOperationCallback() {
        @Override
        public void onDataOperationChange(Project project) {
            mProject = project;
            mSessionClient.setProject(mProject);
            mCompositor.dataOperationChange(project);
        }
    };

    /**
     * Each call builds a new session; only the latest one is remembered, and isVideoCut queries
     * it.
     */
    public MediaEditorSession createSession() {
        MediaEditorSession session = new MediaEditorSession(mSessionClient, mProject, mCompositor, this.plugins);
        mEditorSession = session;
        session.dataOperationCallback = dataOperationCallback;
        return session;
    }

    public void registerPlugin(IPlugin plugin) {
        this.plugins.add(plugin);
    }

    /**
     * Clearing empties the list that existing sessions also hold, so their commands find no plugin
     * afterwards; registerPlugin and createSession must not follow, since the list is then null.
     */
    public void destroy() {
        this.plugins.clear();
        this.plugins = null;
    }

    /**
     * False when no session has been created yet.
     */
    public boolean isVideoCut() {
        if (mEditorSession != null) {
            return mEditorSession.isVideoCut();
        }
        return false;
    }
}
