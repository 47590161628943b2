/*
 * Hosts the reduced recording screen. It builds the launch parameters from the intent, marks them
 * as the degraded variant, and adds a new recording fragment that receives them as arguments.
 * Activity results and the back key are handed to that fragment, and audio service lookups go to
 * the application context.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * 降级拍摄入口Activity
 */
public class DegradeRecordVideoActivity extends BaseControllerActivity {

    private DegradeRecordVideoFragment mFragment;

    private TaopaiParams mTaopaiParams;

    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();

        // A serialized parameter object takes precedence; the intent's data Uri is parsed only
        // when that extra is absent.
        if (intent.getSerializableExtra("taopai_enter_param") == null
                && intent.getData() != null) {
            //没有序列化参数时从Uri解析
            mTaopaiParams = TaopaiParams.from(intent.getData());
            mTaopaiParams.isDegradeTaopai = true;
        } else {
            mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
            mTaopaiParams.isDegradeTaopai = true;
        }

        // Emptying the saved state before super.onCreate stops an earlier fragment from being
        // restored, so only the one added below is shown.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        // Stored under a second key so the flagged parameters travel in the extras copied into the
        // fragment's arguments.
        intent.putExtra("pissaro_taopai_param",mTaopaiParams);
        mFragment = new DegradeRecordVideoFragment();
        mFragment.setArguments(intent.getExtras());
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.content, mFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and left entirely to the fragment; the activity does not finish
        // from this key by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragment.processBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void attachBaseContext(Context newBase){
        // 音频服务从ApplicationContext获取
        ContextWrapper contextWrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };

        super.attachBaseContext(contextWrapper);
    }
}
