/*
 * Shows one tab of the product list, filtered by that tab's categories. On a fresh start, initData
 * shows the rows cached for that tab from the last first page. On a restart, it restores the saved
 * rows instead. loadData runs the first refresh while dataLoaded2 is false. onRefresh and
 * onLoadMore go through loadProducts, and the callback from createCallback updates pageIndex,
 * hasNextPage and the shared products list. Tapping a row opens a detail screen, and coming back
 * from it reloads page 0. A floating button scrolls back to the top.
 */
package cn.com.solrito.app.fragments.product;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.solrito.app.PuhuiProductDetailActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.RegularProductDetailActivity;
import cn.com.solrito.app.adapter.RegularProductAdapter3;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.base.LazyFragment;
import cn.com.solrito.app.bean.httpResponse.ProductResponse;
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

public class ProductListFragment extends LazyFragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    /**
     * Set after a successful first load or refresh, or when loadData finds no network; while true,
     * loadData does nothing.
     */
    private boolean dataLoaded2;
    private RegularProductAdapter3 adapter;
    private ArrayList<RegularProductInfo> products;
    /**
     * Taken from each successful response; decides whether a load-more moves to the next page and
     * is passed to setHasMore.
     */
    private boolean hasNextPage = true;
    private int pageIndex = 0;
    private int tabIndex;
    /**
     * Category filter sent with every page request; comes from the tab config at tabIndex or from
     * saved state.
     */
    private ArrayList<Integer> categories;

    @Override
    public int getLayoutId() {
        return R.layout.product_list;
    }

    @Override
    @TargetApi(23)
    protected void initViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);

        recyclerView.getmRefreshHeader().setProductList(true);

        final FloatingImageView backToTop = (FloatingImageView) findView(R.id.back_to_top);
        backToTop.hide();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button shows once the first visible position is past 1 and hides
                // again near the top.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItem > 1) {
                    backToTop.show();
                } else {
                    backToTop.hide();
                }
            }
        });
        backToTop.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("DATA_TAG", products);
        outState.putInt("PRC_ARG", tabIndex);
        outState.putSerializable("CATEGORIES_TAG", categories);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Uses the same keys as initData, so both fill products, tabIndex and categories from the
        // bundle.
        if (savedInstanceState != null) {
            products = (ArrayList<RegularProductInfo>) savedInstanceState.getSerializable("DATA_TAG");
            tabIndex = savedInstanceState.getInt("PRC_ARG");
            categories = (ArrayList<Integer>) savedInstanceState.getSerializable("CATEGORIES_TAG");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            products = (ArrayList<RegularProductInfo>) savedInstanceState.getSerializable("DATA_TAG");
            tabIndex = savedInstanceState.getInt("PRC_ARG", 0);
            categories = savedInstanceState.getIntegerArrayList("CATEGORIES_TAG");
        } else {
            tabIndex = getArguments().getInt("PRC_ARG", 0);
            categories = ConfigManager.getInstance().getCommonConfig().productTabs.get(tabIndex).categories;
            // Shows this tab's cached list before any request; the cache key is the tab title, the
            // same key the success callback writes.
            products = (ArrayList<RegularProductInfo>) SerializableFileCache.readObjectFromExternal("PRODUCT_INDEX-" + ConfigManager.getInstance().getCommonConfig().productTabs.get(tabIndex).title);
        }

        // Covers a missing cache or saved list, so the adapter always gets a list object.
        if (products == null) {
            products = new ArrayList<>();
        }

        adapter = new RegularProductAdapter3(hostActivity, products);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                // Ignores positions at or past the adapter's item count.
                if (position <= adapter.getItemCount() - 1) {
                    RegularProductInfo product = (RegularProductInfo) adapter.getItem(position);
                    Intent intent;
                    // Products in a configured puhui category get valueDays set to 0 and open the
                    // puhui detail screen; all others open the regular detail screen.
                    if (ConfigManager.getInstance().getCommonConfig().puhuiProducts.contains(product.productCategory)) {
                        product.valueDays = 0;
                        intent = new Intent(hostActivity, PuhuiProductDetailActivity.class);
                    } else {
                        intent = new Intent(hostActivity, RegularProductDetailActivity.class);
                    }
                    intent.putExtra("KEY_TRANS", product);

                    // Request code 12288 is matched in onActivityResult, which reloads the first
                    // page.
                    startActivityForResult(intent, 12288);
                }
            }
        });

        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same retry rule as the record fragment: without network, error type 2 shows,
                // then type 1 after 300 ms.
                if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                    emptyLayout.setErrorType(2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setErrorType(1);
                        }
                    }, 300L);
                } else {
                    emptyLayout.setErrorType(2);

                    recyclerView.startRefresh();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Without network it shows error type 1 and sets dataLoaded2, so later loadData calls skip
        // the fetch.
        if (!dataLoaded2) {
            if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                ((EmptyLayout) findView(R.id.error_layout)).setErrorType(1);
                dataLoaded2 = true;
            } else {
                recyclerView.startRefresh();
            }
        }
    }

    // actionType: 0 first load, 1 pull-down refresh, 2 load more
    private void loadProducts(int actionType) {
        // Only a load-more with pages left moves forward; anything else restarts at page 0. For
        // example, on page 2 with hasNextPage true a load-more asks for page 3, while a refresh
        // asks for page 0.
        if (2 == actionType && hasNextPage) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }

        ProductService.getInstance().fetchProductPage(pageIndex, categories, createCallback(actionType));
    }

    private BaseCallback<ProductResponse> createCallback(final int actionType) {
        return new BaseCallback<ProductResponse>() {
            @Override
            public void onResult(ProductResponse result) {
                // Drops results that arrive after the fragment is detached.
                if (isAdded() && products != null) {
                    pageIndex = result.pageIndex;
                    hasNextPage = result.hasNextPage;

                    if (actionType == 0 || actionType == 1) {
                        // Only a non-empty first page is cached, so an empty response leaves the
                        // earlier cache in place.
                        if (result.items != null && !result.items.isEmpty()) {
                            SerializableFileCache.saveObjectToExternal(result.items, "PRODUCT_INDEX-" + ConfigManager.getInstance().getCommonConfig().productTabs.get(tabIndex).title);
                        }
                        products.clear();
                        adapter.notifyDataSetChanged();
                    }

                    int totalRows = products.size();
                    if (result.items != null) {
                        products.addAll(result.items);
                        // Passes the start row and the start row plus the item count.
                        adapter.notifyRangeInserted(totalRows, totalRows + result.items.size());
                    }

                    // A successful first load or refresh ends the refresh indicator, sets error
                    // type 4 and sets dataLoaded2 so loadData stops fetching.
                    if (actionType == 0 || actionType == 1) {
                        recyclerView.stopRefresh();
                        emptyLayout.setErrorType(4);
                        dataLoaded2 = true;
                    }
                    recyclerView.setHasMore(hasNextPage);
                }
            }

            @Override
            public void onError(String message) {
                // Undoes the increment made in loadProducts, before the isAdded check so the
                // counter stays right even after detach; the pageIndex > 0 guard stops it from
                // going below zero.
                if (actionType == 2 && pageIndex > 0) {
                    pageIndex--;
                }
                if (isAdded()) {
                    if (actionType == 0 || actionType == 1) {
                        recyclerView.stopRefresh();
                    } else {
                        recyclerView.setHasMore(hasNextPage);
                    }

                    DialogHelper.showToast(hostActivity, message);

                    // The error view appears only when the list is empty, so cached or earlier
                    // rows stay visible after a failed request.
                    if (products.size() == 0) {
                        emptyLayout.setErrorType(1);
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Without network no request is sent; the toast shows and the pull indicator is stopped at
        // once.
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            DialogHelper.showToast(hostActivity, "网络没有链接");
            recyclerView.stopRefresh();
        } else {
            loadProducts(1);
        }
    }

    @Override
    public void onLoadMore() {
        loadProducts(2);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.back_to_top:
                recyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from a detail screen reloads page 0 as a first load, whatever the result code,
        // so the list is cleared and refilled.
        if (requestCode == 12288) {
            loadProducts(0);
        }
    }
}
