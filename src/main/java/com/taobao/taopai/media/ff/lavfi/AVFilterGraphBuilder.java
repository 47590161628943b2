/*
 * Builds an FFmpeg-style filter graph description string. Nodes are registered with addNode and
 * linked with connect, then getString walks them in registration order, writing each node's input
 * pad labels, its name, its options from getArguments and its output pad labels. The pad labels
 * use the indices that addNode assigns, so nodes should be added before they are connected.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final
class AVFilterGraphBuilder
{
    private final ArrayList<NodeCreateInfo> nodeList = new ArrayList<>();

    /**
     * The index is the node's position in registration order: the third node added gets 2.
     */
    public final <T extends NodeCreateInfo> T addNode(T node)
    {
        node.index = nodeList.size();
        nodeList.add(node);
        return node;
    }

    public final void connect(NodeCreateInfo out, NodeCreateInfo in)
    {
        out.outList.add(in);
        in.inList.add(out);
    }

    public final String getString()
    {
        StringBuilder builder = null;
        for (NodeCreateInfo nodeCreateInfo : nodeList) {
            if (null == builder) {
                builder = new StringBuilder();
            }
            else {
                builder.append(",");
            }

            // An edge from node i to node j is labeled [Pi_j] on both ends. For example, source 0
            // feeding volume 1 gives "abuffer=sample_rate=44100:[P0_1],[P0_1]volume=volume=0.5:".
            for (NodeCreateInfo in : nodeCreateInfo.inList) {
                builder.append("[P").append(in.index).append("_").append(nodeCreateInfo.index).append("]");
            }

            builder.append(nodeCreateInfo.name);
            builder.append("=");
            Object[] params = nodeCreateInfo.getArguments();
            if (null != params) {
                // Arguments are read as alternating key/value pairs. Array values are written
                // space-separated, so float[]{1, 0.5f} becomes "1.0 0.5 ".
                for (int i = 0; i < params.length; i += 2) {
                    String key = (String) params[i];
                    Object value = params[i + 1];
                    builder.append(key);
                    builder.append("=");
                    Class aClass = value.getClass();
                    if (aClass.isArray()) {
                        int length = Array.getLength(value);
                        for (int j = 0; j < length; j++) {
                            builder.append(Array.get(value, j)).append(" ");
                        }
                    }
                    else {
                        builder.append(value);
                    }
                    builder.append(":");
                }
            }
            for (NodeCreateInfo out : nodeCreateInfo.outList) {
                builder.append("[P").append(nodeCreateInfo.index).append("_").append(out.index).append("]");
            }
        }
        return builder.toString();
    }
}
