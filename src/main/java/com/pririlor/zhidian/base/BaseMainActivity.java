package com.pririlor.zhidian.base;

import android.content.Intent;

import com.pririlor.zhidian.pdu.base.BaseUnit;

/**
 * A container page whose tabs are the units with its containerKey; opening such a unit while the
 * container is open switches tabs (changeFragment) instead of starting a page.
 */
public abstract class BaseMainActivity extends BaseActivity {

    @Override
    public BaseUnit unitInstance() {
        return null;
    }

    @Override
    public void onConstructUnitData(boolean isServer, String unitData) {
    }

    public void changeFragment(BaseUnit unit) {
        baseUnit = unit;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        BaseUnit unit = intent.getParcelableExtra("unit");
        if (unit != null) changeFragment(unit);
    }
}
