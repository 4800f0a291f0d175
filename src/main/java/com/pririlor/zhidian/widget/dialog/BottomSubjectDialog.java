/*
 * Shows a bottom sheet of the user's subjects and saves the one that is tapped. onCreate builds
 * the list from the subject keys in the user's subject group. It reads each subject's JSON from
 * Pdu.dp under "p.subject.<key>" and checks the subject whose key matches
 * "p.user.profile.subject". A tap posts that key to "point/submit" through the host the
 * constructor received, an activity or a fragment. Only inside the doApi callback does it report
 * the subject to MyClick and dismiss. Each constructor sets just one of the two host fields, and
 * the activity is tried first.
 */
package com.pririlor.zhidian.widget.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.BaseUnitFragment;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.adapter.SubjectChooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomSubjectDialog extends BottomPopupView {
    MyClick click;
    BaseActivity activity;
    BaseUnitFragment fragment;

    public BottomSubjectDialog(BaseActivity activity, MyClick click) {
        super(activity);
        this.click = click;
        this.activity = activity;
    }

    public BottomSubjectDialog(BaseUnitFragment fragment, MyClick click) {
        super(fragment.getContext());
        this.click = click;
        this.fragment = fragment;
    }

    SubjectChooseAdapter adapter;

    TextView tvTitle;

    @Override
    protected void onCreate() {
        super.onCreate();

        List<SubjectBean> list = new ArrayList<>();

        List<String> subs = DataStructureHelper.getInstance(getContext()).getUserSubjectGroup().subject;
        String profile = Pdu.dp.get("p.user.profile.subject");
        // Keys with no stored JSON, JSON that parses to null, and subjects with an empty key are
        // all skipped. As a result, positions in list need not match positions in subs.
        for (int i = 0; i < subs.size(); i++) {
            String content = Pdu.dp.get("p.subject." + subs.get(i));
            if (!TextUtils.isEmpty(content)) {
                SubjectBean data = JSON.parseObject(content, SubjectBean.class);
                if (data != null && !TextUtils.isEmpty(data.key)) {
                    list.add(data);
                    // data.key is non-empty at this point, so equals simply returns false when
                    // profile is null.
                    if (data.key.equals(profile)) {
                        data.check = true;
                    }
                }
            }
        }

        // With no stored profile subject, the first loaded subject is checked as a default. If
        // profile is set but matches none of the loaded subjects, no row is checked.
        if (TextUtils.isEmpty(profile) && list.size() > 0) {
            list.get(0).check = true;
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Puts a 0.6 dp space between rows.
        recyclerView.addItemDecoration(new SubjectChooseAdapter.SpaceItemDecoration(getContext(), DisplayUtil.dip2px(getContext(), 0.6f)));
        recyclerView.setAdapter(adapter = new SubjectChooseAdapter(getContext()));
        adapter.clear();
        adapter.addAll(list);
        // A tap does not change the check flags. The subject is reported and the sheet is
        // dismissed only when the doApi callback runs, so the sheet stays open until the request
        // returns.
        adapter.setOnItemClickListener(index -> {

            // fastjson serializes this to {"subject_key": key}.
            Map raw = new HashMap();
            raw.put("subject_key", list.get(index).key);

            if (activity != null) {
                activity.doApi(true, "point/submit", JSON.toJSONString(raw), result -> {
                    if (click != null) {
                        click.onSelect(list.get(index));
                    }
                    dismiss();
                });
            } else {
                fragment.doApi(true, "point/submit", JSON.toJSONString(raw), result -> {
                    if (click != null) {
                        click.onSelect(list.get(index));
                    }
                    dismiss();
                });
            }
        });


        tvTitle = findViewById(R.id.tv_title);
        // Only the colour is set here; this class assigns no title text.
        tvTitle.setTextColor(Theme.instance().color(R.color.common333));
    }

    @Override
    protected int getPopupWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at half the screen height, for example 1000 px on a 2000 px screen.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.5f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_bottom_list;
    }

    public interface MyClick {
        void onSelect(SubjectBean bean);
    }

}
