/*
 * Builds a VIEW intent for a URL and fires it, limited to the app's own package. navigation(ctx)
 * returns a new adapter bound to a context. withFragment, addFlags, forResult and putExtra then
 * set it up in a chain, and start launches it through the fragment, the activity or the plain
 * context. An exception during launch is caught and shown as a short toast.
 */
package com.taobao.taopai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.common.ITPNavAdapter;

public final class TPNavAdapter implements ITPNavAdapter {

    private Context mContext;
    private Fragment mFragment;

    /**
     * -1 means no result is wanted; start uses startActivityForResult only when the code is
     * positive.
     */
    private int mRequestCode = -1;
    private int mFlags;
    private Bundle bundle;

    public TPNavAdapter() {
    }

    @Override
    public final void start(String pUrl) {
        try {
            // mContext is set only by the private constructor, so start needs an adapter obtained
            // from navigation(ctx).
            Context mContext = this.mContext;
            Bundle bundle = this.bundle;
            Uri uri = Uri.parse(pUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setPackage(mContext.getPackageName());
            intent.setData(uri);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Android needs NEW_TASK to start an activity from a context that is not an Activity.
            if (!(mContext instanceof Activity)) {
                //容错处理
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The flags gathered by addFlags are added on top of the NEW_TASK added above,
            // whenever they form a positive value.
            if (mFlags > 0) {
                intent.addFlags(mFlags);
            }

            // The fragment comes first, so the result reaches its onActivityResult. Without one,
            // an Activity context receives the result; otherwise the request code is ignored.
            if (mFragment != null && mRequestCode > 0) {
                mFragment.startActivityForResult(intent, mRequestCode);
            } else if (mRequestCode > 0 && mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            Context mContext = this.mContext;
            Toast.makeText(mContext, mContext.getString(R.string.taopai_url_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final ITPNavAdapter navigation(Context ctx) {
        return new TPNavAdapter(ctx);
    }

    private TPNavAdapter(Context ctx) {
        this.mContext = ctx;
    }


    @Override
    public final ITPNavAdapter withFragment(Fragment fragment) {
        mFragment = fragment;
        return this;
    }


    @Override
    public final ITPNavAdapter addFlags(int flag) {
        // Flags build up by OR: addFlags(0x1) then addFlags(0x4) gives 0x5.
        mFlags |= flag;
        return this;
    }
    @Override
    public final ITPNavAdapter forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }
    @Override
    public final ITPNavAdapter putExtra(Bundle bundle) {
        // Replaces any earlier bundle instead of merging into it.
        this.bundle = bundle;
        return this;
    }
}
