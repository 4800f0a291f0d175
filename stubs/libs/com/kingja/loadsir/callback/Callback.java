// Part of the LoadSir replacement (see core.LoadSir): one state (loading, empty, timeout...) whose view is shown
// in place of a registered target.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {
    /** The layout of this state's view. */
    protected abstract int onCreateView();

    /** Return true to swallow a tap on this state's view instead of reloading. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflates this state's view for a LoadService; a tap on it reloads unless onReloadEvent swallows it. */
    public View inflate(ViewGroup parent, OnReloadListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
        view.setOnClickListener(v -> {
            if (!onReloadEvent(v.getContext(), v) && listener != null) listener.onReload(v);
        });
        return view;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
