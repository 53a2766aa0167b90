/*
 * Builds a title bar from an inflated layout, with a back button, a centred title and subtitle
 * area, a divider and a row of actions. Callers describe actions as ActionItem objects.
 * createActionView turns each item into an ImageView when it has no text, or a TextView otherwise,
 * tags the view with its item and sends its clicks to onClick, which passes them back to the item.
 * refreshActions and findAction rely on that same tag to map views back to items. actionTextColor
 * is read only when a view is created, so it must be set before the actions it should colour are
 * added.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.common.R;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.util.SystemUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.LinkedList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private LinearLayout actionsLayout;
    private TextView backButton;
    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout centerLayout;
    private View dividerView;
    private int actionPadding;

    public TitleBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates into this view, so the lookups below find the bar's own children, and every
        // setter uses them.
        LayoutInflater.from(getContext()).inflate(R.layout.theme_title_bar, this);
        this.backButton = (TextView) findViewById(R.id.actionbar_back);
        this.centerLayout = (LinearLayout) findViewById(R.id.action_center_layout);
        this.titleView = (TextView) findViewById(R.id.actionbar_title);
        this.subTitleView = (TextView) findViewById(R.id.actionbar_sub_title);
        this.actionsLayout = (LinearLayout) findViewById(R.id.actionbar_actions);
        this.dividerView = findViewById(R.id.actionbar_divider);
        this.actionPadding = getResources().getDimensionPixelOffset(R.dimen.M);
        DialogHelper.applyPressEffect((View) backButton);
        // Fixes the centre area at three fifths of the screen width, for example 648 pixels on a
        // screen 1080 pixels wide.
        centerLayout.getLayoutParams().width = (SystemUtil.getScreenWidth() * 3 / 5);
    }

    public void setLeftImageResource(int left) {
        this.backButton.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener l) {
        this.backButton.setOnClickListener(l);
    }

    public void setLeftText(CharSequence text) {
        this.backButton.setText(text);
    }

    public void setLeftText(int resId) {
        this.backButton.setText(resId);
    }

    public void setLeftTextSize(float textSize) {
        this.backButton.setTextSize(textSize);
    }

    public void setLeftTextColor(int color) {
        this.backButton.setTextColor(color);
    }

    public void setLeftVisible(boolean visible) {
        this.backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public void setCenterClickListener(OnClickListener l) {
        this.centerLayout.setOnClickListener(l);
    }

    public void setTitle(int resId) {
        // Resolves the resource to a string and delegates to setTitle(CharSequence).
        setTitle(this.getResources().getString(resId));
    }

    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setTitleBackground(int resId) {
        this.titleView.setBackgroundResource(resId);
    }

    public void setSubTitleColor(int color) {
        this.subTitleView.setTextColor(color);
    }

    /**
     * Each call adds another centred view. getTitle still returns the hidden built-in title.
     */
    public void setCustomTitle(View customTitle) {
        this.titleView.setVisibility(GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.addView(customTitle, layoutParams);
    }

    public void setDivider(Drawable drawable) {
        dividerView.setBackgroundDrawable(drawable);
    }

    public void setDividerIsVisible(boolean isVisible) {
        dividerView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Text colour for new text actions. 0 means the TextView keeps its default colour, so fully
     * transparent black cannot be chosen.
     */
    private int actionTextColor;

    public void setActionTextColor(int actionTextColor) {
        this.actionTextColor = actionTextColor;
    }


    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * Shared by all action views. Views whose tag is not an ActionItem are ignored; the back
     * button, the centre area and the title take their own listeners.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Object tag = v.getTag();
        if (tag instanceof ActionItem) {
            ((ActionItem) tag).onActionClick(v);
        }
    }

    /**
     * Appends each item after the actions already present, in list order.
     */
    public void addActions(ActionList actionList) {
        int count = actionList.size();
        for (int i = 0; i < count; i++) {
            addAction(actionList.get(i));
        }
    }

    public View addAction(ActionItem action) {
        final int index = actionsLayout.getChildCount();
        return addAction(action, index);
    }

    public View addAction(ActionItem action, int index) {
        // Each action is as wide as its content, with a fixed height of ScreenUtils.dpToPx(30).
        int dpHeight = ScreenUtils.dpToPx(getContext(), 30.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, dpHeight);
        // Only an action inserted at position 0 gets a right margin.
        if (index == 0) {
            layoutParams.rightMargin = actionPadding;
        }
        View view = createActionView(action);
        actionsLayout.addView(view, index, layoutParams);
        return view;
    }

    public void hideActions() {
        actionsLayout.setVisibility(GONE);
    }

    public void showActions() {
        this.actionsLayout.setVisibility(VISIBLE);
    }

    public int getActionCount() {
        return actionsLayout.getChildCount();
    }

    /**
     * Shows each action's current text or icon again on its view. The views themselves are kept,
     * so colours set on them by callers stay.
     */
    public void refreshActions() {
        int count = actionsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = actionsLayout.getChildAt(i);
            // Expects every child to have come from createActionView. A view keeps its type, so a
            // text action stays a TextView even if its text later becomes empty.
            ActionItem action = (ActionItem) view.getTag();
            if (view instanceof TextView) {
                ((TextView) view).setText(action.getText());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(action.getIconResource());
            }
        }
    }

    private View createActionView(ActionItem action) {
        View view;
        // TextUtils.isEmpty treats null and "" alike; either one makes an icon-only ImageView.
        if (TextUtils.isEmpty(action.getText())) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.getIconResource());
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            // Uses the font path from CalligraphyConfig. The size of 15 is in scaled pixels.
            CalligraphyUtils.applyFontToTextView(getContext(), textView, CalligraphyConfig.get().getFontPath());
            textView.setText(action.getText());
            textView.setTextSize(15);
            if (actionTextColor != 0) {
                textView.setTextColor(actionTextColor);
            }
            view = textView;
        }

        // actionPadding pads all four sides, which enlarges the touch area.
        view.setPadding(actionPadding, actionPadding, actionPadding, actionPadding);
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }

    public View findAction(ActionItem action) {
        // findViewWithTag compares tags with equals, so this returns the first view tagged with an
        // equal item, or null.
        return findViewWithTag(action);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * getText is checked first; the icon resource is used only when the text is empty.
     */
    public static interface ActionItem {

        public int getIconResource();

        public String getText();

        public void onActionClick(View view);
    }

    public static class ActionList extends LinkedList<ActionItem> {
    }
}
