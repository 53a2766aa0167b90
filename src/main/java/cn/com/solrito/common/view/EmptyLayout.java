/*
 * Shows one of several page states (a loading spinner, a load error, or a picture with a no-data
 * message) in a white panel inflated from view_error_layout, or hides itself. Callers pick a state
 * with setErrorType, which sets the text, picture and spinner visibility and records a numeric
 * code that getErrorState returns. Clicks on the panel or on its image go to the one listener set
 * through setOnLayoutClickListener, but only while clickEnabled is true, and the loading state
 * clears that flag. Every path that makes the view GONE records code 4 through the overridden
 * setVisibility.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.common.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 页面加载状态展示的封装类
 */
public class EmptyLayout extends LinearLayout implements
        View.OnClickListener{

    /**
     * Gates both click paths. The loading state clears it and the other picture states set it
     * again; code 4 and unknown codes leave it unchanged.
     */
    private boolean clickEnabled = true;
    public ImageView errorImage;
    /**
     * Custom no-data message. When it is empty, showNoData falls back to the string resource. It
     * must not be null, because showNoData calls equals on it.
     */
    private String noDataText = "";

    /**
     * Last state code: 1 is error, 2 is loading, 3 or 5 is no data, and 4 is hidden. It stays 0
     * until a state is set or the view is hidden.
     */
    private int errorState;
    private RelativeLayout errorPage;
    private ProgressBar progressBar;
    private TextView errorText;
    private OnClickListener layoutClickListener;
    private final Context context;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflates the state layout, looks up its child views, wires click handling, and adds the
     * layout to this view. It then calls onInitLayout, so overrides can already use the looked-up
     * views.
     */
    private void initView() {
        View view = inflate(context,
                R.layout.view_error_layout, null);
        errorImage = (ImageView) view.findViewById(R.id.img_error_layout);
        errorText = (TextView) view.findViewById(R.id.tv_error_layout);
        errorPage = (RelativeLayout) view.findViewById(R.id.pageerrLayout);
        progressBar = (ProgressBar) view
                .findViewById(R.id.animProgress);
        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);
        // Giving the image its own listener makes it handle its own taps. It applies the same gate
        // as onClick and passes the image, not the panel, as the clicked view.
        errorImage.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickEnabled && layoutClickListener != null){
                    layoutClickListener.onClick(v);
                }
            }
        });
        addView(view);
        onInitLayout(context);
    }

    /**
     * Empty hook called from the constructor. A subclass override therefore runs before that
     * subclass's own field initializers.
     */
    public void onInitLayout(Context context) {
    }


    /**
     * Same effect as setErrorType(4). The overridden setVisibility records code 4 again.
     */
    public void hideError() {
        errorState = 4;
        setVisibility(View.GONE);
    }

    public int getErrorState() {
        return errorState;
    }

    /**
     * Stops the loading spinner's animation, e.g. while the page is paused.
     */
    public void stopAnimation() {
        Drawable drawable = progressBar.getIndeterminateDrawable();
        // Only an Animatable drawable can be stopped; any other drawable is ignored.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (clickEnabled && layoutClickListener != null){
            layoutClickListener.onClick(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Empty hook called after the superclass attach handling, for subclasses to override.
     */
    public void onWindowAttached() {

    }

    public void setDayNight(boolean flag) {

    }

    public void setErrorMessage(String msg) {
        errorText.setText(msg);
    }

    /**
     * Sets the image content, which is separate from the background picture that setErrorType
     * assigns. Any exception thrown while setting it is swallowed.
     */
    public void setErrorImag(int imgResource) {
        try {
            errorImage.setImageResource(imgResource);
        } catch (Exception e) {
        }
    }

    public void setErrorType(int index) {
        // The panel is made visible first, so every code shows it except 4, which hides it again.
        // An unrecognised code shows it with its current content unchanged.
        setVisibility(View.VISIBLE);
        switch (index) {
            default:break;
            // Loading hides the picture, shows the spinner and disables clicks, so taps during
            // loading do nothing.
            case 2: // loading
                errorState = 2;
                errorText.setText(R.string.error_view_loading);
                progressBar.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                clickEnabled = false;
                break;
            // The error state uses its own retry text and ignores noDataText.
            case 1: // network error
                errorState = 1;
                errorText.setText(R.string.error_view_load_error_click_to_refresh);
                errorImage.setBackgroundResource(R.mipmap.jym_networkfail);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                clickEnabled = true;
                break;
            // Codes 3 and 5 display identically and differ only in the recorded code.
            case 3: // no data
                errorState = 3;
                errorImage.setBackgroundResource(R.mipmap.jym_networkfail);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;
            case 5: // no data, clickable
                errorState = 5;
                errorImage.setBackgroundResource(R.mipmap.jym_networkfail);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;
            // Codes 7 to 12 differ only in the picture. All of them record 5, so getErrorState
            // returns 5 for them, just as it does for code 5.
            case 7: // no card
                errorState = 5;
                errorImage.setBackgroundResource(R.mipmap.ic_no_card);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;
            case 8: // no red packet
                errorState = 5;
                errorImage.setBackgroundResource(R.mipmap.ic_no_redpacket);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;
            case 9: // no transaction detail
                errorState = 5;
                errorImage.setBackgroundResource(R.mipmap.ic_no_transmation_detail);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;
            case 10: // no order
                errorState = 5;
                errorImage.setBackgroundResource(R.mipmap.ic_no_order);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;
            case 11: // system error
                errorState = 5;
                errorImage.setBackgroundResource(R.mipmap.ic_error_system);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;
            case 12: // no activity
                errorState = 5;
                errorImage.setBackgroundResource(R.mipmap.ic_no_activity);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                showNoData();
                clickEnabled = true;
                break;

            // Goes through the overridden setVisibility, which records code 4; clickEnabled keeps
            // its previous value.
            case 4: // hide
                setVisibility(View.GONE);
                break;
        }
    }

    //没有数据时显示的文字，通过此方法设置
    public void setNoDataContent(String noDataContent) {
        this.noDataText = noDataContent;
    }


    public void setOnLayoutClickListener(View.OnClickListener listener) {
        layoutClickListener = listener;
    }

    /**
     * Uses the custom text when it is non-empty, otherwise the default no-data string. For
     * example, after setNoDataContent("") the resource text is shown.
     */
    public void showNoData(){
        if (!noDataText.equals("")){
            errorText.setText(noDataText);
        }else {
            errorText.setText(R.string.error_view_no_data);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any change to GONE, whether made inside or outside this class, records code 4. INVISIBLE
        // leaves the code unchanged.
        if (visibility == View.GONE){
            this.errorState = 4;
        }
        super.setVisibility(visibility);
    }
}
