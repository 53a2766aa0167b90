/*
 * Footer row that centers a progress indicator, held by a SimpleViewSwithcer, beside a status
 * label. init builds both children with a default indicator. setProgressStyle swaps the indicator,
 * and setState picks what is shown for an int state code.
 */
package cn.com.solrito.common.view.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solrito.common.R;
import cn.com.solrito.common.view.xrecyclerview.progressindicator.AVLoadingIndicatorView;

public class LoadingMoreFooter extends LinearLayout {

    private TextView loadingText;
    private SimpleViewSwithcer switcher;
    private Context context;

    public LoadingMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        // The footer fills the width and wraps its height, with gravity centering the row.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        switcher = new SimpleViewSwithcer(context);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switcher.setLayoutParams(lp2);

        AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(getContext());
        progressView.setIndicatorColor(0xffB5B5B5);
        // Indicator id 22 is used until setProgressStyle is called.
        progressView.setIndicatorId(22);

        switcher.setView(progressView);

        addView(switcher);

        loadingText = new TextView(context);
        loadingText.setTextColor(Color.parseColor("#999999"));
        loadingText.setText("正在加载...");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        // The dimension becomes a left margin that separates the label from the indicator.
        int padding = (int) getResources().getDimension(R.dimen.footertextandiconmargin);
        layoutParams.setMargins(padding, 0, 0, 0);
        loadingText.setLayoutParams(layoutParams);
        addView(loadingText);
    }

    public void setProgressStyle(int style) {
        // -1 selects the platform ProgressBar; any other value is passed on as the indicator id.
        if (style == -1) {
            switcher.setView(new ProgressBar(context, null, android.R.attr.progressBarStyle));
        } else {
            AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(getContext());
            progressView.setIndicatorColor(0xffB5B5B5);
            progressView.setIndicatorId(style);
            switcher.setView(progressView);
        }
    }

    public void setState(int state) {
        switch (state) {
            // State 0 means loading, with the indicator and the text both shown.
            case 0:
                switcher.setVisibility(VISIBLE);
                loadingText.setText("正在加载...");
                setVisibility(VISIBLE);
                break;
            // State 2 means finished; the indicator is hidden and only the done text remains.
            case 2:
                loadingText.setText("加载完成");
                switcher.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            // State 1 hides the whole footer, and its text is reset to the loading label.
            case 1:
                loadingText.setText("正在加载...");
                setVisibility(GONE);
                break;
            // Any other code leaves the footer unchanged.
            default:
        }
    }
}
