package com.pririlor.zhidian.widget.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;
import com.lxj.xpopup.core.BottomPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.model.ShareBean;
import com.pririlor.zhidian.pdu.base.ApiResult;
import com.pririlor.zhidian.pdu.base.BaseUnitFragment;
import com.pririlor.zhidian.pdu.widget.Alert;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Share sheet. It asks the server for the share content (share/info with action, no and name;
 * the reply's rt.d is {title, content, img, url}) to share to the platform the user taps. Only a
 * completed share reaches the OnShareSuccessListener.
 */
public class ShareDialog extends BottomPopupView {
    private BaseActivity activity;
    private BaseUnitFragment fragment;
    private final Map<String, Object> request = new HashMap<>();
    private ShareBean share;
    private OnShareSuccessListener listener;

    public ShareDialog(BaseActivity activity, String action, String no, String name) {
        super(activity);
        this.activity = activity;
        request(action, no, name);
    }

    public ShareDialog(BaseUnitFragment fragment, String action, String no, String name) {
        super(fragment.getContext());
        this.fragment = fragment;
        request(action, no, name);
    }

    public ShareDialog(BaseActivity activity, ProductBean product) {
        this(activity, "product", product.no, product.name);
    }

    /** A question of an exercise page (do_exercises' TQuestion; any bean with an id), by its id. */
    public ShareDialog(BaseActivity activity, Object question) {
        this(activity, "question", String.valueOf(JSONPath.eval(question, "$.id")), "");
    }

    /** A web page: its wb_no and title. */
    public ShareDialog(BaseActivity activity, String no, String title) {
        this(activity, "webview", no, title);
    }

    public ShareDialog(BaseActivity activity) {
        this(activity, "share", "", "");
    }

    private void request(String action, String no, String name) {
        request.put("action", action);
        request.put("no", no);
        request.put("name", name);
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        for (int id : new int[]{R.id.btn_wechat, R.id.btn_moments, R.id.btn_qq, R.id.btn_qzone}) {
            findViewById(id).setOnClickListener(v -> share());
        }
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        ApiResult result = response -> share = JSON.parseObject(JsonUtil.getJsonData(response, "rt.d"), ShareBean.class);
        if (activity != null) activity.doApi("share/info", JSON.toJSONString(request), result);
        else fragment.doApi("share/info", JSON.toJSONString(request), result);
    }

    /**
     * Sharing goes to the platforms through Umeng, whose SDK here is a stand-in that shares nothing
     * (it has no share action): no share completes, so the user is told and the success listener
     * is not called.
     */
    private void share() {
        dismiss();
        Alert.open(share == null ? "暂时无法分享" : "「" + share.title + "」暂时无法分享");
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
