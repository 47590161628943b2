/*
 * Entry activity that turns an incoming URI into a target page URI, starts that page for result,
 * then forwards the result and finishes. onCreate refuses restored instances and blacklisted
 * cases, then calls guardedLaunchWorkflow. That method either sends scenes flagged for the old
 * recorder to a fixed record page, or asks the controller graph for the scene's entrance, applying
 * record downgrade and a hashed rollout for scenes without one. The controller graph is held in a
 * static field so the failure path in onCreate can release it. Cache management is started in
 * onCreate and finished in onDestroy.
 */
package com.taobao.taopai.business.workflow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.UTStatHelper;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.UriSupport;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai2.cache.TpCacheCleanManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/**
 * 进来直接分发路由
 */
public class WorkflowLauncherActivity extends Activity {
    public static final int initFlag;
    /**
     * Set while guardedLaunchWorkflow resolves entrances and cleared there before launching.
     * onCreate releases it if an exception leaves it set.
     */
    private static ITPControllerAdapter manager;

    /**
     * Builds the target URI from the incoming data and starts it for result. When no target is
     * found, nothing is started and the activity finishes; any exception is logged by onCreate,
     * which then finishes the activity.
     */
    private static void guardedLaunchWorkflow(@NonNull Activity activity, @NonNull Intent intent)
        throws Exception {
        Uri data = intent.getData();
        String scene = TaopaiParams.getScene(data);
        String bizScene = data.getQueryParameter("biz_scene");
        Uri uri = null;
        // Every query parameter of the incoming URI is copied onto the fixed base. Authority and
        // scheme come from the incoming URI only if the base lacks them.
        if (!TextUtils.isEmpty(bizScene) && OrangeUtil.useOldRecord(bizScene)) {
            Map<String, String> params = UriSupport.getParameters(data);
            final Uri baseUri = Uri.parse("http://h5.app.example/media/tprecord.html");
            final Uri.Builder builder = baseUri.buildUpon();
            final String authority = baseUri.getAuthority();
            if (TextUtils.isEmpty(authority)) {
                builder.authority(data.getAuthority());
            }
            final String scheme = baseUri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                builder.scheme(data.getScheme());
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            uri = builder.build();
        } else {
            manager = TPControllerInstance.getInstance(activity);
            Map<String, String> parameters = UriSupport.getParameters(data);
            String interceptData = OrangeUtil.getInterceptLaunchData();
            if (!TextUtils.isEmpty(interceptData)) {
                List<InterceptData> datas = JSON.parseArray(interceptData, InterceptData.class);
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        if ((scene.equals(datas.get(i).bizScene) || "all".equals(datas.get(i).bizScene))
                            ) {
                        }
                    }
                }
            }
            // The downgrade check and its analytics use biz_scene, falling back to biz_line when
            // that is empty.
            String bizScene1 = parameters.get("biz_scene");
            if (TextUtils.isEmpty(bizScene1)) {
                bizScene1 = parameters.get("biz_line");
            }
            String url = data.toString();

            //录制降级逻辑
            boolean isDowngrade = url != null && (url.startsWith("http://h5.app.example/media/socialrecord.html") || url.startsWith("http://h5.app.example/media/record.html")) && (!EngineModule.initialize() || OrangeUtil.isRecordDegrade(bizScene1));
            String entrance;
            //是否需要降级
            if (isDowngrade) {
                // Chosen only for the two record pages, and then only when the engine fails to
                // initialize or config marks the scene degraded. Because the checks short-circuit,
                // the engine is initialized only when a record page matches.
                entrance = "http://h5.app.example/media/degraderecord.html";
                UTStatHelper.click("TaopaiSDK", java.util.Collections.singletonMap("biz_scene", bizScene1), "record_degrade");
            } else {
                //获取匹配的入口
                String entranceId = ((TPControllerGraph) manager).getEntranceInternal(scene);
                // When the scene has no entrance, config decides whether it falls in a rollout;
                // the value "-" turns the rollout off.
                if (TextUtils.isEmpty(entranceId)) {
                    //改版图片编辑生效
                    String refactorImageEdit = OrangeUtil.getImageRefactorList();
                    boolean isHit = false;
                    if (!refactorImageEdit.equals("-")) {
                        List<String> refactorScenes = JSON.parseArray(refactorImageEdit, String.class);
                        for (String sceneStr : refactorScenes) {
                            // Config entries have the form scene|threshold and match the incoming
                            // biz_scene followed by the separator.
                            if (sceneStr.startsWith(data.getQueryParameter("biz_scene") + "|")) {
                                final String[] sceneConfigs = sceneStr.split("\\|");
                                final String deviceId = UTUtdid.instance(activity).getValue();
                                // 按场景和设备id的MD5分桶
                                byte[] digest = null;
                                try {
                                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                                    md5.update((sceneConfigs[0] + deviceId).getBytes());
                                    digest = md5.digest();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                // The first eight digest bytes form a big-endian long. A negative
                                // value becomes 8 plus its low 63 bits modulo 100, and any value
                                // over 100 is divided by 10 until it is not, so 12345 becomes 12.
                                // The bucket hits when it is at most the threshold, so 12 hits for
                                // a threshold of 30.
                                long result = digest[0] & 0xff;
                                for (int j = 1; j < 8; j++) {
                                    result = (result << 8) + (digest[j] & 0xff);
                                }
                                if (result < 0) {
                                    result = 8 + (Long.MAX_VALUE & result) % 100;
                                }
                                while (result > 100) {
                                    result /= 10;
                                }
                                int rate = Integer.parseInt(sceneConfigs[1]);
                                if (result <= rate) {
                                    isHit = true;
                                    break;
                                }
                            }
                        }
                    }
                    // imageEdit always becomes imageEditOld. Other scenes become defaultpublish
                    // when hit and olddefaultpublish otherwise, and the entrance is looked up
                    // again with the new scene.
                    if (isHit) {
                        if (scene.equals("imageEdit")) {
                            scene = "imageEditOld";
                        } else {
                            scene = "defaultpublish";
                        }
                    } else if (scene.equals("imageEdit")) {
                        scene = "imageEditOld";
                    } else {
                        scene = "olddefaultpublish";
                    }
                    entranceId = ((TPControllerGraph) manager).getEntranceInternal(scene);
                }
                entrance = entranceId;
                // The possibly rewritten scene is passed to the target as its scene parameter; the
                // downgrade path leaves it out.
                parameters.put("scene", scene);
            }
            // The graph is destroyed and released before launching, whichever entrance was chosen.
            if (manager != null) {
                ((TPControllerGraph) manager).destroySelf();
                manager = null;
            }
            TPControllerInstance.release();

            // An empty entrance leaves uri null, so the activity just finishes.
            if (!TextUtils.isEmpty(entrance)) {
                final Uri baseUri = Uri.parse(entrance);
                final Uri.Builder builder = baseUri.buildUpon();
                final String authority = baseUri.getAuthority();
                if (TextUtils.isEmpty(authority)) {
                    builder.authority(data.getAuthority());
                }
                final String scheme = baseUri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    builder.scheme(data.getScheme());
                }
                for (Map.Entry<String, String> param : parameters.entrySet()) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
                uri = builder.build();
            }
        }

        // The incoming intent is reused along with its extras. It is limited to this app's
        // package, and request code 0 makes the target's result return to onActivityResult.
        if (uri != null) {
            // clear possible component scoping from this entry point
            intent.setComponent(null);
            intent.setPackage(activity.getPackageName());
            intent.setData(uri);
            activity.startActivityForResult(intent, 0);
        } else {
            activity.finish();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The target's result code and data are passed on unchanged, whatever the request code.
        setResult(resultCode, data);
        finish();
        Log.e("TaopaiRecord", " WorkflowLauncherActivity 333");
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance returns here without finishing and without starting cache
        // management.
        if (savedInstanceState != null) {
            // 恢复的实例不再分发
            Log.e("Taopai", " savedInstanceState not null finish");
            return;
        }
        //进来再检测一次
        int pass = 0;
        // Only the blacklist sets pass, so support is false just for blacklisted cases, which show
        // a toast and finish.
        if (OrangeUtil.isInRecordBlackList()) {
            //黑名单
            pass = 2;
            Log.e("TaoPaiUtil", "in orange black list");
        }
        boolean support = pass == 0;
        if (!support) {
            ToastUtil.toastShow(WorkflowLauncherActivity.this, R.string.taopai_low_version_not_support);
            finish();
            Log.e("Taopai", "not support");
            return;
        }
        Intent intent = getIntent();
        try {
            guardedLaunchWorkflow(this, intent);
        } catch (Exception e) {
            Log.e("WorkflowEntryPoint", "failed to match entry point", e);
            // Release happens only if the graph is still held, that is, when the failure came
            // before the launch cleanup.
            if (manager != null) {
                ((TPControllerGraph) manager).destroySelf();
                manager = null;
                TPControllerInstance.release();
            }
            finish();
        }
        // 启动缓存管理，只启动，无特别操作
        TpCacheCleanManager.getManager().startCacheManager();
    }

    @Override
    protected final void onDestroy() {
        // finishCacheManager runs on every destroy, including instances that returned early in
        // onCreate before startCacheManager was reached.
        super.onDestroy();
        // 结束缓存管理，无特别操作
        TpCacheCleanManager.getManager().finishCacheManager();
    }

    static {
        initFlag = 0;
    }

    /**
     * fastjson parses these from the intercept config JSON, filling the public fields by name.
     */
    public static final class InterceptData {
        /**
         * 版本号
         */
        public String processId;
        /**
         * 场景值
         */
        public String bizScene;
    }
}
