package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.PartnerLevelResponse;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
    /**
     * Pinned so that a stored User stays readable after fields are added.
     */
    private static final long serialVersionUID = -4323898860548281379L;

    public String token;
    public String userIdentifier;
    public String realName;
    public String credential;
    public String credentialNo;
    public int sex;
    /**
     * Money fields are longs, grouped per product line: pu, yin, shang, bank and JBY. Each line
     * has total and in-transit figures.
     */
    public long totalAccountBalance;//资产
    public boolean isActivation;//是否激活账户
    public long puTotalInterest;// 投资总收益 普惠
    public long puTotalPrincipal;// 投资总本金 普惠
    public long puInvestingInterest;// 投资在途收益 普惠
    public long puInvestingPrincipal;// 投资在途本金 普惠
    public long yinTotalInterest;// 投资总收益 银行
    public long yinTotalPrincipal;// 投资总本金 银行
    public long yinInvestingInterest;// 投资在途收益 银行
    public long yinInvestingPrincipal;// 投资在途本金 银行
    public long shangTotalInterest;// 投资总收益 商融
    public long shangTotalPrincipal;// 投资总本金 商融
    public long shangInvestingInterest;// 投资在途收益 商融
    public long shangInvestingPrincipal;// 投资在途本金 商融
    public long jBYRedeemCreditingAmount;//金宝银赎回在途
    public long jBYWithdrawalableAmount;//金宝银可赎回本金
    public long jBYLastInterest;//昨日金宝银收益
    public long jBYTotalAmount;//金宝银总收益
    public long jBYTotalPricipal;//金宝银总本金
    public long jBYTotalInterest;//金宝银总收益
    public long jBYAccrualAmount;//金宝银计息本金
    public long todayJBYWithdrawalAmount;//今日金宝银提现额
    public long bankTotalInterest;//存管总收益
    public long bankTotalPrincipal;//存管总本金
    public long bankInvestingInterest;//存管在途收益
    public long bankInvestingPrincipal;//存管在途本金
    public long aggregateJBYTotalAmount;//一期总金宝银收益
    /**
     * crediting, withdrawalableAmount and frozenBalance split the funds into separate parts. Check
     * which part a screen needs.
     */
    public long crediting;//在途余额
    public long withdrawalableAmount;//可取余额
    public long frozenBalance;//冻结余额
    public long lastDayAllowance;//昨日余额宝收益
    public PartnerLevelResponse partnerLevel;
    public String auth; //认证信息 jym中使用
    public boolean verified;//实名认证状态
    public String verifiedTime;
    public String registerTime;//注册时间
    public String contractId;//协议号
    public boolean closed;//是否被锁定
    public long debiting;//待收余额
    public long balance;//可用余额
    public String cellphone;//手机号
    public long investingInterest;//项目在途收益
    public long investingPrincipal;//项目在途
    /**
     * These counters are separate for the login password and the payment password.
     */
    public int passwordErrorCount;//登录密码错误次数
    public int paymentPasswordErrorCount;//交易密码错误次数
    public long totalPrincipal;//项目总本金
    public long totalInterest;//项目总收益
    public int bankCardsCount;//绑定的银行卡数
    public boolean signed;//开通免密
    public int kindOfInvestor;//合格投资者类型
    public boolean hasSetPaymentPassword;
    public int monthWithdrawalCount;//用户当月已提现次数,存管用户提现时使用
    public int todayWithdrawalCount;//用户当日已提现次数,存管用户提现时使用
    /**
     * The cg fields describe one bound card, while bankCardsCount counts all bound cards.
     */
    public String cgBankCardNo;//用户绑定的卡号
    public String cgBankCode;//用户绑定的银行编码
    public String cgBankCardCellphone;//用户绑定银行卡的银行预留手机号
    public boolean entrustedPay;//代收代扣  true 是 false 否
    public int signTimesInActivity;//样马入围

    /**
     * yqzy优化
     */
    public boolean authWithdraw;
    public boolean oilCardPermission;
}
