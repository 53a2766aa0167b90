/*
 * Shows one page of the guide, choosing its image from the TABPOSITION argument, and ends the
 * guide by opening MainActivity. Pages 0 to 3 each set an image and hide the OK button. Only page
 * 3 makes the whole content area clickable. A click there writes a VERSION_CODE preference, starts
 * MainActivity and finishes activity.
 */
package cn.com.solrito.app.fragments.GuideFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.MainActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.BaseFragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class Guidefragment1 extends BaseFragment implements View.OnClickListener {
    private TextView okButton;
    private ImageView contentImage;
    private RelativeLayout contentLayout;

    @Override
    public int getLayoutId() {
        return R.layout.guidefragment_layout;
    }

    @Override
    protected void initViews() {
        contentLayout = (RelativeLayout) findView(R.id.content);
        okButton = (TextView) findView(R.id.ok);
        contentImage = (ImageView) findView(R.id.contentImage);
        okButton.setOnClickListener(this);
        // Positions outside 0 to 3 keep the layout's default image and button visibility. A
        // missing key reads as 0.
        switch (getArguments().getInt("TABPOSITION")) {
            case 0:
                okButton.setVisibility(View.GONE);
                contentImage.setBackgroundResource(R.mipmap.guide1);
                break;
            case 1:
                okButton.setVisibility(View.GONE);
                contentImage.setBackgroundResource(R.mipmap.guide2);
                break;
            case 2:
                okButton.setVisibility(View.GONE);
                contentImage.setBackgroundResource(R.mipmap.guide3);
                break;
            case 3:
                okButton.setVisibility(View.GONE);
                contentImage.setBackgroundResource(R.mipmap.guide4);
                // Only the last page gets this listener, so tapping the content on earlier pages
                // does nothing.
                contentLayout.setOnClickListener(this);
                break;
            default:
                break;
        }

    }

    protected void onViewCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // This check runs before the id switch, so a click that counts as a double click opens
        // nothing.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ok:
            case R.id.content:
                // The OK button is hidden on every page, so the content area on page 3 is the view
                // that reaches this branch.
                Intent intent = new Intent(activity, MainActivity.class);
                // The preference is written before MainActivity starts, and activity is finished
                // afterwards.
                PreferenceUtils.putLong(activity, "VERSION_CODE", 14000047L);
                startActivity(intent);
                activity.finish();
            default:
                break;

        }

    }
}
