/*
 * Base for page parts. The view is inflated and bound to ButterKnife fields, then the base sets up
 * navigation and the loading view and runs the subclass's init hooks. doApi borrows the loading
 * indicator of the host page when that page is a BaseActivity.
 */
package com.pririlor.zhidian.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.pririlor.zhidian.pdu.base.ApiCaller;
import com.pririlor.zhidian.pdu.base.ApiResult;
import com.pririlor.zhidian.utils.RouteHelper;

import butterknife.ButterKnife;

/**
 * A page part: the layout is inflated and bound, then, once the view exists, the loading view is
 * registered and initData, initView and initListener run.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    public RouteHelper routeHelper;
    public LoadService loadService;
    public BaseFragment instance = this;

    protected abstract int getLayout();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    protected View loadingTarget() {
        return null;
    }

    protected void reload() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach, so it is set before any view callback runs.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireActivity throws if the fragment is not attached; at this point in the lifecycle
        // it is attached.
        routeHelper = new RouteHelper(requireActivity());
        // Called only after the view exists, so an override may use requireView, as WebFragment
        // does.
        View target = loadingTarget();
        loadService = target == null ? null : LoadSir.getDefault().register(target, v -> reload());
        initData();
        initView();
        initListener();
    }

    public void doApi(String url, String data, ApiResult result) {
        doApi(false, url, data, result);
    }

    public void doApi(boolean showLoading, String url, String data, ApiResult result) {
        // If the host page is not a BaseActivity, no indicator is shown even when showLoading is
        // true.
        BaseActivity host = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
        ApiCaller.call(requireActivity(), showLoading && host != null ? host.loading : null, url, data, result);
    }
}
