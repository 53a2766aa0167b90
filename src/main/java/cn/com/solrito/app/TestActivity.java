/*
 * Plain activity that only sets the test layout as its content when created, with no other
 * behaviour.
 */
package cn.com.solrito.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * 测试页面
 */
public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }
}
