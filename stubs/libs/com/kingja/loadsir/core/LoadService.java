// Part of the LoadSir replacement: the registered target sits in a frame that takes its place in the parent;
// showCallback lays a state's view over the (then invisible) target, showSuccess shows the target again.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A state's view is inflated on its first showCallback or setCallBack, then cached and reused, so
 * a Transport changes the same view that later shows. At most one state view sits above the target
 * at a time. While the target shows, getCurrentCallback gives null, whereas LoadSir reports its
 * SuccessCallback class.
 */
public class LoadService<T> {
    private final FrameLayout frame;
    private final View target;
    private final Callback.OnReloadListener reloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();
    private Class<? extends Callback> current;

    LoadService(View target, List<Callback> registered, Callback.OnReloadListener reloadListener) {
        this.target = target;
        this.reloadListener = reloadListener;
        for (Callback callback : registered) callbacks.put(callback.getClass(), callback);
        frame = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeViewAt(index);
            parent.addView(frame, index, target.getLayoutParams());
        }
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View viewOf(Class<? extends Callback> type) {
        View view = views.get(type);
        if (view == null) {
            Callback callback = callbacks.get(type);
            if (callback == null) throw new IllegalArgumentException(type.getName() + " is not registered with LoadSir");
            view = callback.inflate(frame, reloadListener);
            views.put(type, view);
        }
        return view;
    }

    public LoadService<T> setCallBack(Class<? extends Callback> type, Transport transport) {
        transport.order(frame.getContext(), viewOf(type));
        return this;
    }

    public void showCallback(Class<? extends Callback> type) {
        View view = viewOf(type);
        if (frame.getChildCount() > 1) frame.removeViewAt(1);
        target.setVisibility(View.INVISIBLE);
        frame.addView(view);
        current = type;
    }

    public void showSuccess() {
        if (frame.getChildCount() > 1) frame.removeViewAt(1);
        target.setVisibility(View.VISIBLE);
        current = null;
    }

    /** The state shown now; null while the target itself shows. */
    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
