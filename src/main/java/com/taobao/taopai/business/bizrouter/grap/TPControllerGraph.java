/*
 * Routes the app's pages through a page graph read from a JSON DSL. The constructor builds one
 * Workflow per DSL workflow id, initParams picks the scene that selects a workflow, and update
 * supplies the Activity that navigation starts from. Each next call finds which graph vertex the
 * current Activity is, follows an edge, and then either starts the next page for a result,
 * finishes back toward an earlier page, or unwinds everything. Backward moves queue router
 * transactions that the result callback runs as earlier Activities receive results, while cursor
 * tracks the current vertex across both directions.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.adapter.TPNavAdapter;
import com.taobao.taopai.business.bizrouter.IControllerCallback;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;
import com.taobao.taopai.business.bizrouter.interceptor.InterceptorEngine;
import com.taobao.taopai.business.bizrouter.transaction.PopAllRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.AssetUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.embed.NavSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TPControllerGraph implements ITPControllerAdapter {

    public static final String TAG = "TPControllerGraph";

    /**
     * Set by initParams from the launch intent's data URI. Its scene selects the workflow; without
     * it, graph routing returns false or falls back to direct navigation.
     */
    private TaopaiParams mWorkParams;
    /**
     * Workflows keyed by DSL id. It stays null when the constructor found no DSL text, and next
     * treats that as failure.
     */
    private WorkflowRepo workflowRepo;
    /**
     * Activity that navigation is launched from. It is set only by update and cleared by
     * destroySelf, so update must come before next, the nextTo overloads and popAll(Intent).
     */
    private Activity activity;
    /**
     * Vertex of the page now shown. next re-derives it from the Activity on each call, and the
     * result callback moves it back to a predecessor.
     */
    private Graph.Vertex<WorkflowNode> cursor = null;
    /**
     * Pending back-navigation steps, run head first on each delivered result. A step is removed
     * only once it reports itself finished.
     */
    private ConcurrentLinkedQueue<RouterTransaction> transactionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Starts true and turns false only when the constructor builds a repository; destroySelf sets
     * it back to true.
     */
    private volatile boolean isDestroyed = true;

    /**
     * Runs when an Activity in the flow receives a result, as a later page finishes. It first
     * moves cursor to the page now showing, then advances the queued back-navigation.
     */
    private IControllerCallback ctrlCallback = new IControllerCallback() {
        @Override
        public void onOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {

            //给回退到的页面设置当前页面位置
            if (cursor != null) {
                Workflow workflow = workflowRepo.getWorkflow(mWorkParams.scene);

                Graph.Vertex currVertex = cursor;
                String currName = currVertex.name;
                // 收集所有有边指向当前节点的节点
                List<Graph.Vertex<WorkflowNode>> preVertexs = new ArrayList<>();
                // Scans every vertex's edge list. A vertex with two edges to the current page is
                // added twice, which changes nothing because the first match below wins.
                for (Graph.Vertex<WorkflowNode> vertex : workflow.vertexsMap.values()) {
                    for (Graph.Edge e = vertex.next; e != null; e = e.next) {
                        if (e.name.equals(currName)) {
                            preVertexs.add(vertex);
                        }
                    }
                }
                // 找到前一个节点
                Graph.Vertex<WorkflowNode> lastNode = null;
                // The predecessor whose URL resolves to the Activity receiving the result is the
                // page returned to. For example, if record and album both link to edit and the
                // result lands in the album Activity, cursor becomes album.
                for (Graph.Vertex<WorkflowNode> pre : preVertexs) {
                    if (pre.data != null
                        && !TextUtils.isEmpty(pre.data.pageUrl)
                        && WorkUtils.isActivityMatchName(pre.data.pageUrl, activity)) {
                        lastNode = pre;
                        break;
                    }
                }

                cursor = lastNode;

                // With no matching predecessor, cursor is left null and the method returns before
                // the transaction queue is touched.
                if (null == cursor) {
                    Log.e(TAG, "can not find previous cursor");
                    return;
                }

                if(cursor.data!=null && cursor.data.pageName != null){
                    Log.e(TAG, "back to previous: " + cursor.data.pageName);
                }
            }

            if (!transactionQueue.isEmpty()) {
                // Only the head runs. A multi-step transaction stays queued and runs again on the
                // next result until it reports finished.
                RouterTransaction transaction = transactionQueue.peek();
                if (null != transaction) {
                    transaction.execute(requestCode, resultCode, data, activity);
                    if (transaction.isFinished()) {
                        transactionQueue.poll();
                    }
                    // A result reaching the entrance page means the flow is back at its start, so
                    // this controller and the shared instance are released.
                    if (isEntranceActivity(activity)) {
                        Log.e(TAG, "is entrance activity, destroy");
                        destroySelf();
                        TPControllerInstance.release();
                    }
                }
            } else {
                Log.e(TAG, "transactionQueue empty");
            }
        }
    };
    private InterceptorEngine interceptorEngine;
    private WorkflowParser workflowParser;

    public static final String WORKFLOW_DSL = "workflow_graph_default.json";

    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";

    /**
     * Prefers the DSL from OrangeUtil and falls back to the bundled asset
     * dsl/workflow_graph_default.json. If both are empty it returns early, leaving workflowRepo
     * null and isDestroyed true.
     */
    public TPControllerGraph(Activity activity) {
        interceptorEngine = new InterceptorEngine();
        workflowParser = new WorkflowParser();
        long time = System.currentTimeMillis();

        String flowDsl = OrangeUtil.getNewWorkFlowDsl();

        Log.e(TAG, "load worksflow " + (System.currentTimeMillis() - time));

        if (TextUtils.isEmpty(flowDsl)) {
            Log.e(TAG, "load use local FlowDsl");
            try {
                flowDsl = AssetUtil.getString(activity.getAssets(), WORKFLOW_DSL_DIR_NAME + "/" + WORKFLOW_DSL);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "load error " + e.getMessage());
            }
        } else {
            Log.e(TAG, "load use net FlowDsl");
        }

        if (TextUtils.isEmpty(flowDsl)) {
            Log.e(TAG, " FlowDsl is empty");
            return;
        } else {
            WorkflowRepo repo = new WorkflowRepo();
            // A null parse or an empty workflows list still installs an empty repository, so the
            // controller counts as live but every scene lookup finds nothing.
            WorkFlowData flowData = JSON.parseObject(flowDsl, WorkFlowData.class);
            if (null != flowData && null != flowData.getWorkflows() && flowData.getWorkflows().size() != 0) {
                for (WorkFlowData.WorkflowsBean workflowsBean : flowData.getWorkflows()) {
                    Workflow.Builder builder = new Workflow.Builder();
                    // LinkedHashSet drops repeated names while keeping first-seen order, so a
                    // destination that is also listed as a page yields one vertex. For example,
                    // pages record->edit and edit->end give the vertices record, edit, end.
                    HashSet<String> vertexSet = new LinkedHashSet<>();
                    List<String[]> edges = new ArrayList<>();
                    for (WorkFlowData.WorkflowsBean.PagesBean page : workflowsBean.getPages()) {
                        vertexSet.add(page.getName());
                        for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean action : page.getActions()) {
                            vertexSet.add(action.getDestination());
                            // 边: 起点页面、目标页面、分支名
                            edges.add(new String[]{page.getName(), action.getDestination(), action.getName()});
                        }
                    }
                    builder.addVertexs(vertexSet);
                    builder.addEdges(edges);
                    Workflow workflow = builder.build();
                    // getFlag reads action kinds from this bean, so the bean must be attached
                    // before the workflow is routed.
                    workflow.setWorkflowBean(workflowsBean);
                    repo.workflowMap.put(workflowsBean.getId(), workflow);
                }
            }
            workflowRepo = repo;
            isDestroyed = false;
        }
    }

    /**
     * Clears per-session state but keeps workflowRepo, so a later initParams and update can reuse
     * the parsed graph. isDestroyed still reports true afterwards, because only the constructor
     * resets it.
     */
    public void destroySelf() {
        if (null != transactionQueue) {
            transactionQueue.clear();
        }
        if (mWorkParams != null) {
            mWorkParams = null;
        }

        if (null != activity) {
            activity = null;
        }

        if (cursor != null) {
            cursor = null;
        }
        isDestroyed = true;

    }

    /**
     * Returns the page URL of the vertex peekLink yields, which is the same vertex
     * isEntranceActivity treats as the entrance. It returns an empty string when the scene has no
     * workflow or vertex, and both paths call destroySelf first.
     */
    public String getEntranceInternal(String scene) {
        Graph workflow = workflowRepo.getWorkflow(scene);
        if (null != workflow) {
            Graph.Vertex<WorkflowNode> vertex = workflow.peekLink();
            if (null != vertex) {

                destroySelf();

                return vertex.data.pageUrl;

            }
        }

        destroySelf();
        return "";
    }

    public boolean hasScene() {
        return workflowRepo != null && null != mWorkParams && !TextUtils.isEmpty(mWorkParams.scene) && (null != workflowRepo.getWorkflow(mWorkParams.scene));
    }

    /**
     * A missing intent or data URI leaves the previous params in place.
     */
    public void initParams(Intent intent) {
        if (null != intent && null != intent.getData()) {
            mWorkParams = TaopaiParams.from(intent.getData());
        }
    }

    @Override
    public boolean isEntranceActivity(Activity activity) {

        if (null == activity) {
            return false;
        }
        if (null != mWorkParams && !TextUtils.isEmpty(mWorkParams.scene)) {

            Graph workflow = workflowRepo.getWorkflow(mWorkParams.scene);
            if (null == workflow) {
                return false;
            } else {
                Graph.Vertex<WorkflowNode> entrance = workflow.peekLink();

                // The entrance is matched through the URL page2Url builds from its page name, not
                // through its stored pageUrl.
                String entranceClassName = WorkflowParser.page2Url(entrance.data.pageName);

                return WorkUtils.isActivityMatchName(entranceClassName, activity);
            }

        } else {
            return false;
        }
    }

    @Override
    public boolean next(Bundle data) {

        // An empty edge name makes getNext follow the first edge listed for the current page. 2001
        // is the request code the default overloads use.
        return next(data, "", 2001);
    }

    /**
     * Starts pageUrl directly, without consulting the graph or moving cursor. Any navigation
     * failure is printed and dropped.
     */
    @Override
    public void nextTo(String pageUrl, Bundle params) {

        try {
            TPNavAdapter navigation = (TPNavAdapter) NavSupport.navigation(activity);
            navigation.forResult(2001);
            navigation.putExtra(params);
            navigation.start(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a scene, this tries the musicChoose edge with request code 5 from the fragment. Only if
     * that fails does it fall back to the fixed music page, and only when the
     * is_enable_work_flow_backup switch allows it (the switch defaults to true). Without a scene
     * it goes straight to that page.
     */
    @Override
    public void nextToMusicChoose(Fragment fmContext, Bundle params) {

        if (hasScene()) {
            if (!next(params, "musicChoose", 5, fmContext)) {
                if (OrangeUtil.getBooleanConfig("is_enable_work_flow_backup", true)) {
                    nextTo(fmContext, params);
                }
            }
        } else {
            nextTo(fmContext, params);
        }
    }

    /**
     * The result is set before finishing, so the previous Activity gets RESULT_OK with this
     * intent. For a non-entrance page, the queued pop-all transaction is then executed by the
     * result callback as earlier Activities receive results, until it reports finished; at the
     * entrance nothing is queued.
     */
    @Override
    public void popAll(Activity activity, Intent intent) {
        Log.e(TAG, "pop all, current activity: " + activity.getClass().getName());
        activity.setResult(Activity.RESULT_OK, intent);
        if (isEntranceActivity(activity)) {
            Log.e(TAG, "is entrance activity, destroy");
        } else {
            PopAllRouterTransaction popRouterTransaction = new PopAllRouterTransaction();
            transactionQueue.add(popRouterTransaction);
        }
        activity.finish();
    }

    public boolean next(Bundle params, String edgeName) {
        return next(params, edgeName, 2001);
    }

    public boolean next(Bundle params, String edgeNane, int requestCode) {
        return next(params, edgeNane, requestCode, null);
    }

    /**
     * Returns true only when a move was made: a forward start, an unwind or an exit. It returns
     * false when the repository, params, workflow, current vertex, outgoing edge or next URL is
     * missing, or when any step throws.
     */
    public boolean next(Bundle params, String edgeNane, int requestCode, Fragment fragment) {
        Log.e("TPControllerGraph", "---------->new WorkFlow");

        if (null == workflowRepo) {

            Log.e(TAG, "run to next fail: workflowRepo");
            return false;
        }

        if (null == mWorkParams) {
            Log.e(TAG, "run to next fail: params ");
            return false;
        }
        Workflow workflow = workflowRepo.getWorkflow(mWorkParams.scene);

        if (null == workflow) {

            Log.e(TAG, "run to next fail: workflow");

            return false;
        }

        boolean nextFind = false;

        // The current vertex is re-derived rather than trusted. Starting from peekLink's vertex,
        // the loop walks vertexList order and checks each URL against the live Activity, for at
        // most 100 vertices.
        if (null != (cursor = workflow.peekLink())) {

            int tryTime = 100;

            while (true) {
                if (WorkUtils.isActivityMatchName(cursor.data.pageUrl, activity)) {

                    nextFind = true;

                    // Recording the match keeps the path stack that hasPath uses to count how far
                    // to unwind.
                    workflow.addPathNode(cursor);

                    break;
                }
                if (--tryTime == 0) {
                    Log.e(TAG, "run to next fail: 4");
                    break;
                }
                // Advances to the vertex after the current one in vertexList by searching for its
                // index by name. Running past the end sets cursor to null and stops the search.
                String currentName = cursor.name;
                int currentIndex = 0;
                while (currentIndex < workflow.vertexList.size()) {
                    String temp = workflow.vertexList.get(currentIndex).name;
                    if (currentName.equals(temp)) {
                        break;
                    } else {
                        currentIndex++;
                    }
                }
                if (++currentIndex < workflow.vertexList.size()) {
                    cursor = workflow.vertexList.get(currentIndex);
                } else {
                    cursor = null;
                }

                if (null == cursor) {

                    Log.e(TAG, "run to next fail: 5");

                    break;
                }
            }
        } else {
            Log.e(TAG, "run to next fail: 3");
        }

        if (!nextFind) {
            return false;
        }
        try {
            Graph.Vertex<WorkflowNode> currVertex = cursor;
            String startName = cursor.data.pageName;
            Graph.Vertex<WorkflowNode> nextVertex = workflow.getNext(currVertex, edgeNane);
            if (null != nextVertex) {

                String pageUrl = nextVertex.data.pageUrl;
                String nextName = nextVertex.data.pageName;
                // The interceptor check sits inside the try, so an exception it throws aborts the
                // move and returns false.
                interceptorEngine.check(activity, params, startName, nextName);

                if (TextUtils.isEmpty(pageUrl)) {
                    Log.e(TAG, "run to next fail: 9");
                    return false;
                }

                // An end destination unwinds the whole flow: params are merged into the current
                // intent, which is handed to popAll as the result.
                if ("end".equals(nextVertex.data.pageUrl)) {
                    Log.e("TpLog", "exit All");
                    if (null != activity) {
                        Intent intent = activity.getIntent();
                        if (null != params) {
                            intent.putExtras(params);
                        }
                        popAll(activity, intent);
                    }
                } else {

                    // An unWind action goes back to a page already on the path instead of starting
                    // a new one.
                    String flag = workflow.getFlag(startName, nextName);
                    if (flag.equals("unWind")) {
                        // hasPath counts path entries from the tail back to the target, target
                        // included. For example, path A,B,C,D moving from D to B gives 3, so this
                        // Activity finishes itself and a transaction carrying 2 is queued for the
                        // callback; a count of 1 or 0 queues nothing.
                        int result = workflow.hasPath(currVertex, nextVertex);

                        if (result > 1) {
                            PopRouterTransaction popRouterTransaction = new PopRouterTransaction(result - 1);
                            transactionQueue.add(popRouterTransaction);
                        }

                        Intent intent = activity.getIntent();

                        if (null != params) {
                            intent.putExtras(params);
                        }

                        activity.setResult(Activity.RESULT_OK, intent);

                        activity.finish();

                    } else {

                        // Forward move: starts the next page for a result, from the fragment when
                        // one is given, and only then advances cursor.
                        TPNavAdapter navigation = (TPNavAdapter) NavSupport.navigation(activity);

                        navigation.withFragment(fragment);

                        navigation.forResult(requestCode);
                        navigation.putExtra(params);
                        navigation.start(pageUrl);

                        cursor = nextVertex;

                        Log.e(TAG, "run to next: " + cursor.data.pageName);


                    }

                }
            } else {
                Log.e(TAG, "run to next fail: 7");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "run to next fail: 10: " + e.toString());
            return false;
        }

        return true;
    }

    @Override
    public void nextTo(String pageUrl, Bundle params, String flag) {

        if (hasScene()) {
            // The graph result is ignored here, so a failed graph move does not fall back to
            // pageUrl.
            next(params, flag);
        } else {
            nextTo(pageUrl, params);
        }
    }

    @Override
    public void nextTo(String pageUrl, Bundle params, int[] flags) {
        try {
            // Direct start like the two-argument overload, except each value in flags is passed to
            // addFlags before start.
            TPNavAdapter navigation = (TPNavAdapter) NavSupport.navigation(activity);
            navigation.forResult(2001);
            navigation.putExtra(params);
            for (int flag : flags) {
                navigation.addFlags(flag);
            }
            navigation.start(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void popAll(Intent intent) {
        Log.e("TpLog", "popAll");
        // Uses the Activity last given to update.
        popAll(activity, intent);
    }

    @Override
    public void nextTo(Fragment fmContext, Bundle params) {
        try {
            TPNavAdapter navigation = (TPNavAdapter) NavSupport.navigation(activity);

            navigation.withFragment(fmContext);
            navigation.forResult(5);
            navigation.putExtra(params);
            navigation.start("http://h5.m.mall.example/video/music.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(String pageUrl, Bundle params, int requestCode) {
        try {
            TPNavAdapter navigation = (TPNavAdapter) NavSupport.navigation(activity);
            navigation.forResult(requestCode);
            navigation.putExtra(params);
            navigation.start(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(String pageUrl, Bundle params, int requestCode, String flag) {
        // Makes the same choice as the three-argument flag overload, but keeps the request code on
        // both paths.
        if (hasScene()) {
            next(params, flag, requestCode);
        } else {
            nextTo(pageUrl, params, requestCode);
        }
    }

    @Override
    public IControllerCallback getControllerCallback() {
        return ctrlCallback;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Must be called with the Activity in front before any navigation, because next and every
     * nextTo overload launch from this reference.
     */
    @Override
    public void update(Activity act) {
        this.activity = act;
    }

}
