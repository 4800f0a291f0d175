package com.pririlor.zhidian.pdu.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pririlor.zhidian.base.BaseFragment;

import cn.net.liantigou.pdu.Pdu;

/**
 * A page part that shows a unit: after initListener it is built from the unit's data, and again
 * whenever another unit is set on it.
 */
public abstract class BaseUnitFragment extends BaseFragment {

    /** Known from the start, so a container can find the tab of a unit before the tab is shown. */
    public BaseUnit baseUnit = unitInstance();

    public abstract BaseUnit unitInstance();

    public abstract void onConstructUnitData(boolean isServer, String unitData);

    @Override
    protected abstract View loadingTarget();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        constructUnitData();
    }

    public void setBaseUnit(BaseUnit unit) {
        baseUnit = unit;
        if (getView() != null) constructUnitData();
    }

    public void constructUnitData() {
        if (baseUnit == null || baseUnit.construct == null) {
            onConstructUnitData(false, null);
        } else if (BaseUnitActivity.SERVER.equals(baseUnit.construct)) {
            doApi(baseUnit.unitKey + "/init", baseUnit.param, result -> onConstructUnitData(true, result));
        } else {
            onConstructUnitData(false, Pdu.dp.get("u." + baseUnit.unitKey));
        }
    }
}
