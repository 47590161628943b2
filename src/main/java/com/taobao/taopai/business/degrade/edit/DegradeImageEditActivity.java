package com.taobao.taopai.business.degrade.edit;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;

/**
 * The degraded image edit page (degradeimageedit.html): hosts DegradeImageEditFragment with the
 * page's extras as its arguments.
 */
public class DegradeImageEditActivity extends BaseControllerActivity {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The fragment reads its parameters under this key; a page opened by its URL alone parses them from it.
        if (intent.getSerializableExtra("pissaro_taopai_param") == null) {
            intent.putExtra("pissaro_taopai_param", getTaopaiParams(intent));
        }
        if (savedInstanceState == null) {
            DegradeImageEditFragment fragment = new DegradeImageEditFragment();
            fragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
