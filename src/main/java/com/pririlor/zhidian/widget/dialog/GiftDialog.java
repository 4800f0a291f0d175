/*
 * Centre popup built from a GiftDialogBean. The title and content fill the header, the bean's list
 * fills a vertical RecyclerView with one item_gift row per entry, and a rounded submit button sits
 * below. Row taps and the button both go through run, which dismisses first and only then hands a
 * non-empty command to Pdu.cmd, so the popup is gone before the command acts.
 */
package com.pririlor.zhidian.widget.dialog;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.CenterPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.model.GiftDialogBean;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

/**
 * The gifts a user has received (a code, a purchase): title, text and one row per gift. Tapping a
 * gift runs its cmd, the button runs the dialog's cmd; either closes the dialog.
 */
public class GiftDialog extends CenterPopupView {
    private final String title;
    private final GiftDialogBean bean;

    /** A non-empty title replaces the bean's. */
    public GiftDialog(BaseActivity activity, String title, GiftDialogBean bean) {
        super(activity);
        this.title = title;
        this.bean = bean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_gift;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.linear_bg).setBackground(ThemeShapeUtils.getRound(getContext(), 10, R.color.white));
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? bean.title : title);
        // Text colours are taken from Theme when the popup is created rather than left to the
        // layout.
        tvTitle.setTextColor(Theme.instance().color(R.color.common333));
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(bean.content);
        tvContent.setTextColor(Theme.instance().color(R.color.common666));

        RecyclerArrayAdapter<GiftDialogBean.Item> adapter = new RecyclerArrayAdapter<GiftDialogBean.Item>(getContext()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder<GiftDialogBean.Item>(parent, R.layout.item_gift) {
                    @Override
                    public void setData(GiftDialogBean.Item item) {
                        TextView name = itemView.findViewById(R.id.tv_name);
                        TextView value = itemView.findViewById(R.id.tv_value);
                        // Without a type_name only the name shows; otherwise the two are joined by
                        // two spaces. For example, type_name "VIP" and name "30 days" give "VIP
                        // 30 days".
                        name.setText(TextUtils.isEmpty(item.type_name) ? item.name : item.type_name + "  " + item.name);
                        name.setTextColor(Theme.instance().color(R.color.common333));
                        value.setText(item.value);
                        value.setTextColor(Theme.instance().color(R.color.secondary));
                    }
                };
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A null list leaves the adapter empty, so only the title, content and button appear.
        if (bean.list != null) adapter.addAll(bean.list);
        // The row's own cmd is used, not the dialog's. Positions come from this adapter, so they
        // index bean.list in order.
        adapter.setOnItemClickListener(position -> run(adapter.getItem(position).cmd));

        TextView button = findViewById(R.id.btn_submit);
        button.setBackground(ThemeShapeUtils.getRound(getContext(), 20, R.color.primary));
        button.setOnClickListener(v -> run(bean.cmd));
    }

    private void run(String cmd) {
        // The popup is dismissed even when cmd is empty, so a row or button without a command
        // simply closes it.
        dismiss();
        if (!TextUtils.isEmpty(cmd)) Pdu.cmd.run(getContext(), cmd);
    }
}
