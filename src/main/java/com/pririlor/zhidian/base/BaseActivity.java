/*
 * Hosts a unit's page and holds what its hooks share: the unit, a RouteHelper, a Loading indicator
 * and an optional LoadSir service. While the page is alive it is registered with AtyManager, which
 * lets BaseUnit.open find container pages and close pages beneath a root-stack unit.
 * constructUnitData picks the unit's data source, local data pool or server, and passes the data
 * to the subclass's onConstructUnitData. Every doApi overload ends in ApiCaller.call, and the
 * Loading indicator is passed along only when showLoading is true.
 */
package com.pririlor.zhidian.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.base.ApiCaller;
import com.pririlor.zhidian.pdu.base.ApiErrorResult;
import com.pririlor.zhidian.pdu.base.ApiResult;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;
import com.pririlor.zhidian.pdu.utils.AtyManager;
import com.pririlor.zhidian.pdu.widget.Alert;
import com.pririlor.zhidian.pdu.widget.Loading;
import com.pririlor.zhidian.utils.RouteHelper;
import com.pririlor.zhidian.utils.StatusBarHelper;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import cn.net.liantigou.pdu.Pdu;

/**
 * A unit's page. onCreate: bindLayout, setContentView, the unit (extra "unit", else unitInstance()),
 * the loading view, initData(extras), initView, loadTheme, doBusiness (by default constructUnitData).
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    public BaseActivity activity;
    public RouteHelper routeHelper;
    public Loading loading;
    public LoadService loadService;
    /**
     * May still be null after onCreate, since BaseMainActivity's unitInstance returns null;
     * constructUnitData checks for that.
     */
    public BaseUnit baseUnit;

    public abstract BaseUnit unitInstance();

    public abstract int bindLayout();

    public abstract void initData(Bundle extras);

    public abstract void initView(Bundle savedInstanceState, View contentView);

    public abstract void onConstructUnitData(boolean isServer, String unitData);

    public abstract void reload(String options);

    public View loadingTarget() {
        return null;
    }

    public void doBusiness() {
        constructUnitData();
    }

    public void loadTheme() {
        setStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(bindLayout());
        // This is the root view of bindLayout's layout, the first child of the system content
        // frame, so it can only be read after setContentView.
        View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        routeHelper = new RouteHelper(this);
        loading = new Loading(routeHelper);
        baseUnit = getIntent().getParcelableExtra("unit");
        if (baseUnit == null) baseUnit = unitInstance();
        // Matched by the remove in onDestroy, so AtyManager holds only pages that are still alive.
        AtyManager.getInstance().add(this);
        View titleBar = findViewById(R.id.titleBar);
        if (titleBar instanceof CommonTitleBar) {
            // Back by default; a page that sets its own listener in initView replaces this.
            ((CommonTitleBar) titleBar).setListener((v, action, extra) -> {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward();
            });
        }
        // loadingTarget runs after setContentView so a subclass can return a view from its layout;
        // a null result leaves loadService null, and code using it must check.
        View target = loadingTarget();
        // Tapping the LoadSir retry view calls reload with null options.
        loadService = target == null ? null : LoadSir.getDefault().register(target, v -> reload(null));
        // initData runs before initView, so views can be built from the extras already read.
        initData(getIntent().getExtras());
        initView(savedInstanceState, contentView);
        loadTheme();
        doBusiness();
    }

    @Override
    protected void onDestroy() {
        AtyManager.getInstance().remove(this);
        // Ends any indicator a pending doApi may still be showing.
        loading.finish();
        super.onDestroy();
    }

    /** Builds the page from its unit's data again: u.&lt;unitKey&gt; (LOCAL) or &lt;unitKey&gt;/init (SERVER). */
    public void constructUnitData() {
        // A missing unit or construct mode still calls onConstructUnitData, with (false, null), so
        // the page is always told to build.
        if (baseUnit == null || baseUnit.construct == null) {
            onConstructUnitData(false, null);
        } else if (BaseUnitActivity.SERVER.equals(baseUnit.construct)) {
            // SERVER mode: for unitKey "home" this posts to "home/init" with the unit's param JSON
            // as the body.
            doApi(baseUnit.unitKey + "/init", baseUnit.param, new ApiErrorResult() {
                @Override
                public void onSuccess(String result) {
                    onConstructUnitData(true, result);
                }

                @Override
                public void onError(String error) {
                    // On failure the retry view is shown, when there is one, and the server's
                    // rt.d.msg or the raw error is shown in an alert.
                    if (loadService != null) loadService.showCallback(TimeoutCallback.class);
                    Alert.open(ApiCaller.message(error));
                }
            });
        } else {
            // LOCAL mode: for unitKey "home" the data pool key "u.home" is read.
            onConstructUnitData(false, Pdu.dp.get("u." + baseUnit.unitKey));
        }
    }

    public void setStatusBar() {
        StatusBarHelper.setStatusBar(this, Theme.instance().color(R.color.white));
        StatusBarHelper.setDarkStatusIcon(this, true);
    }

    /**
     * The shorter overloads default showLoading to false and data to the empty string.
     */
    public void doApi(String url, ApiResult result) {
        doApi(false, url, "", result);
    }

    public void doApi(String url, String data, ApiResult result) {
        doApi(false, url, data, result);
    }

    public void doApi(boolean showLoading, String url, ApiResult result) {
        doApi(showLoading, url, "", result);
    }

    public void doApi(boolean showLoading, String url, String data, ApiResult result) {
        ApiCaller.call(this, showLoading ? loading : null, url, data, result);
    }

    /** Command postApi://{"url": "..."}: does nothing here; LoginActivity overrides it to call that endpoint. */
    public void postApi(Activity activity, String options) {
    }

    /** Command share://{...}: pages that can share handle it. */
    public void cmd_share(Activity activity, String options) {
    }
}
