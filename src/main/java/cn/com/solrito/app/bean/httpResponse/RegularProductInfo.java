/*
 * Fields for a regular, current or puhui product, on top of the shared base fields. Some are read
 * by PuhuiProductMoreIntroductionFragment, and two local flags are kept for display.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.IssueProductPuHuiZhongYinCar;
import cn.com.solrito.app.bean.IssueProductPuHuiZhongYinHouse;

/**
 * One product of the regular, current and puhui lines. The base fields (productIdentifier,
 * productName, productCategory, yield, unitPrice, soldOut, ...) come from JBYProductInfoResponse.
 */
public class RegularProductInfo extends JBYProductInfoResponse {

    /**
     * Fixed so that a serialized product, passed between screens under KEY_TRANS, stays readable
     * after the class is recompiled.
     */
    private static final long serialVersionUID = 6107461873650254091L;

    /**
     * productId : 产品ID
     * compoundYield : 复利年化收益率
     * feeYield : 赎回手续费率
     * tWorkDay : T+N 工作日到账
     * repaid : 是否已还款
     * settleDate : 结息日期
     * repaymentDeadline : 还款日期
     * valueDays : 计息天数
     * period : 期限（天）
     * riskManagement : 风控措施
     * riskManagementMode : 风控方式
     * bankName : 承兑银行
     * endorseImageLink : 背书图片链接
     * issueProductPuHuiZhongYinCarRequest : 车辆抵押信息
     * issueProductPuHuiZhongYinHouseRequest : 房产抵押信息
     */

    public String productId;
    public int compoundYield;//复利年化 850表示8.50%
    public int feeYield;//手续费率 同上
    public int tWorkDay;
    public boolean repaid;
    /**
     * settleDate and repaymentDeadline both go through DateUtil.toDashDateOrSelf before they are
     * shown.
     */
    public String settleDate;
    public String repaymentDeadline;
    /**
     * When no configured text exists, the introduction tab shows 0 as 当日起息 and N as T+N计息.
     */
    public int valueDays;
    public int period;
    public String riskManagement;
    public String riskManagementMode;
    public String bankName;
    public String endorseImageLink;
    /**
     * When the car request is not null it wins, and the product is shown as a car loan; the house
     * request is read only otherwise.
     */
    public IssueProductPuHuiZhongYinCar issueProductPuHuiZhongYinCarRequest;
    public IssueProductPuHuiZhongYinHouse issueProductPuHuiZhongYinHouseRequest;

    //本地数据
    public boolean hasShow;
    /**
     * Set before the product is put into an Intent, so it is not transient.
     */
    public boolean isDisplay;
}
