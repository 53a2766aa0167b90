/*
 * Shows the invite reward history as a paged list grouped by date. Refresh and load-more both go
 * through loadRecords, which picks the page from pageIndex and hasNextPage and then takes both
 * values back from the server reply. fillRecords turns each reply into one header record per date,
 * tags entries by level and date, and computes the day's total. records is the list handed to the
 * adapter, so it is cleared on refresh and appended to on load-more.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.com.solrito.app.adapter.RebateRecordAdapter;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.RebateRecords;
import cn.com.solrito.app.bean.httpResponse.GetInviteRewardDetailResponse;
import cn.com.solrito.app.bean.httpResponse.InviteRewardDeatilResponse;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitedRewardDetailActivity extends BaseActivity implements
  XRecyclerView.LoadingListener{

  /**
   * 奖励明细的list
   */
  private XRecyclerView recyclerView;

  /**
   * 加载错误页面
   */
  private EmptyLayout emptyLayout;

  /**
   * 页码
   */
  private int pageIndex;

  /**
   * 是否有下一页
   */
  private boolean hasNextPage;

  /**
   * 更新adapter
   */
  private RebateRecordAdapter adapter;
  private ArrayList<RebateRecords> records;

  @Override
  protected void initViews() {
    setContentView(R.layout.invitefriend_reward_mainlayout);
    titleBar.setTitle("奖励明细");
    recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
    recyclerView = (XRecyclerView) findViewById(R.id.recyler_view);
    recyclerView.setRefreshProgressStyle(22);
    recyclerView.setLoaddingMoreProgressStyle(4);
    recyclerView.setLoadingListener(this);

    emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
    // Tapping the error layout retries. With no network it switches to error type 2 and back to
    // type 1 after 200 ms; otherwise it switches to type 2 and refreshes the list.
    emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!NetworkUtils
          .isNetworkAvailable(InvitedRewardDetailActivity.this)) {
          emptyLayout.setErrorType(2);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              emptyLayout.setErrorType(1);
            }

          }, 200);
        } else {
          emptyLayout.setErrorType(2);
          recyclerView.refresh();
        }
      }
    });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    records = new ArrayList<RebateRecords>();
    adapter = new RebateRecordAdapter(this, records);
    recyclerView.setAdapter(adapter);
    // The first page is requested through recyclerView.refresh(), the same call the error layout
    // uses to retry.
    recyclerView.refresh();
  }

  // mode: 0、1 为刷新, 2 为加载更多
  private void loadRecords(final int mode) {
    // Load-more with a next page asks for pageIndex plus 1, for example page 3 after page 2. Every
    // other call asks for page 0.
    if(2 == mode&&hasNextPage){
      pageIndex++;
    }else{
      pageIndex = 0;
    }

    ActivityApi.getInstance().getInviteRewardDetail(pageIndex, new BaseCallback<GetInviteRewardDetailResponse>() {
      @Override
      public void onResult(GetInviteRewardDetailResponse response) {
        // The server's page index and next-page flag replace the local values, and hasNextPage
        // switches load-more on or off below.
        pageIndex = response.pageIndex;
        hasNextPage = response.hasNextPage;

        switch (mode){
          case 0:
          case 1:
            // Refresh replaces the whole list. A null items field hides the list and shows the
            // empty layout with type 7.
            records.clear();
            if(response.items != null){
              recyclerView.setVisibility(View.VISIBLE);
              emptyLayout.setVisibility(View.GONE);
              emptyLayout.setErrorType(4);
              fillRecords(response);
              adapter.setData(records);
            }else{
              recyclerView.setVisibility(View.GONE);
              emptyLayout.setVisibility(View.VISIBLE);
              emptyLayout.setErrorType(7);
            }
            recyclerView.refreshComplete();
            break;
          case 2:
            if(response.items != null){
              fillRecords(response);
              adapter.notifyDataSetChanged();
            }
            recyclerView.loadMoreComplete(true);
            break;
        }

        recyclerView.setLoadingMoreEnabled(hasNextPage);
        DialogHelper.dismissProgressDialog(InvitedRewardDetailActivity.this);
      }

      @Override
      public void onError(String error) {
        DialogHelper.dismissProgressDialog(InvitedRewardDetailActivity.this);

        if (0 == mode || 1 == mode) {
          recyclerView.refreshComplete();
        } else {
          // The next load-more asks for the failed page again.
          if (hasNextPage) {
            pageIndex--;
          }
          recyclerView.loadMoreComplete(true);
        }
        DialogHelper.showToast(InvitedRewardDetailActivity.this, error);
      }
    });
  }

  /**
   * 为奖励明细的list填充item
   * @param response
   */
  private void fillRecords(GetInviteRewardDetailResponse response) {
    // Each item's rebateRecords must be non-null, while any entry's subRecords may be null. Only
    // the per-date header goes into records.
    List<InviteRewardDeatilResponse> items = response.items;

    RebateRecords rebateRecords;
    for (int i = 0; i < items.size(); i++) {
      InviteRewardDeatilResponse inviteRewardDeatilResponse = items.get(i);

      rebateRecords = new RebateRecords();
      rebateRecords.rootId = inviteRewardDeatilResponse.date;
      rebateRecords.viewType = 0;
      rebateRecords.subRecords = inviteRewardDeatilResponse.rebateRecords;
      List<RebateRecords> list = inviteRewardDeatilResponse.rebateRecords;
      records.add(rebateRecords);

      // hashMap maps the date to the entries flattened in order, each level-1 entry followed by
      // its sub-entries. Entries A and B, with A holding a1 and a2, give A, a1, a2, B.
      HashMap<String, Object> hashMap = new HashMap<String, Object>();
      ArrayList<RebateRecords> hashList = new ArrayList<RebateRecords>();
      hashMap.put(inviteRewardDeatilResponse.date, hashList);

      for (int j = 0; j < list.size(); j++) {
        hashList.add(list.get(j));
        if(list.get(j).subRecords!=null){
          hashList.addAll(list.get(j).subRecords);
        }
      }
      rebateRecords.hashMap = hashMap;

      // The header amount sums every level-1 and level-2 amount of the date: A at 5 with a1 at 2
      // and a2 at 1, plus B at 3, gives 11. The same loop marks entries as view type 1 and
      // sub-entries as type 2, with the date as rootId.
      int amount = 0;
      for (int j = 0; j < list.size(); j++) {
        list.get(j).rootId = inviteRewardDeatilResponse.date;
        list.get(j).viewType = 1;
        List<RebateRecords> subList = list.get(j).subRecords;
        amount += list.get(j).amount;
        if (subList == null) {
          continue;
        }
        for (int k = 0; k < subList.size(); k++) {
          subList.get(k).viewType = 2;
          subList.get(k).rootId = inviteRewardDeatilResponse.date;
          amount += subList.get(k).amount;
        }
      }
      rebateRecords.amount = amount;
    }
  }

  @Override
  protected boolean isSwipeBackEnabled() {
    return true;
  }

  @Override
  public void onRefresh() {
    // Pull-to-refresh uses mode 1 and load-more uses mode 2.
    loadRecords(1);
  }

  @Override
  public void onLoadMore() {
    loadRecords(2);
  }
}
