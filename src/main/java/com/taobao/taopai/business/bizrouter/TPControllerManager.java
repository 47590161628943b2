/*
 * Builds the manager from the first calling activity's assets. It lists the dsl directory, keeps
 * names that start with taopai_workflow_, and parses each readable, non-empty file into the one
 * shared WorkflowRepo. Each getInstance rebinds a weak reference to the newest caller. nextTo,
 * nextToRequest2 and popAll all act on that activity, so getInstance must run before them.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.adapter.TPNavAdapter;
import com.taobao.taopai.business.bizrouter.grap.WorkflowParser;
import com.taobao.taopai.business.bizrouter.grap.WorkflowRepo;
import com.taobao.taopai.business.bizrouter.transaction.PopAllRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.AssetUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.embed.NavSupport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * controller 初始化保持单例：从 assets 的 dsl 目录加载 workflow 定义，并负责 workflow 页面之间的跳转与退出。
 */
public final class TPControllerManager {
    public static final String TAG = "TPControllerManager";

    private static TPControllerManager instance;

    /**
     * This is the latest activity passed to getInstance. It is held weakly, so the singleton does
     * not keep a finished page alive.
     */
    private WeakReference<Activity> activity;
    private Map<String, WeakReference<Bundle>> args = new HashMap<>(8);
    private BizRouterActivityStack stack;
    private WorkflowRepo workflowRepo;
    private WorkflowParser workflowParser;

    private TPControllerManager(Activity activity) {
        stack = new BizRouterActivityStack();
        workflowRepo = new WorkflowRepo();
        workflowParser = new WorkflowParser();

        OrangeUtil.getWorkFlowDsl();

        String[] list = null;
        List<String> dslFullName = new ArrayList<>(8);
        try {
            // If listing fails, list stays null, so no workflow is loaded but construction still
            // completes.
            list = activity.getAssets().list(WORKFLOW_DSL_DIR_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (String fileName : list) {
                // For example, taopai_workflow_edit.json is kept, while an empty name or
                // other.json is skipped.
                if (!TextUtils.isEmpty(fileName) && fileName.startsWith(WORKFLOW_DSL_PREFIX)) {
                    dslFullName.add(fileName);
                }
            }
        }

        for (String dslName : dslFullName) {
            String dslContent = "";
            try {
                dslContent = AssetUtil.getString(activity.getAssets(), WORKFLOW_DSL_DIR_NAME + "/" + dslName);
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable file is skipped, as is an empty one; files listed after it are
                // still parsed.
                continue;
            }
            if (TextUtils.isEmpty(dslContent)) {
                continue;
            }
            // Every file is parsed into the same workflowRepo, in the order the asset listing
            // returned the names.
            workflowParser.parse(workflowRepo, dslContent);
        }
    }

    private static ConcurrentHashMap<Activity, WeakReference<Bundle>> mapper = new ConcurrentHashMap<>();

    public static TPControllerManager getInstance(@NonNull Activity activity) {
        if (instance == null) {
            synchronized (TPControllerManager.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // building two managers.
                if (instance == null) {
                    instance = new TPControllerManager(activity);
                    Intent intent = activity.getIntent();
                    if (intent != null && intent.getData() != null) {
                        TaopaiParams.from(intent.getData());
                    }
                }
            }
        }
        // This runs on every call, not only the first, so navigation follows the newest caller
        // even though loading used the first one.
        instance.activity = new WeakReference<>(activity);
        return instance;
    }

    /**
     * 主动发起一个跳转(方式是启动Activity)
     * @param next 目标Controller(工作流)
     * @param bundle 请求参数
     */
    public final void nextToRequest2(String next, Bundle bundle) {
        try {
            // Any exception, such as when no activity has been bound yet, is printed and the jump
            // is skipped.
            TPNavAdapter tpNavAdapter = (TPNavAdapter)NavSupport.navigation(activity.get());
            // Request code 2 keeps these jumps apart from nextTo's 2001, which is the code
            // PopRouterTransaction reacts to.
            tpNavAdapter.forResult(POP_REQUEST_CODE2);
            tpNavAdapter.putExtra(bundle);
            tpNavAdapter.start(next);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void nextTo(String next, Bundle bundle) {
        try {
            TPNavAdapter tpNavAdapter = (TPNavAdapter)NavSupport.navigation(activity.get());
            // 2001 is the request code that PopRouterTransaction checks before passing a result on
            // and finishing.
            tpNavAdapter.forResult(POP_REQUEST_CODE);
            tpNavAdapter.putExtra(bundle);
            tpNavAdapter.start(next);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void popAll(@Nullable Intent data) {
        // Does nothing until getInstance has bound an activity, or once that activity is gone.
        if (stack != null && activity != null && activity.get() != null) {
            stack.popAll(activity.get(), data);
        }
    }

    private static final int POP_REQUEST_CODE = 2001;
    private static final int POP_REQUEST_CODE2 = 2;

    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";
    public static final String WORKFLOW_DSL_PREFIX = "taopai_workflow_";

    /**
     * 定义一个router堆栈
     */
    public final class BizRouterActivityStack {
        /**
         * Each popAll appends a PopAllRouterTransaction to this queue, which is safe to add to
         * from several threads.
         */
        private ConcurrentLinkedQueue<RouterTransaction> transactionQueue = new ConcurrentLinkedQueue<>();

        // 记录一次全部退出，并以 RESULT_OK 结束当前页面
        public final void popAll(Activity activity, Intent data) {
            Log.e(TPControllerManager.TAG, "pop all, current activity: " + activity.getClass().getName());
            PopAllRouterTransaction popAllRouterTransaction = new PopAllRouterTransaction();
            transactionQueue.add(popAllRouterTransaction);
            // Setting RESULT_OK with the data before finishing delivers that data to whichever
            // activity started this one for a result.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

}
