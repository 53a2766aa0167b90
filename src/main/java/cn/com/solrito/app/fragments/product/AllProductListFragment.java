/*
 * Shows a pull-to-refresh list of regular products, first seeded from saved instance state or an
 * external file cache and then replaced by a fetch from ProductService. initData needs
 * recyclerView, which initViews assigns, and loadData starts the first refresh while loaded is
 * still false. The products list is shared: the fetch callback edits it in place and notifies the
 * adapter. Tapping an item opens a detail activity chosen by productCategory, and coming back from
 * that activity reloads the list. Loading more is turned off.
 */
package cn.com.solrito.app.fragments.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.solrito.app.JbyProductDetailActivity;
import cn.com.solrito.app.PuhuiProductDetailActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.RegularProductDetailActivity;
import cn.com.solrito.app.adapter.RegularProductAdapter;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.base.LazyFragment;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.FloatingImageView;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class AllProductListFragment extends LazyFragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private RegularProductAdapter adapter;
    private ArrayList<RegularProductInfo> products;
    private EmptyLayout errorLayout;
    /**
     * Set true after a non-null fetch result, or when loadData finds no network; while true,
     * loadData does nothing.
     */
    private boolean loaded;

    @Override
    public int getLayoutId() {
        return R.layout.product_list;
    }

    @Override
    protected void initViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        // With loading more disabled, onLoadMore is left empty and the list only changes through
        // full refreshes.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.getmRefreshHeader().setProductList(true);
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Skips repeated taps and positions past the adapter's items; with 5 items only
                // positions 0 to 4 open a page.
                if (!CommonUtils.isDoubleClick() && position <= adapter.getItemCount() - 1) {
                    RegularProductInfo info = (RegularProductInfo) adapter.getItem(position);
                    Intent intent = null;
                    CommonConfig config = ConfigManager.getInstance().getCommonConfig();
                    // Checked in order: the fixed category first, then the configured puhui
                    // category set, and the regular detail page otherwise. The puhui branch zeroes
                    // valueDays on the list's own item object before passing it on.
                    if (info.productCategory == 100000030) {
                        intent = new Intent(hostActivity, JbyProductDetailActivity.class);
                    } else if (config.puhuiProducts.contains(info.productCategory)) {
                        info.valueDays = 0;
                        intent = new Intent(hostActivity, PuhuiProductDetailActivity.class);
                    } else {
                        intent = new Intent(hostActivity, RegularProductDetailActivity.class);
                    }
                    intent.putExtra("KEY_TRANS", info);
                    // This request code is matched in onActivityResult, so returning from any
                    // detail page triggers a reload.
                    startActivityForResult(intent, 12288);
                }
            }
        });
        final FloatingImageView backToTop = (FloatingImageView) findView(R.id.back_to_top);
        backToTop.hide();
        backToTop.setOnClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The back-to-top button shows only once the first visible position is 2 or
                // higher, and hides again near the top.
                if (((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition() > 1) {
                    backToTop.show();
                } else {
                    backToTop.hide();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the whole list under the key that initData reads, so a recreated fragment can show
        // items without a network call.
        bundle.putSerializable("DATA_TAG", products);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state takes precedence over the file cache. Either source may be null, so the list
        // falls back to empty and the adapter never gets null.
        if (savedInstanceState != null) {
            products = (ArrayList<RegularProductInfo>) savedInstanceState.getSerializable("DATA_TAG");
        } else {
            products = (ArrayList<RegularProductInfo>) SerializableFileCache
                    .readObjectFromExternal("PRODUCT_ALL");
        }
        if (products == null) {
            products = new ArrayList<>();
        }
        adapter = new RegularProductAdapter(hostActivity, products);
        recyclerView.setAdapter(adapter);
        errorLayout = (EmptyLayout) findView(R.id.error_layout);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When offline, the layout shows type 2 for 300 ms and then goes back to type 1,
                // as brief feedback. When online, it starts a refresh through the list view.
                if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                    errorLayout.setErrorType(2);
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            errorLayout.setErrorType(1);
                        }
                    }, 300L);
                } else {
                    errorLayout.setErrorType(2);
                    recyclerView.refresh();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Runs its work only until the first successful load or the first offline attempt.
        if (!loaded) {
            if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                EmptyLayout errorLayout = (EmptyLayout) findView(R.id.error_layout);
                errorLayout.setErrorType(1);
                loaded = true;
            } else {
                recyclerView.refresh();
            }
        }
    }

    // type 0 or 1 replaces the current list and ends the pull-to-refresh
    private void loadProducts(final int type) {
        ProductService.getInstance().fetchHomeProducts(new BaseCallback<ArrayList<RegularProductInfo>>() {
            @Override public void onResult(ArrayList<RegularProductInfo> result) {
                // Ignores results that arrive after the fragment is detached.
                if (isAdded() && products != null) {
                    if (type == 0 || type == 1) {
                        if (result != null && !result.isEmpty()) {
                            // Only non-empty results overwrite the cache, so an empty response
                            // keeps the earlier cached list, although the shown list is still
                            // cleared.
                            SerializableFileCache.saveObjectToExternal(result, "PRODUCT_ALL");
                        }
                        products.clear();
                    }
                    // For types 0 and 1 the list was just cleared, so oldCount is 0; with 8
                    // results the call becomes notifyRangeInserted(0, 8).
                    int oldCount = products.size();
                    if (result != null) {
                        products.addAll(result);
                        adapter.notifyRangeInserted(oldCount, oldCount + result.size());

                        // The error layout changes only when a result arrived; a null result
                        // leaves its state and the loaded flag as they were.
                        errorLayout.setErrorType(4);
                        loaded = true;
                    }
                    if (type == 0 || type == 1) {
                        recyclerView.refreshComplete();
                    }
                }
            }

            @Override public void onError(String msg) {
                if (isAdded()) {
                    DialogHelper.showToast(hostActivity, msg);
                    if (type == 0 || type == 1) {
                        recyclerView.refreshComplete();
                    }
                    // The error view appears only with an empty list, so cached or earlier items
                    // stay visible when a fetch fails.
                    if (products.size() == 0) {
                        errorLayout.setErrorType(1);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // When offline, the pull-to-refresh is ended at once with a toast, so the header does not
        // keep spinning.
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            DialogHelper.showToast(hostActivity, "\u7f51\u7edc\u6ca1\u6709\u94fe\u63a5");
            recyclerView.refreshComplete();
        } else {
            loadProducts(0);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The double-click guard keeps rapid taps from firing the scroll more than once.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back_to_top:
                    recyclerView.scrollToPosition(0);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from a product detail page reloads the list
        switch (requestCode) {
            case 12288:
                // Always uses type 0 and replaces the whole list, whatever resultCode the detail
                // page returned.
                loadProducts(0);
                break;
        }
    }
}
