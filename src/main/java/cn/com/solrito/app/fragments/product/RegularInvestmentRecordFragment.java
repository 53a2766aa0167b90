/*
 * Fills in the parent's two hooks. createAdapter binds ProductOrderAdapter to the parent's records
 * list. fetchRecords asks ProductService for one page of productInfo's orders and updates the
 * parent's records, pageIndex, loadWrapper and emptyLayout from the result. The parent decides
 * when these run; this class only decides what a page request and its result do.
 */
package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import cn.com.solrito.app.adapter.ProductOrderAdapter;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.bean.httpResponse.ProductOrderInfoResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.common.callback.BaseCallback;

/**
 * Investment records of a regular or puhui product (last tab of its introduction): every user's
 * purchase, numbered from 1, in pages; scrolling to the end loads the next page.
 * The product arrives under "KEY_TRANS". Screen, paging and retry are those of the current
 * product's records; only the call, the rows and the empty and error states differ.
 */
public class RegularInvestmentRecordFragment extends CurrentProductInvestmentRecordFragment {
    public static RegularInvestmentRecordFragment newInstance(RegularProductInfo product) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_TRANS", product);
        RegularInvestmentRecordFragment fragment = new RegularInvestmentRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Also kept in recordAdapter, since fetchRecords notifies it directly.
        recordAdapter = new ProductOrderAdapter(activity, records);
        return recordAdapter;
    }

    // mode: 0 first load (page 0), 2 load more (pageIndex, already moved on by the load-more listener)
    @Override
    protected void fetchRecords(final int mode) {
        ProductService.getInstance().fetchProductOrders(productInfo.productIdentifier, mode == 0 ? 0 : pageIndex, new BaseCallback<ProductOrderInfoResponse>() {
            @Override
            public void onResult(ProductOrderInfoResponse result) {
                // Once the fragment is detached the result is ignored, so no views are touched.
                if (!isAdded()) {
                    return;
                }
                // Takes the loading row off the end before the new rows go in.
                loadWrapper.setLoadingState(false, result.hasNextPage);
                // Takes the server's page index for the next load-more.
                pageIndex = result.pageIndex;
                // A first load replaces the list; notifying here clears the screen before the new
                // range is inserted.
                if (mode == 0) {
                    records.clear();
                    recordAdapter.notifyDataSetChanged();
                }

                // Numbering continues from the rows already shown. Example: 20 rows shown plus 10
                // new gives numbers 21 to 30.
                int totalRows = records.size();
                if (result.items != null) {
                    for (int i = 0; i < result.items.size(); i++) {
                        result.items.get(i).number = totalRows + 1 + i;
                    }
                    records.addAll(result.items);
                    // Only the new range is announced, so earlier rows are not redrawn.
                    recordAdapter.notifyRangeInserted(totalRows, totalRows + result.items.size());
                }

                // Only a first load sets the empty or content state; load-more never changes it.
                if (mode == 0) {
                    emptyLayout.setErrorType(records.isEmpty() ? 3 : 4);
                }
            }

            @Override
            public void onError(String message) {
                if (!isAdded()) {
                    return;
                }
                // Removes the loading row but passes true, as onResult would for more pages, so
                // loading more stays possible and the user can retry.
                loadWrapper.setLoadingState(false, true);
                if (mode == 0) {
                    // A failed first load shows state 1 and leaves records as they were.
                    emptyLayout.setErrorType(1);
                } else {
                    // The next scroll asks for the same page again.
                    pageIndex--;
                }
            }
        });
    }
}
