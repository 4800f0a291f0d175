/*
 * Shows a centred coupon popup for one product and lets the user claim coupons from it. The
 * activity constructor supplies the product number and coupon list. onCreate themes the frame,
 * header, close button and underlined "my coupon" link, then fills the nested Adapter with the
 * coupons. Each row shows the coupon's fields and a claim area whose label and colour depend on
 * isGeted(productNo). Tapping an unclaimed area calls back into the dialog, which posts the
 * product and coupon numbers to "coupon/getCoupon". On success it redraws the list; on error it
 * shows an Alert.
 */
package com.pririlor.zhidian.widget.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.CenterPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.model.CouponBean;
import com.pririlor.zhidian.pdu.base.ApiErrorResult;
import com.pririlor.zhidian.pdu.base.BaseUnitFragment;
import com.pririlor.zhidian.pdu.widget.Alert;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;
import com.pririlor.zhidian.widget.CouponDashLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponDialog extends CenterPopupView {
    BaseActivity activity;
    BaseUnitFragment fragment;
    private String productNo;
    private List<CouponBean> coupons;

    private ImageView iv_top_bg;
    private FrameLayout frame_bg;
    private TextView tv_my_coupon;
    private LinearLayout linear_my_coupon;

    private RecyclerView recyclerView;
    private ImageView btn_close;

    public CouponDialog(BaseActivity activity, String productNo, List<CouponBean> coupons) {
        super(activity);
        this.activity = activity;
        this.productNo = productNo;
        this.coupons = coupons;
    }

    /**
     * This constructor does not set productNo or coupons, so both stay null.
     */
    public CouponDialog(BaseUnitFragment fragment) {
        super(fragment.getContext());
        this.activity = null;
        this.fragment = fragment;
    }

    private Adapter adapter;

    @Override
    protected void onCreate() {
        super.onCreate();

        iv_top_bg = findViewById(R.id.iv_top_bg);
        frame_bg = findViewById(R.id.frame_bg);
        tv_my_coupon = findViewById(R.id.tv_my_coupon);
        linear_my_coupon = findViewById(R.id.linear_my_coupon);

        recyclerView = findViewById(R.id.recyclerView);
        btn_close = findViewById(R.id.btn_close);

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on right after.
        tv_my_coupon.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_my_coupon.getPaint().setAntiAlias(true);

        // Rounded background with radius 10 in the theme's active colour.
        frame_bg.setBackground(ThemeShapeUtils.getRound(getContext(), 10, R.color.active));
        iv_top_bg.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_coupon_top));

        linear_my_coupon.setBackground(new BitmapDrawable(Theme.instance().icon(R.drawable.ic_dialog_coupon_bottom_bg)));
        btn_close.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_close));


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter receives productNo so that each row can ask isGeted about this product.
        recyclerView.setAdapter(adapter = new Adapter(getContext(), productNo));

        // Opens the coupon unit through Pdu.cmd; the popup itself stays open.
        tv_my_coupon.setOnClickListener(v -> {
            Pdu.cmd.run(getContext(), "openUnit://coupon");
        });


        // Clearing before addAll leaves the adapter holding exactly the coupons passed in.
        adapter.clear();
        adapter.addAll(coupons);

        btn_close.setOnClickListener(view -> {
            dismiss();
        });

        // Plain row taps do nothing; only the claim area starts a request.
        adapter.setOnItemOperationListener(new Adapter.OnItemOperationListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onOperationClick(int position) {

                Map raw = new HashMap();
                raw.put("p_no", CouponDialog.this.productNo);
                // position is the data position reported by the row's holder, so getItem returns
                // the coupon that row was bound to.
                raw.put("no", adapter.getItem(position).realNo());

                // On success the list is only redrawn and no coupon is changed here. A row's label
                // switches to claimed only if its coupon's isGeted(productNo) now returns true.
                activity.doApi("coupon/getCoupon", JSON.toJSONString(raw), new ApiErrorResult() {
                    @Override
                    public void onSuccess(String s) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        // The server's error text is appended to a fixed "claim failed" prefix.
                        Alert.open("领取失败 " + error);
                    }
                });
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_coupon;
    }


    /**
     * Lists CouponBean rows and forwards taps to a single OnItemOperationListener. productNo is
     * the value every row passes to isGeted to decide whether it is claimed.
     */
    public static class Adapter extends RecyclerArrayAdapter<CouponBean> {
        private OnItemOperationListener onItemOperationListener;

        public interface OnItemOperationListener {
            void onItemClick(int position);

            void onOperationClick(int position);
        }

        private String productNo;

        public Adapter(Context context, String productNo) {
            super(context);
            this.productNo = productNo;
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(viewGroup);
        }

        /**
         * Row holder whose fields ButterKnife.bind fills in the constructor, right after
         * item_coupon_dialog is inflated.
         */
        class ViewHolder extends BaseViewHolder<CouponBean> {
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_type)
            SuperButton tvType;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_amount)
            TextView tvAmount;
            @BindView(R.id.tv_unit)
            TextView tvUnit;
            @BindView(R.id.tv_limit)
            TextView tvLimit;
            @BindView(R.id.btn_handle)
            TextView btnHandle;
            @BindView(R.id.dash_line)
            CouponDashLine dashLine;
            @BindView(R.id.linear_handle)
            LinearLayout linearHandle;
            @BindView(R.id.linear_bg)
            LinearLayout linearBg;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_coupon_dialog);
                ButterKnife.bind(this, itemView);

            }

            @Override
            public void setData(CouponBean data) {

                // Theme colours are reapplied on each bind. The handle background set here is
                // replaced below by the claimed or unclaimed one.
                linearBg.setBackground(ThemeShapeUtils.getRound(getContext(), 5, R.color.white));
                linearHandle.setBackground(ThemeShapeUtils.getRightRound(getContext(), 5, R.color.primary));
                tvType.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                tvType.setTextColor(Theme.instance().color(R.color.primary));
                dashLine.setTheme(Theme.instance().color(R.color.active), Theme.instance().color(R.color.divider));

                tvName.setText(data.name);
                tvType.setText(data.getShowType());
                tvDesc.setText(data.intro);
                tvTime.setText(data.getShowPeriod());
                tvAmount.setText(data.value);
                tvUnit.setText(data.getShowUnit());

                // The limit line is hidden when getShowLimit is empty. It still receives the text,
                // so a recycled row keeps no old value.
                tvLimit.setVisibility(TextUtils.isEmpty(data.getShowLimit()) ? View.GONE : View.VISIBLE);
                tvLimit.setText(data.getShowLimit());
                linearHandle.setVisibility(View.VISIBLE);


                // Claimed coupons get the "claimed" label on the b3 colour. Unclaimed ones get the
                // "claim" label on the primary colour.
                if (data.isGeted(productNo)) {
                    btnHandle.setText("已领取");
                    linearHandle.setBackground(ThemeShapeUtils.getRightRound(getContext(), 5, R.color.b3));
                } else {
                    btnHandle.setText("领取");
                    linearHandle.setBackground(ThemeShapeUtils.getRightRound(getContext(), 5, R.color.primary));
                }

                // isGeted is checked again at tap time, so a coupon that reports claimed when
                // tapped fires no request. Nothing fires without a listener either.
                linearHandle.setOnClickListener(view -> {
                    if (onItemOperationListener != null) {
                        if (!data.isGeted(productNo)) {
                            onItemOperationListener.onOperationClick(getDataPosition());
                        }
                    }
                });

                itemView.setOnClickListener(v -> {
                    if (onItemOperationListener != null) {
                        onItemOperationListener.onItemClick(getDataPosition());
                    }
                });
            }
        }

        /**
         * Keeps one listener only; a later call replaces the earlier one.
         */
        public void setOnItemOperationListener(OnItemOperationListener listener) {
            this.onItemOperationListener = listener;
        }


    }
}
