/*
 * Shows the invite reward history as a grouped list with pull-to-refresh and load-more paging.
 * Paging follows the same rules as the invite list: loadPage picks a page, calls
 * ActivityApi.getInviteRewardDetail, and resets pageIndex and hasNextPage from each successful
 * response. fillRebateRecords turns each day of the response into one header RebateRecords added
 * to the shared list. It also marks that day's records and their sub-records with view types and
 * the day's date, and stores the day's total on the header. A reload clears the list before
 * filling it, while load-more appends and notifies the adapter.
 */
package cn.com.solrito.app.fragments.InviteFriendsFragment;

import android.os.Bundle;

import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.RebateRecordAdapter;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.bean.RebateRecords;
import cn.com.solrito.app.bean.httpResponse.GetInviteRewardDetailResponse;
import cn.com.solrito.app.bean.httpResponse.InviteRewardDeatilResponse;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteFriendRewardDetailFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private int pageIndex;
    private boolean hasNextPage;
    private RebateRecordAdapter adapter;
    /**
     * Only the per-day header records go into this list; the records under each header are reached
     * through its subRecords and hashMap.
     */
    private ArrayList<RebateRecords> rebateList;

    @Override public int getLayoutId() {
        return R.layout.invitefriend_reward_mainlayout;
    }

    @Override protected void initViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        rebateList = new ArrayList<>();
        adapter = new RebateRecordAdapter(activity, rebateList);
        recyclerView.setAdapter(adapter);
        recyclerView.refresh();
    }

    // loadType: 0 or 1 reloads the first page, 2 loads the next page
    private void loadPage(final int loadType) {
        // For example, after page 1 with hasNextPage true, a load-more asks for page 2; any
        // refresh asks for page 0.
        if (2 == loadType && hasNextPage) {
            pageIndex = pageIndex + 1;
        } else {
            pageIndex = 0;
        }
        ActivityApi.getInstance().getInviteRewardDetail(pageIndex, new BaseCallback<GetInviteRewardDetailResponse>() {
            @Override public void onResult(GetInviteRewardDetailResponse result) {
                if (isAdded()) {
                    pageIndex = result.pageIndex;
                    hasNextPage = result.hasNextPage;
                    if (loadType == 0 || loadType == 1) {
                        rebateList.clear();
                        if (result.items != null) {
                            // The list is refilled before setData, so the adapter gets the whole
                            // new first page at once.
                            fillRebateRecords(result);
                        }
                        adapter.setData(rebateList);
                        recyclerView.refreshComplete();
                    } else if (result.items != null) {
                        // The adapter was built on this same list in initData, so appending here
                        // and notifying is enough to show the new rows.
                        fillRebateRecords(result);
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.setHasMore(hasNextPage);
                }
            }

            @Override public void onError(String message) {
                if (isAdded()) {
                    if (loadType == 0 || loadType == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        // The next load-more asks for the failed page again.
                        if (hasNextPage) {
                            // For example, a failed request for page 2 steps pageIndex back to 1,
                            // so the next load-more asks for 2 again.
                            pageIndex = pageIndex - 1;
                        }
                        recyclerView.setHasMore(hasNextPage);
                    }
                    DialogHelper.showToast(activity, message);
                }
            }
        });
    }

    /**
     * Each day's rebateRecords list must be non-null, because its size is read with no check,
     * while sub-record lists may be null.
     */
    private void fillRebateRecords(GetInviteRewardDetailResponse result) {
        List<InviteRewardDeatilResponse> items = result.items;
        for (int i = 0; i < items.size(); i++) {
            InviteRewardDeatilResponse item = items.get(i);
            RebateRecords rebateRecord = new RebateRecords();
            rebateRecord.rootId = item.date;
            rebateRecord.viewType = 0;
            // The header keeps a reference to the day's own record list, so the viewType and
            // rootId changes below can be seen through it.
            rebateRecord.subRecords = item.rebateRecords;
            List<RebateRecords> tempList = item.rebateRecords;
            rebateList.add(rebateRecord);
            HashMap<String, Object> hashMap = new HashMap<>();
            List<Object> objectList = new ArrayList<>();
            // The map holds one entry, keyed by the date, that points to a flat list in display
            // order: each record followed by its sub-records; for example A(A1, A2) and B give [A,
            // A1, A2, B].
            hashMap.put(item.date, objectList);
            for (int j = 0; j < tempList.size(); j++) {
                objectList.add(tempList.get(j));
                if (tempList.get(j).subRecords != null) {
                    objectList.addAll(tempList.get(j).subRecords);
                }
            }

            rebateRecord.hashMap = hashMap;
            // The day total adds every record and every sub-record; for example A 10 with A1 3 and
            // A2 2, plus B 5, gives 20 on the header.
            int amout = 0;
            for (int j = 0; j < tempList.size(); j++) {
                tempList.get(j).rootId = item.date;
                // The view types mark depth: 0 for the day header, 1 for a record, 2 for a
                // sub-record, and rootId ties each row back to its day.
                tempList.get(j).viewType = 1;
                List<RebateRecords> subRecords = tempList.get(j).subRecords;
                amout += tempList.get(j).amount;
                if (subRecords != null) {
                    for (int k = 0; k < subRecords.size(); k++) {
                        subRecords.get(k).viewType = 2;
                        subRecords.get(k).rootId = item.date;
                        amout += subRecords.get(k).amount;
                    }
                }
            }
            rebateRecord.amount = amout;

        }
    }

    @Override public void onRefresh() {
        loadPage(1);
    }

    @Override public void onLoadMore() {
        loadPage(2);
    }

}
