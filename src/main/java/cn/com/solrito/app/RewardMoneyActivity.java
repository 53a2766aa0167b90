/*
 * Shows the user's reward totals as a pie chart and a list of nine reward types. initData requests
 * the reward list; the callback sets hasData from the total, fills itemValues in the order of
 * itemLabels, builds one RewardMoneyResponse per type and passes the sizes to the chart. The chart
 * and the list share the selection through selectedIndex: the chart listener updates the detail
 * text and scrolls the list, and a list tap selects the matching slice. skipScrollToItem marks a
 * selection that came from the list. While hasData is false, both selection paths do nothing.
 */
package cn.com.solrito.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.RewardListResponse;
import cn.com.solrito.app.bean.httpResponse.RewardMoneyResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.PieChartView.OnItemSelectedListener;
import cn.com.solrito.common.view.PieChartView.PieChartView;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RewardMoneyActivity extends BaseActivity {

    /**
     * Starts at -1 before the first selection. It indexes rewardItems, itemLabels and
     * selectedColors in step.
     */
    private int selectedIndex = -1;
    private XRecyclerView recyclerView;
    private ArrayList<RewardMoneyResponse> rewardItems = new ArrayList<>();
    private RewardAdapter adapter;
    private PieChartView pieChart;
    /**
     * One color per reward type in itemLabels order; selectedColors holds the matching color used
     * while that type is selected.
     */
    private String itemColors[] =
        new String[] { "#b8de60", "#f3ba7d", "#ac9ffc", "#feca12", "#6dcff6", "#ff7171", "#fe7a04", "#1ee6c8", "#fd6236" };
    private String selectedColors[] =
        new String[] { "#b4d469", "#e5af76", "#9996ed", "#efbe11", "#4295ee", "#f06a6a", "#f1821f", "#1cd8bc", "#ee4b1d" };
    private String emptyColors[] = new String[] { "#00FFFFFF" };
    private TextView totalMoneyView;
    private TextView itemNameView;
    private TextView itemMoneyView;
    /**
     * Fixes the order of the nine types; showRewards fills itemValues and the rows in this same
     * order.
     */
    private String itemLabels[] = new String[] { "签到", "打赏", "红包", "邀请", "增收券", "返现券", "本金券", "体验金", "加息券" };
    private float rotateSpeed = 7;
    private int actualTotal = 100;
    /**
     * Chart slice sizes, one per label. Zero amounts are raised to 1 before they reach the chart.
     */
    private float[] itemValues = new float[9];
    /**
     * False until the reward request reports a total above zero; both selection handlers skip all
     * work while it is false.
     */
    private boolean hasData = false;
    private float[] totalValue = { actualTotal };
    /**
     * Set by a list tap just before it selects the slice, and cleared by the chart listener after
     * its scroll check.
     */
    private boolean skipScrollToItem = false;

    @Override protected void initViews() {
        setContentView(R.layout.reward_layout);
        titleBar.setTitle("奖励金额");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        pieChart = (PieChartView) findViewById(R.id.parbar_view);
        totalMoneyView = (TextView) findViewById(R.id.totalMoney);
        itemNameView = (TextView) findViewById(R.id.item_name);
        itemMoneyView = (TextView) findViewById(R.id.item_money);
        // Paging and pull refresh are off because the list is filled from a single request.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        pieChart.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(PieChartView parbarView, int index, String itemText, float startAngle, float endAngle,
                boolean isSetByUser, float valueInView) {
                if (hasData) {
                    // Keeps the previous index so both the old row and the new row are rebound
                    // with their colors.
                    int lastItemIndex = selectedIndex;
                    selectedIndex = index;
                    // The detail text shows the selected row's real money through formatFen, not
                    // the adjusted chart size.
                    itemNameView.setText(itemLabels[index] + "：");
                    itemMoneyView.setText("￥" + NumberFormatter.formatFen(rewardItems.get(index).money));
                    itemMoneyView.setTextColor(Color.parseColor(selectedColors[selectedIndex]));
                    // XRecyclerView shifts the adapter's own positions past its header; the
                    // layout manager below counts the refresh header as row 0.
                    if (adapter != null) {
                        adapter.notifyItemChanged(lastItemIndex);
                        adapter.notifyItemChanged(selectedIndex);
                    }
                    // Scrolls the selected row to the top only when the selection did not come
                    // from a list tap.
                    if (!skipScrollToItem) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            linearLayoutManager
                                .scrollToPositionWithOffset(selectedIndex + 1, 0);
                        }
                    }
                    // Cleared on every chart selection, so a list tap suppresses one scroll at
                    // most.
                    skipScrollToItem = false;
                }
            }
        });
    }

    @Override protected void initData(Bundle savedInstanceState) {
        // The adapter shares the rewardItems list, so its rows are what showRewards adds before it
        // sets the adapter.
        adapter = new RewardAdapter(this, rewardItems);
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override public void onItemClick(RecyclerView parent, View view, int position, long id) {
                if (hasData) {
                    // Set before selectItem so that, if the chart reports this selection through
                    // its listener, the list the user just tapped is not scrolled.
                    skipScrollToItem = true;
                    int lastSelected = selectedIndex;
                    selectedIndex = position;

                    adapter.notifyItemChanged(lastSelected);
                    adapter.notifyItemChanged(selectedIndex);
                    if (pieChart != null) {
                        pieChart.selectItem(position, true, true);
                    }
                }
            }

        });

        // Dismissed in both onResult and onError.
        DialogHelper.showProgressDialog(this);
        ActivityApi.getInstance().getRewardList(new BaseCallback<RewardListResponse>() {
            @Override public void onResult(RewardListResponse result) {
                // A total of zero or less counts as no data. The total texts are greyed with tc4
                // and the tip area is hidden, but the chart and list are still built.
                if (result.totalRewardAmount > 0) {
                    hasData = true;
                } else {
                    hasData = false;
                    TextView signalTextView = (TextView) findViewById(R.id.signal);
                    signalTextView.setTextColor(getResources().getColor(R.color.tc4));
                    totalMoneyView.setTextColor(getResources().getColor(R.color.tc4));
                    findViewById(R.id.tipLayout).setVisibility(View.INVISIBLE);
                }
                DialogHelper.dismissProgressDialog(RewardMoneyActivity.this);
                totalMoneyView.setText(NumberFormatter.formatFen(result.totalRewardAmount));
                showRewards(result);
            }

            @Override public void onError(String error) {
                DialogHelper.dismissProgressDialog(RewardMoneyActivity.this);
                hasData = false;
                // With null, showRewards builds nine rows with zero money and all-zero chart
                // sizes.
                showRewards(null);
                DialogHelper.showToast(RewardMoneyActivity.this, error);
            }

        });
    }

    /**
     * Appends one row per type to rewardItems, then sets the adapter and configures the chart.
     */
    public void showRewards(RewardListResponse result) {
        if (result != null) {

            itemValues[0] = result.signedAmount; //签到
            itemValues[1] = result.friendsAmount; //打赏
            itemValues[2] = result.redPacketAmount; //红包
            itemValues[3] = result.invitesRewardAmount; //邀请
            itemValues[4] = result.increaseCouponAmount; //增收券
            itemValues[5] = result.backCashCouponAmount; //返现券
            itemValues[6] = result.princpalCouponsAmount; //本金券
            itemValues[7] = result.experienceCouponAmount; //体验金
            itemValues[8] = result.regularIncreaseRateCouponAmount; //加息券
        }
        for (int i = 0; i < itemValues.length; i++) {
            RewardMoneyResponse rewardMoneyResponse = new RewardMoneyResponse();
            rewardMoneyResponse.name = itemLabels[i];
            rewardItems.add(rewardMoneyResponse);
            if (result != null) {
                // The row keeps the amount as given, truncated to long; only the chart size is
                // changed. For amounts 0 and 500, the rows show 0 and 500 while the sizes become 1
                // and 500, so no slice is empty.
                rewardMoneyResponse.money = (long) itemValues[i];
                itemValues[i] = itemValues[i] == 0 ? 1 : itemValues[i];
            } else {
                itemValues[i] = 0;
            }
        }
        recyclerView.setAdapter(adapter);
        setupPieChart();
    }

    private void setupPieChart() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The radius is a third of the screen width, for example 360 on a screen 1080 pixels wide.
        pieChart.setRaduis((int) (displayMetrics.widthPixels/3));
        pieChart.setItemsColors(itemColors);
        pieChart.setItemsSizes(itemValues);
        pieChart.setHasData(hasData);
        pieChart.setAnimEnabled(true);
        pieChart.setRotateSpeed(rotateSpeed);
        pieChart.setTotal(100);
        pieChart.setActualTotal(actualTotal);
        // Selects the first type with animation. Any selection callback this produces reaches the
        // listener above, which ignores it when hasData is false.
        pieChart.selectItem(0, true, true);
    }

    @Override protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Binds each row from the shared list, highlighting the row at selectedIndex.
     */
    class RewardAdapter extends BaseRecyclerAdapter<RewardMoneyResponse, RecyclerView.ViewHolder> {

        public RewardAdapter(Context context, List<RewardMoneyResponse> rewardMoneyResponses) {
            super(context, rewardMoneyResponses);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(inflater.inflate(R.layout.rewardmoney_item_layout, parent, false));
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RewardMoneyResponse rewardMoneyResponse = items.get(position);
            if (rewardMoneyResponse != null) {
                ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.itemMoneyView.setText(NumberFormatter.formatFen(rewardMoneyResponse.money));
                itemHolder.itemNameView.setText(rewardMoneyResponse.name);
                // Only the selected row shows the point view and gets the selected color on its
                // money and currency sign. Other rows go back to tc1, which matters because
                // recycled holders keep the colors they were last given.
                if (position == selectedIndex) {
                    itemHolder.rmbSignView.setTextColor(Color.parseColor(selectedColors[selectedIndex]));
                    itemHolder.itemMoneyView.setTextColor(Color.parseColor(selectedColors[selectedIndex]));
                    itemHolder.pointView.setVisibility(View.VISIBLE);
                    itemHolder.pointView.setTextColor(Color.parseColor(selectedColors[selectedIndex]));
                } else {

                    itemHolder.pointView.setVisibility(View.INVISIBLE);
                    itemHolder.itemMoneyView.setTextColor(getResources().getColor(R.color.tc1));
                    itemHolder.rmbSignView.setTextColor(getResources().getColor(R.color.tc1));
                }
            }
        }
    }

    /**
     * Holds the four text views of one row so binding does not look them up again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView pointView;
        private TextView itemNameView;
        private TextView itemMoneyView;
        private TextView rmbSignView;

        public ItemHolder(View itemView) {
            super(itemView);
            itemNameView = (TextView) itemView.findViewById(R.id.item_name);
            itemMoneyView = (TextView) itemView.findViewById(R.id.item_money);
            pointView = (TextView) itemView.findViewById(R.id.pointView);
            rmbSignView = (TextView) itemView.findViewById(R.id.rmb_sign);
        }
    }

}
