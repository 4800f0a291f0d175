/*
 * Shows one product's intro page and an optional horizontal strip of recommended products. The
 * arguments carry the intro and recommend beans. initData reads them back and creates the adapter.
 * initView then loads the intro into the web view, either from a URL or by filling an HTML
 * template, and fills the strip either from the passed products or from an API call. The
 * ProductViewModel singleton supplies the strip label and the product number and category for that
 * call, so its load must already have run. A LoadSir wrapper shows loading until the page
 * finishes, and then the view is resized to the content height.
 */
package com.pririlor.zhidian.units.stores_product.page;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.base.BaseFragment;
import com.pririlor.zhidian.model.IntroBean;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.URLActionWebView;
import com.pririlor.zhidian.units.stores_product.adapter.RecommendItemAdapter;
import com.pririlor.zhidian.units.stores_product.viewmodel.ProductViewModel;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.widget.loadsir.LoadingCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageOnceFragment extends BaseFragment {
    private ProductViewModel viewModel;
    private RecommendItemAdapter adapter;
    private LoadService loadService;
    private IntroBean intro;
    private ProductViewModel.RecommendBean recommend;
    @BindView(R.id.recyclerView_recommend)
    RecyclerView recyclerViewRecommend;
    @BindView(R.id.webView)
    URLActionWebView webView;
    @BindView(R.id.tv_recommend_lable)
    TextView tvRecommendLable;
    @BindView(R.id.linear_recommend)
    LinearLayout linearRecommend;

    /**
     * Both beans go into the Bundle as Serializable values, so they survive re-creation of the
     * fragment; initData casts them back under the same "intro" and "recommend" keys.
     */
    public static PackageOnceFragment newInstance(IntroBean intro,
                                                  ProductViewModel.RecommendBean recommend) {
        PackageOnceFragment fragment = new PackageOnceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intro", intro);
        bundle.putSerializable("recommend", recommend);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initData() {
        // getArguments() is filled only by newInstance, so a fragment created any other way has no
        // arguments to read here.
        intro = (IntroBean) getArguments().getSerializable("intro");
        recommend = (ProductViewModel.RecommendBean) getArguments().getSerializable("recommend");
        // The adapter is built here because initView attaches and fills it, so this must run
        // first.
        adapter = new RecommendItemAdapter(context);
    }

    @Override
    protected void initView() {
        // getInstance returns whichever ProductViewModel last ran load to its end; before any such
        // load it is null.
        viewModel = ProductViewModel.getInstance();
        //recycler_view
        recyclerViewRecommend.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewRecommend.setAdapter(adapter);
        tvRecommendLable.setText(viewModel.recommend.title);

        // With no intro the method stops here, so no page is loaded, loadService is not
        // registered, and neither the recommendation strip nor the item click listener is set up.
        if (intro == null)
            return;
        //url/html
        if (intro.isUrl()) {
            webView.loadUrl(intro.url);
        } else {
            // The shared template holds {head} and {body_content} placeholders; each is replaced
            // by the matching part of the intro HTML, and the result is loaded with no base URL.
            String content = Pdu.dp.get("c.other.html");
            content = content.replace("{body_content}", intro.html.body_content);
            content = content.replace("{head}", intro.html.head);
            webView.loadDataWithBaseURL(null,
                    content, "text/html", "utf-8", null);
        }
        // Registering wraps the web view; tapping the retry view shows the loading state again and
        // reloads the current page.
        loadService = LoadSir.getDefault().register(webView, view -> {
            loadService.showCallback(LoadingCallback.class);
            webView.reload();
        });
        loadService.showCallback(LoadingCallback.class);

        if (recommend.show) {
            // With "self", ProductViewModel already picked the recommended products locally and
            // they arrive in the argument; any other value fetches them from the recommendInfo
            // API, using the view model's product number and category.
            linearRecommend.setVisibility(View.VISIBLE);
            //self/actions
            if (TextUtils.equals(recommend.get, "self")) {
                adapter.clear();
                adapter.addAll(recommend.products);
            } else {
                Map<String, Object> codeData = new HashMap<>();
                codeData.put("no", viewModel.productNo);
                codeData.put("st_id", viewModel.productCate);
                doApi("stores_product/recommendInfo", JSON.toJSONString(codeData), response -> {
                            // The list sits at rt.d.data in the response; the adapter is cleared
                            // first, so a later response replaces the items rather than appending
                            // to them.
                            List<ProductBean> products = JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(response),
                                    "rt.d.data"), ProductBean.class);
                            adapter.clear();
                            adapter.addAll(products);
                        }
                );
            }
        } else {
            linearRecommend.setVisibility(View.GONE);
        }

        // Clicking an item opens the product unit for that item's product number.
        adapter.setOnItemClickListener(position ->
                Pdu.cmd.run(context, "openUnit://stores_product?no=" + adapter.getItem(position).no));
    }

    @Override
    protected void initListener() {
        //长按事件取消
        webView.setOnLongClickListener(v -> true);

        // The loading state is shown at each page start and cleared at each finish, so a reload
        // toggles it again.
        webView.setLoadListener(new URLActionWebView.LoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadService.showCallback(LoadingCallback.class);
            }

            //页面加载结束回调，重新设置webView的高度，然后展示
            @Override
            public void onPageFinished(WebView view, String url) {
                loadService.showSuccess();
                //重新测量
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                // The width is the full screen width in pixels, and the height below is set from
                // the rendered content, so the whole page is laid out inside the parent.
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                // Content height is scaled to screen pixels. For example, 2000 × 1.5 gives 3000.
                layoutParams.height =
                        (int) (webView.getContentHeight() * webView.getScale());
                webView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_product_once;
    }
}
