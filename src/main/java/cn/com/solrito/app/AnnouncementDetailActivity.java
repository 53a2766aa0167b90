/*
 * Shows the text of one push message or notice. initData takes its data from saved state on
 * recreation and otherwise from the launching intent's extras, then displays the push message's
 * description in preference to the notice's content. onSaveInstanceState writes both fields under
 * the same keys that initData and onRestoreInstanceState read back. The title bar's left button
 * and the back key both finish this screen, starting MainActivity first when isActivityRunning
 * reports it is not running.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.net.CommonUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * 通知和公告详情页面
 */
public class AnnouncementDetailActivity extends BaseActivity implements View.OnClickListener {
    // 小米推送
    private TextView   contentText;
    /**
     * Filled from the "key_message" extra or saved state; when non-null it wins over notice for
     * the displayed text.
     */
    private MiPushMessage message;
    private Notice        notice;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_announcement_detail);

        contentText = (TextView) findViewById(R.id.content_text);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both fields are saved even when null; these keys must match the ones read in initData
        // and onRestoreInstanceState, or a recreated screen shows nothing.
        outState.putSerializable("key_message", message);
        outState.putSerializable("announcement", notice);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            message = (MiPushMessage) savedInstanceState.getSerializable("key_message");
            notice = (Notice) savedInstanceState.getSerializable("announcement");
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle(R.string.main_more_msg);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // If MainActivity is already running, finishing is enough to return to it;
                // otherwise it is started first so leaving here still lands on it.
                if (isActivityRunning(MainActivity.class)) {
                    AnnouncementDetailActivity.this.finish();
                } else {
                    startActivity(new Intent(AnnouncementDetailActivity.this, MainActivity.class));
                    AnnouncementDetailActivity.this.finish();
                }
            }
        });
        // Saved state takes precedence over the intent, so a recreated screen keeps showing what
        // it showed before.
        if (savedInstanceState != null) {
            message = (MiPushMessage) savedInstanceState.getSerializable("key_message");
            notice = (Notice) savedInstanceState.getSerializable("announcement");
        } else {
            // 小米推送
            message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            notice = (Notice) getIntent().getSerializableExtra("announcement");
        }
        // When both are null the text view keeps whatever the layout gives it.
        if (message != null) {
            contentText.setText(message.getDescription());
        } else if (notice != null) {
            contentText.setText(notice.content);
        }

    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!CommonUtils.isDoubleClick()) {// 防止连点屏幕
            v.getId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's left button, so both ways out behave alike.
        if (isActivityRunning(MainActivity.class)) {
            super.onBackPressed();
        } else {
                startActivity(new Intent(this, MainActivity.class));
                this.finish();
        }
    }
}
