/*
 * Shows the platform data report as two fragments joined by a ConnectView, with a "pull up for
 * more" prompt between them. initViews builds and wires both fragments, and initData only sets the
 * title.
 */
package cn.com.solrito.app;

import android.os.Bundle;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.fragments.JymPingTaiDataFragment.JymPingTaiDataFragment1;
import cn.com.solrito.app.fragments.JymPingTaiDataFragment.JymPingTaiDataFragment2;
import cn.com.solrito.app.view.ConnectView;

public class JymPingtaiDataActivity extends BaseActivity {

	private JymPingTaiDataFragment1 dataFragment1;
	private JymPingTaiDataFragment2 dataFragment2;
	private ConnectView connectView;

	@Override
	protected void initViews() {
		// Both fragments are created new on every initViews and handed to ConnectView as a pair, in
		// this order.
		setContentView(R.layout.jym_pingtai_data2);
		connectView = (ConnectView) findViewById(R.id.connect_view);
		dataFragment1 = new JymPingTaiDataFragment1();
		dataFragment2 = new JymPingTaiDataFragment2();
		connectView.setFragments(dataFragment1, dataFragment2);
		// This is the prompt shown in the bridge between the first fragment and the second.
		connectView.setBridgeText("上拉查看更多");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setTitle("平台数据报告");
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}
}
