/*
 * Computes expected interest from an amount, a number of days and an annual yield percentage as
 * the user types, using simple interest over a 360-day year and rounding down to two decimals.
 * Range filters limit each field, and one shared text watcher recalculates from all three fields
 * on every edit. Inputs are written to SharedPreferences on pause and read back at start unless
 * instance state supplies them. Tapping the result twice within two seconds clears the fields, and
 * keyboard visibility changes switch the header between compact and normal padding through a
 * handler post.
 */
package cn.com.solrito.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.widget.DoubleRangeInputFilter;
import cn.com.solrito.app.widget.LongRangeInputFilter;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ScreenUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class IncomeCalculatorActivity extends BaseActivity {
  private TextView amountEditText;
  private TextView deadlineEditText;
  private TextView yieldEditText;
  private TextView resultTextView;
  private View expectLabel;
  /**
   * Set by the first tap on the result while all three fields are filled; a second tap while it is
   * still true clears the fields, and a delayed task resets it after 2000 ms.
   */
  private boolean isClearPending;
  /**
   * Created with the activity, so its posted tasks run on the thread that creates the activity,
   * which is where the views are touched.
   */
  private Handler handler = new Handler();

  @Override protected void initViews() {
    setContentView(R.layout.activity_income_calculator);
    titleBar.setVisibility(View.VISIBLE);
    titleBar.setTitle(R.string.income_calculator);

    amountEditText = (EditText) findViewById(R.id.amount_et);
    deadlineEditText = (EditText) findViewById(R.id.deadline_et);
    yieldEditText = (EditText) findViewById(R.id.yield_et);
    resultTextView = (TextView) findViewById(R.id.result_tv);
    expectLabel = findViewById(R.id.expect_label);

    // If any lookup fails, filters, listeners and the zero result are all skipped; saveInputs,
    // restoreInputs and onSaveInstanceState check the same four fields before using them.
    if (amountEditText == null ||
        deadlineEditText == null ||
        yieldEditText == null ||
        resultTextView == null) {
      Log.e("CalculatorActivity", "Could parse to the correct component.");
      return;
    }

    // Set filters
    amountEditText.setFilters(new InputFilter[] {
        new LongRangeInputFilter("1", "1000000000")
    });
    deadlineEditText.setFilters(new InputFilter[] {
        new LongRangeInputFilter("1", "3650")
    });
    yieldEditText.setFilters(new InputFilter[] {
        new DoubleRangeInputFilter("0", "100")
    });

    // A single watcher serves all three fields because afterTextChanged re-reads every field
    // instead of using the edited text it is given.
    amountEditText.addTextChangedListener(inputWatcher);
    deadlineEditText.addTextChangedListener(inputWatcher);
    yieldEditText.addTextChangedListener(inputWatcher);

    // Keyboard visibility change listener
    KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
      @Override public void onVisibilityChanged(boolean b) {
        // Only the latest keyboard state is stored; the header padding is applied later by the
        // posted task.
        compactHeader = b;
        scheduleHeaderUpdate();
      }
    });

    resultTextView.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Taps do nothing unless all three fields are filled. Clearing them fires the watcher,
        // which then shows the zero result.
        if (TextUtils.isEmpty(amountEditText.getText()) == false &&
            TextUtils.isEmpty(deadlineEditText.getText()) == false &&
            TextUtils.isEmpty(yieldEditText.getText()) == false) {
          if (isClearPending) {
            amountEditText.setText("");
            deadlineEditText.setText("");
            yieldEditText.setText("");
          } else {
            isClearPending = true;
            DialogHelper.showToastResource(
                getApplicationContext(),
                R.string.double_click_to_clear_data);
            handler.postDelayed(new Runnable() {
              @Override public void run() {
                isClearPending = false;
              }
            }, 2000);
          }
        }
      }
    });

    // Shows the zero text before initData fills the fields, so the result is never blank.
    showZeroResult();
  }

  @Override protected void initData(Bundle savedInstanceState) {
    // Saved instance state takes priority over the cached preferences; each setText fires the
    // watcher, which recalculates the result.
    if (savedInstanceState != null) {
      amountEditText.setText(savedInstanceState.getString("amount"));
      deadlineEditText.setText(savedInstanceState.getString("deadline"));
      yieldEditText.setText(savedInstanceState.getString("yield"));
    } else {
      restoreInputs();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (amountEditText == null ||
        deadlineEditText == null ||
        yieldEditText == null ||
        resultTextView == null) {
      return;
    }

    // Stored as raw text so the same strings can be put back into the fields in initData.
    outState.putString("amount", amountEditText.getText().toString());
    outState.putString("deadline", deadlineEditText.getText().toString());
    outState.putString("yield", yieldEditText.getText().toString());
  }

  private TextWatcher inputWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
      String amountStr = amountEditText.getText().toString();
      String deadlineStr = deadlineEditText.getText().toString();
      String yieldStr = yieldEditText.getText().toString();

      if (!(TextUtils.isEmpty(amountStr) ||
          TextUtils.isEmpty(deadlineStr) ||
          TextUtils.isEmpty(yieldStr))) {
        try {
          // NumberUtils.toLong returns 0 for unparsable text instead of throwing, while parseInt
          // and parseDouble throw NumberFormatException, which is logged and leaves the previous
          // result showing.
          long amount = org.apache.commons.lang3.math.NumberUtils.toLong(amountStr);
          int deadline = Integer.parseInt(deadlineStr);
          double yield = Double.parseDouble(yieldStr);
          // Simple interest over a 360-day year: amount 10000, yield 5 and 90 days give 10000 × 5
          // / 100 × 90 / 360 = 125, shown as "125". Because amount is a long times a double, the
          // whole expression is evaluated in double.
          double expectedNetMargin = amount * yield / 100 * deadline / 360;
          DecimalFormat df = new DecimalFormat("#.##");
          // FLOOR cuts off extra digits instead of rounding: 1000 at 3.65 for 30 days gives
          // 3.041666…, shown as "3.04".
          df.setRoundingMode(RoundingMode.FLOOR);

          // A zero yield gives exactly 0, which shows the zero text and hides the "expected" label
          // instead of formatting "0".
          if (0d == expectedNetMargin) {
            showZeroResult();
          } else {
            String result = getString(R.string.any_yuan, df.format(expectedNetMargin));
            resultTextView.setText(result);
            expectLabel.setVisibility(View.VISIBLE);
          }
        } catch (NumberFormatException e) {
          Log.e("CalculatorActivity", e.getMessage());
        }
      } else {
        Log.i("CalculatorActivity", "value empty.");
        showZeroResult();
      }
    }
  };

  /**
   * Reads compactHeader when it runs rather than when it is posted, so the newest keyboard state
   * is the one applied.
   */
  private Runnable headerPaddingTask = new Runnable() {
    @Override public void run() {
      applyHeaderPadding(compactHeader);
    }
  };

  private boolean compactHeader;

  /**
   * Both the empty-field and zero-interest cases use this to show the zero text and hide the
   * label.
   */
  private void showZeroResult() {
    resultTextView.setText(R.string.zero_yuan);
    expectLabel.setVisibility(View.INVISIBLE);
  }

  @Override protected void onPause() {
    super.onPause();
    // Saving on every pause keeps the cached inputs current even if the activity is later
    // destroyed without saving instance state.
    saveInputs();
  }

  private void saveInputs() {
    if (amountEditText == null ||
        deadlineEditText == null ||
        yieldEditText == null ||
        resultTextView == null) {
      return;
    }

    // apply writes the preferences asynchronously; the keys match the bundle keys, but the two
    // stores are kept separate.
    getApplicationContext().getSharedPreferences("data_cache", Context.MODE_PRIVATE)
        .edit()
        .putString("amount", amountEditText.getText().toString())
        .putString("deadline", deadlineEditText.getText().toString())
        .putString("yield", yieldEditText.getText().toString())
        .apply();
  }

  private void restoreInputs() {
    SharedPreferences prefs = getApplicationContext()
        .getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    if (amountEditText == null ||
        deadlineEditText == null ||
        yieldEditText == null ||
        resultTextView == null) {
      return;
    }

    // Missing keys default to empty strings, leaving the fields empty and the watcher showing the
    // zero result.
    amountEditText.setText(prefs.getString("amount", ""));
    deadlineEditText.setText(prefs.getString("deadline", ""));
    yieldEditText.setText(prefs.getString("yield", ""));
  }

  @Override protected boolean isBackEnabled() {
    return true;
  }

  /**
   * Returning false stops the base activity from hiding the keyboard on touch, so the user can
   * keep typing across fields.
   */
  @Override protected boolean shouldHideKeyboardOnTouch() {
    return false;
  }

  /**
   * Uses 4dp top and bottom padding when the keyboard is shown and 48dp when it is hidden,
   * converted to pixels for this screen.
   */
  private void applyHeaderPadding(boolean compact) {
    synchronized (this) {
      int compactPadding = ScreenUtils.dpToPx(this, 4.0F);
      int normalPadding = ScreenUtils.dpToPx(this, 48.0F);

      View header = findViewById(R.id.header_ly);
      if (compact) {
        header.setPadding(0, compactPadding, 0, compactPadding);
      } else {
        header.setPadding(0, normalPadding, 0, normalPadding);
      }
    }
  }

  private void scheduleHeaderUpdate() {
    // Removing any pending copy first keeps at most one header update queued, however often the
    // keyboard toggles.
    handler.removeCallbacks(headerPaddingTask);
    handler.post(headerPaddingTask);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Drops a header update still queued so it does not run findViewById on a destroyed activity.
    handler.removeCallbacks(headerPaddingTask);
  }
}
