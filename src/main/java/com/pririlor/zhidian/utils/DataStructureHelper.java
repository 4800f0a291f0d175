package com.pririlor.zhidian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.model.SubjectGroupBean;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.TimeRunTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * Texts and values built from catalogue data: prices, a product's case (purchase plan), its
 * limited-time offer, type icons, the news-detail command and the user's subject group. Times are
 * the server's clock (SharedPreferences "common" serverTime, set at start-up).
 */
public class DataStructureHelper {
    private static DataStructureHelper instance;
    private final Context context;

    private DataStructureHelper(Context context) {
        this.context = context;
    }

    public static DataStructureHelper getInstance(Context context) {
        if (instance == null) instance = new DataStructureHelper(context.getApplicationContext());
        return instance;
    }

    /** The price of the product's case, or for a free product u.&lt;unitKey&gt;.common.usability.free. */
    public CharSequence buildPrice(BaseUnit unit, ProductBean product) {
        ProductBean.Case aCase = buildProductCase(product);
        if (product.isFree() || TextUtils.isEmpty(aCase.amount)) {
            String free = Pdu.dp.get("u." + unit.unitKey + ".common.usability.free");
            return TextUtils.isEmpty(free) ? "免费" : free;
        }
        return buildStoresPrice(aCase.amount);
    }

    /** The case's price before the offer; empty for a free product or when there is none. */
    public CharSequence buildOriginalPrice(BaseUnit unit, ProductBean product) {
        ProductBean.Case aCase = buildProductCase(product);
        if (product.isFree() || TextUtils.isEmpty(aCase.amount_original)) return "";
        return buildStoresPrice(aCase.amount_original);
    }

    public CharSequence buildStoresPrice(ProductBean product) {
        ProductBean.Case aCase = buildProductCase(product);
        return product.isFree() || TextUtils.isEmpty(aCase.amount) ? "免费" : buildStoresPrice(aCase.amount);
    }

    /** An amount as a price, e.g. "12.5" -> "¥12.50". */
    public String buildStoresPrice(String amount) {
        try {
            return "¥" + new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "¥" + (amount == null ? "0.00" : amount);
        }
    }

    /** The chosen case, else the first; an empty case when the product has none. */
    public ProductBean.Case buildProductCase(ProductBean product) {
        List<ProductBean.Case> cases = product.case_list;
        if (cases == null || cases.isEmpty()) return new ProductBean.Case();
        for (ProductBean.Case aCase : cases) if (aCase.choose) return aCase;
        return cases.get(0);
    }

    /** Whether the product's limited-time offer is running (its case's marketing_time is ahead). */
    public boolean isProductActive(ProductBean product) {
        return buildProductCase(product).makeingTime() > now();
    }

    /** No case to pick: the product is free, unlocked by sharing or membership, or has no cases. */
    public boolean hideCase(BaseUnit unit, ProductBean product) {
        return product.isFree() || product.isShare() || TextUtils.equals(product.usability, ProductBean.IDENTITY)
                || product.case_list == null || product.case_list.isEmpty();
    }

    /** Counts the view down to the end of the limited-time offer; the view reports the end. */
    public void buildProductLimitTimeTips(ProductBean product, TimeRunTextView view) {
        long left = buildProductCase(product).makeingTime() - now();
        if (left > 0) view.startCountDown(left);
        else view.cancle();
    }

    public Bitmap buildProductIcon(String type) {
        int icon;
        if (ProductBean.VOICE.equals(type)) icon = R.drawable.ic_home_sp_audio;
        else if (ProductBean.VIDEO.equals(type)) icon = R.drawable.ic_home_sp_video;
        else if ("live".equals(type)) icon = R.drawable.ic_home_sp_live;
        else if (ProductBean.QUESTION_VOLUME.equals(type)) icon = R.drawable.ic_home_sp_question_volume;
        else icon = R.drawable.ic_home_sp_exam;
        return Theme.instance().icon(icon);
    }

    /** Opens the article's page, which the server serves at news/detail?id=. */
    public String buildNewsDetailCmd(String newsId) {
        return "openUnit://webview?url=" + context.getString(R.string.server_url) + "news/detail?id=" + newsId;
    }

    /** The child of p.subjectgroup that is the user's subject group (p.user.profile.subjectgroup). */
    public SubjectGroupBean.ChildBean getUserSubjectGroup() {
        String key = Pdu.dp.get("p.user.profile.subjectgroup");
        List<SubjectGroupBean> groups = JSON.parseArray(Pdu.dp.get("p.subjectgroup"), SubjectGroupBean.class);
        if (groups != null) {
            for (SubjectGroupBean group : groups) {
                if (group.child == null) continue;
                for (SubjectGroupBean.ChildBean child : group.child) if (TextUtils.equals(key, child.key)) return child;
            }
        }
        return null;
    }

    private long now() {
        long serverTime = (Long) new SharedPreferencesHelper(context, "common").getSharedPreference("serverTime", 0L);
        return serverTime != 0 ? serverTime + SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
