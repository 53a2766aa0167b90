/*
 * Passes every patch request to DefaultPatchListener unchanged, adding only the context
 * constructor.
 */
package cn.com.solrito.app.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * Tinker's default behaviour.
 */
public class PatchListener extends DefaultPatchListener {

    public PatchListener(Context context) {
        super(context);
    }
}
