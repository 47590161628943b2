/*
 * Builds the params, the session bootstrap, the session client and the editor component, in that
 * order and before the fragment exists, so the fragment's locate calls find them. The session
 * follows the activity's start and stop. The fragment gets the first say on key presses and is
 * told when the activity is destroyed.
 */
package com.taobao.taopai.business.image.edit;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.DaggerEditorComponent;
import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.utils.IntentSupport;

/**
 * The image edit page (imageedit.html): hosts one ImageMultipleEditFragment over the whole content
 * area, with the intent's extras as its arguments, and hands it the session, the session's
 * bootstrap and the editor component through locate().
 */
public class ImageMultipleEditActivity extends BaseControllerActivity implements ObjectLocator<Void> {

    private SessionBootstrap bootstrap;
    private SessionClient session;
    private EditorComponent component;
    private ImageMultipleEditFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty bundle stands in when there are no extras, so the URL's params can still be
        // stored for the fragment.
        Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        TaopaiParams params = (TaopaiParams) IntentSupport.getSerializableExtra(getIntent(), TaopaiParams.class);
        // a page opened by its URL alone takes its parameters from the URL
        if (params == null) {
            params = TaopaiParams.from(getIntent().getData());
            arguments.putSerializable("pissaro_taopai_param", params);
        }
        // The bootstrap gets the saved state as well as the intent, and the session client is made
        // from it.
        bootstrap = Sessions.bootstrap(this, getIntent(), savedInstanceState);
        session = bootstrap.createSessionClient();
        // The component is built from the session and params, so it has to come after both.
        component = DaggerEditorComponent.builder().setSessionClient(session).setParams(params).setActivity(this).get();

        // mFragment is set on both paths, the restored one and the new one, and onDestroy and
        // onKeyDown rely on that.
        Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof ImageMultipleEditFragment) {
            mFragment = (ImageMultipleEditFragment) restored;
            return;
        }
        mFragment = new ImageMultipleEditFragment();
        mFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session starts after the activity and stops before it, in mirror order.
        session.onStart();
    }

    @Override
    protected void onStop() {
        session.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The fragment is told before the activity's own teardown runs.
        mFragment.setActivityDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment.onKeyDownChild(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public <T> T locate(Void token, Class<T> type) {
        // Matching is by exact class, so cast cannot fail; any other requested type, including a
        // subtype, gets null.
        if (type == SessionClient.class) {
            return type.cast(session);
        }
        if (type == SessionBootstrap.class) {
            return type.cast(bootstrap);
        }
        if (type == EditorComponent.class) {
            return type.cast(component);
        }
        return null;
    }
}
