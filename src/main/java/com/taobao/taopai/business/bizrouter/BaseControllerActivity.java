/*
 * Base activity for the pages of the router flow. Each lifecycle step reaches the shared
 * controller graph through TPControllerInstance. Creating a page builds the graph or rebinds it,
 * activity results go to the graph's callback, and destroying the entrance page tears the graph
 * down. The killByMemory flag is set when state is saved and cleared on each start, so a destroy
 * driven by the system does not end the whole flow.
 */
package com.taobao.taopai.business.bizrouter;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai2.common.TpAutoSizeHelper;

import java.util.Objects;

public class BaseControllerActivity extends AppCompatActivity {

    private boolean killByMemory;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getInstance also hands this activity to the graph's update before returning it, so the
        // callback is invoked with the page that got the result.
        ITPControllerAdapter graph = TPControllerInstance.getInstance(this);
        if (graph != null) {
            IControllerCallback callback = ((TPControllerGraph) graph).getControllerCallback();
            if (callback != null) {
                callback.onOnActivityResult(requestCode, resultCode, data, this);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return value is unused. The call makes sure the graph exists, built from this page's
        // intent if no graph exists yet, and passes this activity to update.
        TPControllerInstance.getInstance(this);
        setOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the work once the graph is released or destroyed, so a page destroyed after the
        // flow ended does not build a new graph through getInstance.
        if (!TPControllerInstance.isDestroyed()) {
            TPControllerGraph graph = (TPControllerGraph) TPControllerInstance.getInstance(this);
            // Only the entrance page ends the flow, and not when it is destroyed after saving
            // state. Other pages leave the graph alive.
            if (graph.isEntranceActivity(this) && !killByMemory) {
                graph.destroySelf();
                TPControllerInstance.release();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ITPControllerAdapter graph = TPControllerInstance.getInstance(this);
        if (graph != null) {
            IControllerCallback callback = ((TPControllerGraph) graph).getControllerCallback();
            if (callback != null) {
                Objects.requireNonNull(callback);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved state means the system may destroy this page to reclaim memory; the flow goes on.
        killByMemory = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A started page is visible again, so a later destroy counts as a real exit rather than a
        // memory reclaim.
        killByMemory = false;
    }

    protected void setOrientation() {
        TpAutoSizeHelper.setOrientation(this);
    }

    // 优先读取序列化的入参，否则从 Uri 解析
    protected TaopaiParams getTaopaiParams(Intent intent) {
        // With neither the extra nor Uri data, the else branch reads the absent extra and null is
        // returned.
        TaopaiParams params = null;
        if (intent.getSerializableExtra("taopai_enter_param") == null
                && intent.getData() != null) {
            params = TaopaiParams.from(intent.getData());
        } else  {
            params = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        }
        return params == null ? null : params;
    }
}
