/*
 * Depth-first searches over a document's node tree for the first track of a requested class.
 * findActiveTrackByType descends only into Track children whose shard mask shares a bit with the
 * given mask, while findByType visits every child; both return the first match in pre-order, or
 * null. The other helpers start these searches from the document root to get a snapshot audio
 * track or the first video track.
 */
package com.taobao.tixel.nle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

public final class ProjectCompat {
    public static <T extends Track> T findActiveTrackByType(Track currentTrack, Class<T> clazz, int shardMask) {
        for (Node childNode : currentTrack.getChildNodes()) {
            if (childNode instanceof Track) {
                Track childTrack = (Track) childNode;
                // A track whose shard mask has no bit in common with shardMask is skipped along
                // with all its descendants; e.g. masks 0b10 and 0b01 give 0.
                if ((childTrack.getShardMask() & shardMask) != 0) {
                    if (clazz.isInstance(childTrack)) {
                        return (T) childTrack;
                    }

                    T parent = findActiveTrackByType(childTrack, clazz, shardMask);
                    if (null != parent) {
                        return parent;
                    }
                }
            }
        }
        return null;
    }

    public static <T extends Track> T findByType(Node node, Class<T> clazz) {
        for (Node child : node.getChildNodes()) {
            if (clazz.isInstance(child)) {
                return (T) child;
            }

            T target = findByType(child, clazz);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /**
     * 保存功能获取音轨文件，而不是合并合成的文件
     */
    @Nullable
    public static AudioTrack getSnapshotAudioTrack(Project project, int shardMask) {
        Track rootNode = project.getDocument().getDocumentElement();
        AudioTrack track = findActiveTrackByType(rootNode, AudioTrack.class, shardMask);
        // An audio track with a null or empty path counts as absent.
        if (track != null && TextUtils.isEmpty(track.getPath())) {
            track = null;
        }
        return track;
    }

    public static VideoTrack findFirstVideoTrack(Document document) {
        Node rootNode = document.getDocumentElement();
        return findByType(rootNode, VideoTrack.class);
    }
}
