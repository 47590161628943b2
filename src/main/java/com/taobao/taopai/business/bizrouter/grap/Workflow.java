/*
 * Extends the page graph with the DSL actions behind it and a stack of pages visited in order.
 * Builder turns page names and [from, to, branch] triples into vertices with appended edges.
 * getNext follows an edge, getFlag reads an action's kind, and hasPath uses the visited stack to
 * say how many pages to go back. addPathNode must be fed as pages are reached, because hasPath
 * counts only what it recorded.
 */
package com.taobao.taopai.business.bizrouter.grap;

import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class Workflow extends Graph<WorkflowNode> {

    /**
     * Visited vertices from oldest to newest. addPathNode keeps each vertex in it at most once.
     */
    private LinkedList mVertexPathList = new LinkedList();

    public void addPathNode(Vertex vertex) {
        // Revisiting a page truncates the stack back to before that page, then re-adds it. For
        // example, A,B,C plus B drops C and B, leaving A,B.
        if (mVertexPathList.contains(vertex)) {
            while (mVertexPathList.contains(vertex)) {
                mVertexPathList.remove(mVertexPathList.size() - 1);
            }
        }
        mVertexPathList.add(vertex);
    }

    /**
     * 从pagebegin到pageEnd是否要创建新建，还是后退
     *
     * @param pageBegin
     * @param pageEnd
     * @return
     */
    public String getFlag(String pageBegin, String pageEnd) {
        // Returns the kind of the first action on pageBegin that targets pageEnd, or an empty
        // string when there is none. setWorkflowBean must be called first.
        for (WorkFlowData.WorkflowsBean.PagesBean page : mWorkflowBean.getPages()) {

            if (page.getName().equals(pageBegin)) {
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean actionsBean : page.getActions()) {
                    if (pageEnd.equals(actionsBean.getDestination())) {

                        return actionsBean.getKind();
                    }
                }
            }
        }
        return "";
    }

    public static final class Builder {
        private Workflow workflow;

        public Builder() {
            workflow = new Workflow();
        }

        /**
         * Each name gets a node whose pageUrl comes from WorkflowParser.getPageUrlByName. A
         * repeated name would replace the earlier vertex in vertexsMap.
         */
        public Builder addVertexs(HashSet<String> vertexSet) {
            Vertex<WorkflowNode> vertex;
            for (String name : vertexSet) {
                WorkflowNode node = new WorkflowNode();
                node.pageName = name;
                node.pageUrl = WorkflowParser.getPageUrlByName(name);

                vertex = new Vertex<>(name, node);
                workflow.vertexsMap.put(name, vertex);
            }

            return this;
        }


        public Builder addEdges(List<String[]> edges) {
            Vertex<WorkflowNode> v1;
            Vertex<WorkflowNode> v2;

            for (String[] edgeChain : edges) {

                v1 = workflow.vertexsMap.get(edgeChain[0]);
                // A source page missing from the vertex set gets a vertex built from its name
                // alone.
                if (null == v1) {
                    v1 = new Vertex<>(edgeChain[0]);
                    workflow.vertexsMap.put(edgeChain[0], v1);
                }
                v2 = workflow.vertexsMap.get(edgeChain[1]);
                // The edge stores only the destination name and branch; which list holds it
                // identifies the source.
                Edge edge = new Edge(edgeChain[1], edgeChain[2]);
                // 将新边追加到起点边链表的末尾
                Edge e = v1.next;
                if (null == e) {
                    v1.next = edge;
                    continue;
                }
                // Appending keeps each edge list in DSL order, which matters because getNext takes
                // the first matching edge.
                while (null != e.next) {
                    e = e.next;
                }
                e.next = edge;
            }
            return this;
        }


        @SuppressWarnings("unchecked")
        public Workflow build() {
            // vertexList follows vertexsMap iteration order. TPControllerGraph.next scans in this
            // order to find the current page, and hasPath indexes vertices by it.
            Iterator it = workflow.vertexsMap.entrySet().iterator();
            while (it.hasNext()) {
                workflow.vertexList.add(((Map.Entry<String, Vertex<WorkflowNode>>) it.next()).getValue());
            }

            it = workflow.vertexsMap.entrySet().iterator();
            while (it.hasNext()) {
                Vertex<WorkflowNode> v = ((Map.Entry<String, Vertex<WorkflowNode>>) it.next()).getValue();
                Edge e = v.next;
                while (null != e) {
                    e = e.next;
                }
            }

            return this.workflow;
        }
    }

    /**
     * Follows the first edge whose branch equals edgeName, or the first edge of all when edgeName
     * is empty. For example, with edges to edit (branch next) then music (branch musicChoose), ""
     * and "next" give edit, "musicChoose" gives music, and any other name gives null.
     */
    public Vertex<WorkflowNode> getNext(Vertex cursor, String edgeName) {
        String name = cursor.name;
        Vertex<WorkflowNode> v = vertexsMap.get(name);
        Edge e = v.next;
        Vertex<WorkflowNode> next = null;
        while (null != e) {
            if (edgeName.equals("") || e.branch.equals(edgeName)) {
                next = vertexsMap.get(e.name);
                break;
            }
            e = e.next;
        }
        return next;
    }

    /**
     * 返回需要回退的页面数，路径不存在时返回0
     *
     * @param from 当前节点
     * @param to   目标节点
     */
    public int hasPath(Vertex from, Vertex to) {
        int result = 0;
        // Returns non-zero only if to is on the visited stack and a breadth-first walk from to
        // reaches an edge into from. The count is then how many stack entries, newest first, must
        // be removed for to to disappear.
        if (mVertexPathList.contains(to)) {
            String srcName = to.name;
            String fromName = from.name;
            boolean v[] = new boolean[vertexList.size()];
            List<Vertex<WorkflowNode>> visitVertex = new ArrayList<>();
            LinkedList l = new LinkedList();
            for (int m = 0; m < vertexList.size(); m++) {
                v[m] = false;
            }

            int currentIndex = getIdx(srcName);

            if (currentIndex == -1) {
                visitVertex.clear();
            } else {
                boolean pathFind = false;
                if (!v[currentIndex]) {
                    v[currentIndex] = true;
                    visitVertex.add(vertexList.get(currentIndex));
                    l.addLast(currentIndex);

                    while (l.size() != 0) {
                        int pre = Integer.valueOf(l.removeFirst().toString());
                        Vertex<WorkflowNode> preV = vertexList.get(pre);
                        Edge e = preV.next;
                        while (null != e) {
                            int next = getIdx(e.name);
                            // Edges to names that getIdx cannot place are skipped.
                            if (next == -1) {
                                e = e.next;
                                continue;
                            }
                            if (!v[next]) {
                                v[next] = true;
                                visitVertex.add(vertexList.get(next));
                                l.addLast(next);
                            }
                            // The search stops at the first edge pointing at from, so it checks
                            // only reachability, not path length.
                            if (fromName.equals(e.name)) {
                                pathFind = true;
                                l.clear();
                                break;
                            }
                            e = e.next;
                        }
                    }
                }
                if (!pathFind) {
                    visitVertex.clear();
                }

            }

            if (visitVertex.size() > 0) {
                List<Vertex<WorkflowNode>> goList = new ArrayList<>();
                // Example: stack A,B,C,D with to = B removes D, C and B, giving 3.
                goList.addAll(mVertexPathList);
                while (goList.contains(to)) {
                    goList.remove(goList.size() - 1);
                    result++;
                }
            } else {
                result = 0;
            }
        } else {
            result = 0;
        }
        return result;
    }

    private WorkFlowData.WorkflowsBean mWorkflowBean;

    public void setWorkflowBean(WorkFlowData.WorkflowsBean mWorkflowBean) {
        this.mWorkflowBean = mWorkflowBean;
    }

}
