package com.taobao.taopai.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Navigator to a page by its URL: navigation(context) gives one bound to the context, the others
 * configure it, and start opens the page.
 */
public interface ITPNavAdapter {

    ITPNavAdapter navigation(Context ctx);

    ITPNavAdapter withFragment(Fragment fragment);

    ITPNavAdapter addFlags(int flag);

    ITPNavAdapter forResult(int requestCode);

    ITPNavAdapter putExtra(Bundle bundle);

    void start(String pUrl);
}
