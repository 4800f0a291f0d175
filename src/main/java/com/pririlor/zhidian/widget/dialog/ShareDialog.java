/*
 * Bottom share sheet whose constructors only fill the request map (action, no, name) and remember
 * the activity or fragment. The share/info call is made in onCreate through whichever of the two
 * is set, and its reply is parsed into the share field. Each platform button later calls share,
 * which reads that field, so a tap before the reply arrives finds it null and only shows an alert.
 * The success listener is read when the Umeng result comes in, so it must be set before the user
 * shares.
 */
package com.pririlor.zhidian.widget.dialog;

import android.app.Activity;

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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * Share sheet. It asks the server for the share content (share/info with action, no and name;
 * the reply's rt.d is {title, content, img, url}) to share to the platform the user taps. Only a
 * completed share reaches the OnShareSuccessListener.
 */
public class ShareDialog extends BottomPopupView {
    /**
     * The constructor used sets one of these two. onCreate calls doApi on activity when it is set
     * and otherwise on fragment.
     */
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
        // The id is read with JSONPath, so any object with an id property works. A missing id
        // becomes the string "null" through String.valueOf.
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
        findViewById(R.id.btn_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.btn_moments).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.btn_qq).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        findViewById(R.id.btn_qzone).setOnClickListener(v -> share(SHARE_MEDIA.QZONE));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The reply's rt.d JSON becomes a ShareBean; the share field stays null until this
        // callback runs.
        ApiResult result = response -> share = JSON.parseObject(JsonUtil.getJsonData(response, "rt.d"), ShareBean.class);
        if (activity != null) activity.doApi("share/info", JSON.toJSONString(request), result);
        else fragment.doApi("share/info", JSON.toJSONString(request), result);
    }

    /** Shares the page from share/info to a platform through Umeng; a completed share is reported. */
    private void share(SHARE_MEDIA platform) {
        // The sheet closes before the null check, so a tap always dismisses it, whether or not a
        // share follows.
        dismiss();
        if (share == null) {
            Alert.open("暂时无法分享");
            return;
        }
        UMWeb web = new UMWeb(share.url);
        web.setTitle(share.title);
        web.setDescription(share.content);
        web.setThumb(new UMImage(getContext(), share.img));
        // The context is cast to Activity for ShareAction. The web item carries the url, title,
        // description and thumbnail from the server reply.
        new ShareAction((Activity) getContext()).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                Alert.open("分享成功");
                if (listener != null) listener.onShareSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                Alert.open("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
