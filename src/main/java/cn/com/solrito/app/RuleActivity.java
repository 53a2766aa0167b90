/*
 * Shows the withdrawal rules with swipe-back enabled: initViews finds the text view and initData
 * fills it from the shared common config, so initViews must run first.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;

public class RuleActivity extends BaseActivity {
	private TextView ruleContentView;

	@Override
	protected void initViews() {
		setContentView(R.layout.rule_layout);
		titleBar.setTitle("提现规则");
		ruleContentView = (TextView) findViewById(R.id.rule_content);
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return true;
	}

	@Override
	protected void initData(Bundle bundle) {
		ruleContentView.setText(ConfigManager.getInstance().getCommonConfig().withdrawRule);
	}

}
