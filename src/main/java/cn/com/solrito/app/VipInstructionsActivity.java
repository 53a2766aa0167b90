/*
 * Builds the membership explanation screen by inflating one row layout for each column of the
 * vipData table and appending it to a vertical container. initData needs initViews to have run
 * first, because container is assigned there.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.base.BaseActivity;

/**
 *会员说明
 */

public class VipInstructionsActivity extends BaseActivity {

    /**
     * Column-aligned table: row 0 holds drawable ids, row 1 section titles and row 2 body texts,
     * so index i across the three rows describes one section.
     */
    private Object[][] vipData={
            {R.drawable.circle_vip1,R.drawable.circle_vip2,R.drawable.circle_vip3,R.drawable.circle_vip4,R.drawable.circle_vip5},
            {"会员说明","等级划分","会员权益","生日奖励","提升等级"},
            {"根据用户“会员等级更新日”前7天的日平均在投金额进行评定，每月1、8、15、22、29日为“会员等级更新日”。" +
                    "用户账户在投金额越高，会员等级越高，能享受的权益也越多","小铜猫（V1）、纯银猫（V2）、水晶猫（V3）、珍珠猫（V4）、足金猫（V5）、翡翠猫（V6）、" +
                    "钻石猫（V7）",
                    "用户根据自己的会员等级，可在示例平台享受免费会员权益，包括但不限于：VIP专属服务、生日奖励、好友互动奖励。",
                    "会员获得生日礼包需实名认证。\n会员生日月1日发放，有效期为生日月当月。\n生日礼包按照发放当日的会员等级进行发放。各等级生日奖励如下：\nV1-V2:100元本金券1张\nV3-V5:0.2%加息券1张\nV6-V7:0.3%加息券1张",
                    "增加账户在投金额，会员等级更新时将会提升自己的会员等级。\n\n会员等级体系最终解释权归示例金融服务有限公司所有，如有疑问请拨打示例平台客服热线：400-000-0000。"}
    };


    private LinearLayout container;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("会员说明");
        setContentView(R.layout.activity_vip_instructions);

        container = (LinearLayout) findViewById(R.id.vip_layout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bound of 5 must match the length of every vipData row; adding a section means
        // extending all three rows and this count together.
        for(int i=0;i<5;i++){
            // Inflating with a null parent drops the root's layout attributes, so addView gives
            // each row the container's default LinearLayout params.
            View child= LayoutInflater.from(this).inflate(R.layout.layout_vip_instructions, null);
            View view=child.findViewById(R.id.circle_view);
            TextView titleText=(TextView) child.findViewById(R.id.title_text);
            TextView contentText=(TextView) child.findViewById(R.id.content_text);
            // The cast works because row 0 holds autoboxed Integer resource ids; any other type
            // there throws ClassCastException.
            view.setBackgroundResource((Integer)vipData[0][i]);
            titleText.setText(vipData[1][i].toString());
            contentText.setText(vipData[2][i].toString());
            container.addView(child);
        }
    }
}
