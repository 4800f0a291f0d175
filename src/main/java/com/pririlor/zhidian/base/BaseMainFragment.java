package com.pririlor.zhidian.base;

import com.pririlor.zhidian.pdu.base.BaseUnitFragment;

/** A tab of a container page (BaseMainActivity). */
public abstract class BaseMainFragment extends BaseUnitFragment {
}
