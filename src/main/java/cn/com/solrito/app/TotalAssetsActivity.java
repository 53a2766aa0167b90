/*
 * Shows the signed-in user's assets as a donut chart above six tappable rows, one per asset
 * category. initViews builds the scrolling layout, adds the rows and loads the user from
 * AccountManager. initData then configures the chart, computes the total and calls updateChart, so
 * it relies on the pieChart and user fields that initViews sets. Categories are addressed by index
 * 0–5 throughout: the label and icon arrays, the row view ids, the chart entries and the slice
 * colours all share that order. Tapping a row picks a tab or an account screen by that index and
 * then closes this screen.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventChangeTab;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.ScreenUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 总资产
 */
public class TotalAssetsActivity extends BaseActivity implements View.OnClickListener {
   private PieChart pieChart;
   private User user;
   /**
    * Labels indexed by category position 0–5. The same index also picks the icon, the row id, the
    * chart entry and its colour, so reordering one array means reordering all of them.
    */
   private static final String[] assetLabels = {"可用余额", "冻结金额", "余额猫", "银企众盈", "商融保盈",
         "普惠众盈"};
   /**
    * Icon drawables, matched index for index with assetLabels.
    */
   private static final int[] iconResIds = {R.drawable.wallet_circle_bg, R.drawable.freeze_circle_bg,
         R.drawable.jby_circle_bg, R.drawable.yqzy_circle_bg,
         R.drawable.srby_circle_bg, R.drawable.phzy_circle_bg};
   /**
    * Loaded in initData and reused for both the chart's center text and its value text.
    */
   private Typeface typeface;

   @Override
   protected void initViews() {
      titleBar.setTitle("总资产");
      ScrollView scrollView = new ScrollView(this);
      scrollView.setBackgroundColor(getResources().getColor(R.color.white));
      setContentView(scrollView);
      LinearLayout linearLayout = new LinearLayout(this);
      linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      scrollView.addView(linearLayout);
      // Square chart three quarters of the screen width; on a 1080 px wide screen it is 810 by 810
      // px.
      int chartWidth = ScreenUtils.getScreenWidth(this) * 3 / 4;
      pieChart = new PieChart(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(chartWidth, chartWidth);
      params.setMargins(0, dpToPx(20), 0, 0);
      linearLayout.addView(pieChart, params);
      LinearLayout llChild = new LinearLayout(this);
      llChild.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      llChild.setOrientation(LinearLayout.VERTICAL);
      LinearLayout.LayoutParams params1 =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.FILL_PARENT);
      params1.setMargins(0, dpToPx(10), 0, dpToPx(20));
      linearLayout.addView(llChild, params1);
      LinearLayout.LayoutParams params2 =
            new LinearLayout.LayoutParams((int) DensityUtils.dpToPx(this, 230),
                  ViewGroup.LayoutParams.WRAP_CONTENT);
      params2.setMargins(0, dpToPx(25), 0, 0);

      // Stored in a field because initData and updateChart read the same user object to compute
      // the total and the slice shares.
      user = AccountManager.getInstance().getUser();
      addAssetRow(llChild, params2, 0, NumberFormatter.formatFen(user.balance));
      addAssetRow(llChild, params2, 1, NumberFormatter.formatFen(user.frozenBalance));
      addAssetRow(llChild, params2, 2,
            NumberFormatter.formatFen(user.jBYTotalAmount - user.frozenBalance));
      // Rows 3 to 5 each show a product's principal plus its interest.
      addAssetRow(llChild, params2, 3, NumberFormatter.formatFen(
            user.yinInvestingPrincipal + user.yinInvestingInterest));
      addAssetRow(llChild, params2, 4, NumberFormatter.formatFen(
            user.shangInvestingPrincipal + user.shangInvestingInterest));
      addAssetRow(llChild, params2, 5, NumberFormatter.formatFen(
            user.puInvestingInterest + user.puInvestingPrincipal));
   }

   /**
    * Builds one row with a labelled icon on the left and a right-aligned amount, each 110 dp wide,
    * inside a row at least 200 dp wide. The row's view id is set to its position, and onClick
    * switches on exactly these values 0–5 to choose where to go.
    */
   private void addAssetRow(LinearLayout container, LinearLayout.LayoutParams containerParams,
                            int position, String text) {
      RelativeLayout relativeLayout = new RelativeLayout(this);
      relativeLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      relativeLayout.setMinimumWidth(dpToPx(200));
      container.addView(relativeLayout, containerParams);
      relativeLayout.setId(position);
      relativeLayout.setOnClickListener(this);

      RelativeLayout.LayoutParams relLayParams =
            new RelativeLayout.LayoutParams((int) DensityUtils.dpToPx(this, 110),
                  RelativeLayout.LayoutParams.WRAP_CONTENT);
      relLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      TextView tvName = new TextView(this);
      tvName.setText(assetLabels[position] + "(元):");
      tvName.setTextSize(13f);
      tvName.setTextColor(getResources().getColor(R.color.tc5));
      Drawable drawable = getResources().getDrawable(iconResIds[position]);
      int iconRadius = dpToPx(15);
      // setCompoundDrawables draws the drawable with whatever bounds it already has, so they are
      // set to a 15 dp square first.
      drawable.setBounds(0, 0, iconRadius, iconRadius);
      tvName.setCompoundDrawables(drawable, null, null, null);
      tvName.setCompoundDrawablePadding(dpToPx(8));
      relativeLayout.addView(tvName, relLayParams);

      RelativeLayout.LayoutParams tvValParams =
            new RelativeLayout.LayoutParams((int) DensityUtils.dpToPx(this, 110),
                  RelativeLayout.LayoutParams.WRAP_CONTENT);
      tvValParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      TextView tvVal = new TextView(this);
      tvVal.setText(text);
      tvVal.setTextSize(15f);
      tvVal.setTextColor(getResources().getColor(R.color.tc1));
      tvVal.setGravity(Gravity.RIGHT);
      relativeLayout.addView(tvVal, tvValParams);
   }

   /**
    * The cast truncates toward zero, so a converted value of 2.6 px becomes 2.
    */
   private int dpToPx(float dps) {
      return (int) DensityUtils.dpToPx(this, dps);
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      // Raw values are used because updateChart already scales each slice to a share of the total.
      pieChart.setUsePercentValues(false);
      pieChart.setDescription("");
      pieChart.setExtraOffsets(5, 10, 5, 5);
      pieChart.setDragDecelerationFrictionCoef(0.95f);
      typeface = Typeface.createFromAsset(getAssets(), "fonts/wryh.ttf");
      pieChart.setCenterTextTypeface(typeface);

      long total;
      // With the switchYem2 flag on, the total is the user's totalAccountBalance field rather than
      // the sum of the nine amounts. Slices are then shares of that figure, so they need not add
      // up to 10000.
      if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
         total = user.totalAccountBalance;
      } else {
         total =
               user.yinInvestingPrincipal + user.yinInvestingInterest + user.shangInvestingPrincipal
                     + user.shangInvestingInterest + user.puInvestingInterest
                     + user.puInvestingPrincipal + user.frozenBalance + user.jBYTotalAmount
                     + user.balance;
      }

      pieChart.setCenterText(buildCenterText(NumberFormatter.formatFen(total)));

      pieChart.setDrawHoleEnabled(true);
      pieChart.setHoleColorTransparent(true);
      pieChart.setTransparentCircleColor(Color.WHITE);
      pieChart.setTransparentCircleAlpha(110);
      pieChart.setHoleRadius(58f);
      pieChart.setTransparentCircleRadius(61f);
      pieChart.setDrawCenterText(true);
      pieChart.setRotationAngle(0);
      pieChart.setRotationEnabled(false);
      pieChart.setHighlightPerTapEnabled(false);
      pieChart.setDrawSliceText(false);

      // Must run after the typeface is loaded, because updateChart applies it to the data's value
      // text.
      updateChart(total);

      pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
      Legend l = pieChart.getLegend();
      l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
      l.setXEntrySpace(7f);
      l.setYEntrySpace(0f);
      l.setYOffset(0f);
   }

   /**
    * The header "资产总额(元)" is 7 characters at indices 0–6, followed by two newlines at 7 and 8, so
    * the amount starts at index 9. The spans use these fixed offsets and must be changed if the
    * header text changes.
    */
   private SpannableString buildCenterText(String total) {
      SpannableString s = new SpannableString("资产总额(元)" + '\n' + '\n' + total);
      s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tc5)), 0, 7, 0);
      s.setSpan(new RelativeSizeSpan(1.1f), 0, 7, 0);
      s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bc16)), 9, s.length(), 0);
      s.setSpan(new RelativeSizeSpan(1.2f), 9, s.length(), 0);
      return s;
   }

   /**
    * Converts each category into an integer share of the total in ten-thousandths, truncated. For
    * example, a balance of 2500 out of a total of 10000 gives 2500 * 1.0 / 10000 * 10000 = 2500.
    * The * 1.0 forces double arithmetic so small shares do not become zero through long division.
    * xVals holds the entries and yVals1 the legend labels, paired by index.
    */
   private void updateChart(long total) {
      ArrayList<Entry> xVals = new ArrayList<>();
      ArrayList<String> yVals1 = new ArrayList<>();

      if (total > 0) {
         int wallet = (int) (user.balance * 1.0 / total * 10000);
         xVals.add(new Entry(wallet, 0));
         yVals1.add(assetLabels[0]);
         int freezeBal = (int) (user.frozenBalance * 1.0 / total * 10000);
         xVals.add(new Entry(freezeBal, 1));
         yVals1.add(assetLabels[1]);
         int jby = (int) (user.jBYTotalAmount * 1.0 / total * 10000);
         xVals.add(new Entry(jby, 2));
         yVals1.add(assetLabels[2]);
         int yqzy = (int) ((user.yinInvestingPrincipal + user.yinInvestingInterest) * 1.0
               / total * 10000);
         xVals.add(new Entry(yqzy, 3));
         yVals1.add(assetLabels[3]);
         int srby = (int) ((user.shangInvestingPrincipal + user.shangInvestingInterest) * 1.0
               / total * 10000);
         xVals.add(new Entry(srby, 4));
         yVals1.add(assetLabels[4]);
         int phzy = (int) ((user.puInvestingPrincipal + user.puInvestingInterest) * 1.0 / total *
               10000);
         xVals.add(new Entry(phzy, 5));
         yVals1.add(assetLabels[5]);
      } else {
         xVals.add(new Entry(100, 0));
         yVals1.add(assetLabels[0]);
      }

      PieDataSet dataSet = new PieDataSet(xVals, "Election Results");
      dataSet.setSliceSpace(0f);
      dataSet.setSelectionShift(5f);
      // Slice values are hidden, so the PercentFormatter set below takes effect only if value
      // drawing is turned back on.
      dataSet.setDrawValues(false);
      ArrayList<Integer> colors = new ArrayList<>();
      // The colour list must match the entries: six colours when the total is positive, one grey
      // otherwise.
      if (total > 0) {
         colors.add(getResources().getColor(R.color.bc27));
         colors.add(getResources().getColor(R.color.bc99));
         colors.add(getResources().getColor(R.color.bc28));
         colors.add(getResources().getColor(R.color.bc29));
         colors.add(getResources().getColor(R.color.bc30));
         colors.add(getResources().getColor(R.color.bc631));
      } else {
         colors.add(Color.parseColor("#CCCCCC"));
      }

      dataSet.setColors(colors);
      PieData data = new PieData(yVals1, dataSet);
      data.setValueFormatter(new PercentFormatter());
      data.setValueTextSize(11f);
      data.setValueTextColor(Color.WHITE);
      data.setValueTypeface(typeface);
      pieChart.setData(data);
      // Clears any highlight left over from earlier data before the redraw.
      pieChart.highlightValues(null);
      pieChart.invalidate();
   }

   @Override
   protected boolean isSwipeBackEnabled() {
      return true;
   }

   @Override
   @Instrumented
   public void onClick(View v) {
      VdsAgent.onClick(this, v);
      // The ids come from addAssetRow. The first two rows post a tab change event with index 2,
      // the third opens AccountCurrentActivity, and rows 3–5 fall to the default and open
      // AccountFixedActivity.
      switch (v.getId()) {
         case 0:
            EventBus.getDefault().post(new EventChangeTab(2));
            break;
         case 1:
            EventBus.getDefault().post(new EventChangeTab(2));
            break;
         case 2:
            startActivity(new Intent(this, AccountCurrentActivity.class));
            break;
         default:
            startActivity(new Intent(this, AccountFixedActivity.class));
            break;
      }
      // Every branch closes this screen, including the two that only post an event.
      finish();
   }
}
