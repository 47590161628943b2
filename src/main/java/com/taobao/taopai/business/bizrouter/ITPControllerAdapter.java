/*
 * Lists the operations a flow controller offers to pages. Pages can move forward by bundle, or by
 * page URL with an optional flag, flags or request code, or through fragments. They can pop the
 * whole flow, and can ask about the entrance activity, the callback and the destroyed state. Pages
 * shown here cast it to TPControllerGraph.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 统一一个controller接口
 */
public interface ITPControllerAdapter {

    boolean isEntranceActivity(Activity activity);

    boolean next(Bundle data);

    void nextTo(String pageUrl, Bundle params);

    void nextTo(String pageUrl, Bundle params, String flag);

    void nextTo(String pageUrl, Bundle params, int[] flags);

    void nextTo(String pageUrl, Bundle params, int requestCode);

    void nextTo(String pageUrl, Bundle params, int requestCode, String flag);

    void nextTo(Fragment fmContext, Bundle params);

    void nextToMusicChoose(Fragment fmContext, Bundle params);

    void popAll(Activity activity, Intent intent);

    void popAll(Intent intent);

    IControllerCallback getControllerCallback();

    boolean isDestroyed();

    void update(Activity act);
}
