package cn.com.solrito.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend, which can't be had here: the records it keeps. Fields that go
 * on the wire carry the names of the app's beans (Gson writes them as they are); transient fields
 * are the server's own bookkeeping and never leave it.
 */
public final class Records {

    private Records() {
    }

    /** A registered user with wallet, current-product holding and member data. */
    public static class Account {
        public String userIdentifier;
        public String cellphone;
        public String password;
        public String paymentPassword;
        public String realName;
        public String credentialNo;
        public boolean verified;
        public String verifiedTime;
        public String registerTime;
        public String inviteFor;
        public String inviteBy;
        public long contractId;
        public String nickName;
        public String pId;
        public Partner partnerLevel;
        public String deviceId;
        public long balance;
        public long frozenBalance;
        /** Current product: holding (principal plus compounded interest), net principal put in. */
        public long jbyAmount;
        public long jbyPrincipal;
        public long jbyInterest;
        public long jbyLastInterest;
        /** Bought since the last daily settlement: earns from the next day on. */
        public long jbyFresh;
        public long jbyRedeemedToday;
        public String jbyRedeemDay;
        public int passwordErrorCount;
        public int paymentPasswordErrorCount;
        public int receiveRewardCount;
        public int sendRewardCount;
        public List<SignRecord> signs = new ArrayList<SignRecord>();
        public String shareDay;
        public String redPacketDay;
    }

    /** Partner level as `User.partnerLevel` carries it. */
    public static class Partner {
        public int level;
        public int rate;
        public long rebateAmount;
        public boolean isSVIP;
    }

    /** One sign-in (also the wire shape of a sign/reward record). */
    public static class SignRecord {
        public String transactionTime;
        public long amount;
    }

    /** A bank card as `BankCardInfo`: per-channel flags 1 verified, -1 not, 0 in progress. */
    public static class Card {
        public String bankName;
        public String bankCardNo;
        public String bankCode;
        public String cellphone;
        public int xianFengVerified = -1;
        public int yiLianVerified = -1;
        public int jytVerified = -1;
        public String yiLianVerifiedCellphone;
        public String jytVerifiedCellphone;
        public long withdrawAmount;
        public String verifiedTime;
        public transient String owner;
    }

    /** A payment channel of a bank (`Payment`); limits in yuan, 0 = none. */
    public static class Channel {
        public String payChannel;
        public int verifyState;
        public int singleLimit;
        public int dayLimit;
        public int payState;
        public int bankState;
        public String bankCode;
    }

    /** A bank with its main channel, as `NewBankAndPaymentsModel`. */
    public static class Bank {
        public String bankName;
        public String bankCode;
        public String bankFullName;
        public Channel payments;
    }

    /**
     * A payment waiting for its SMS code: card binding (real-name check with a deposit) or
     * recharge. State 0 processing, 1 done, -1 failed.
     */
    public static class Pending {
        public String id;
        public String owner;
        public String channel;
        public String bankCardNo;
        public String bankCode;
        public String cellphone;
        public String realName;
        public String credentialNo;
        public long amount;
        public boolean bind;
        public int state;
        public String remark;
        public String code;
        public String created;
    }

    /** A product as `RegularProductInfo`; the current product is one of them (category 100000030). */
    public static class Product {
        public String productIdentifier;
        public String productId;
        public String productNo;
        public String productName;
        public int productCategory;
        public int issueNo;
        public String issueTime;
        public String updateTime;
        public int yield;
        public int compoundYield;
        public long unitPrice;
        public long financingSumAmount;
        public long paidAmount;
        public int period;
        public int valueDays;
        public int valueDateMode;
        public int tWorkDay;
        public int feeYield;
        public String startSellTime;
        public String endSellTime;
        public String soldOutTime;
        public String settleDate;
        public String repaymentDeadline;
        public boolean soldOut;
        public boolean repaid;
        public String bankName;
        public String riskManagement;
        public String riskManagementMode;
        public String endorseImageLink;
        public boolean isDisplay = true;
        public JsonObject issueProductPuHuiZhongYinHouseRequest;
        public JsonObject issueProductPuHuiZhongYinCarRequest;
    }

    /** Extra interest attached to an order by a coupon. */
    public static class Extra {
        public String operationId;
        public int type;
        public long amount;
        public String description;
    }

    /** A regular-product order as `OrderInfoResponse`. */
    public static class Order {
        public String orderIdentifier;
        public String orderNo;
        public String accountTransactionIdentifier;
        public String productIdentifier;
        public int productCategory;
        public Product productSnapshot;
        public long principal;
        public long interest;
        public long extraInterest;
        public List<Extra> extraInterestRecords = new ArrayList<Extra>();
        public int yield;
        public int extraYield;
        public String valueDate;
        public String settleDate;
        public String orderTime;
        public String resultTime;
        public String repaidTime;
        public int resultCode = 1;
        public boolean isRepaid;
        public String transDesc;
        public transient String owner;
    }

    /**
     * One ledger row, wallet (1005…) or current-product (2001…) side; the wire shape of
     * `XfSettleAccountResponse` and `InvestJbyResponse` rows. trade 0 = in, 1 = out.
     */
    public static class Entry {
        public String transactionIdentifier;
        public int tradeCode;
        public int trade;
        public long amount;
        public String transactionTime;
        public String resultTime;
        public int resultCode;
        public String transDesc;
        public String productIdentifier;
        public transient String owner;
        public transient String orderIdentifier;
        public transient String orderNo;
    }

    /** Use rules of a coupon (`CouponUserInfo`). */
    public static class CouponInfo {
        public int dueDays;
        public long minInvestAmount;
        public int minInvestDeadline;
        public List<Integer> increaseProductCategorys = new ArrayList<Integer>();
    }

    /**
     * A coupon (types 10-50) or red packet (100+), as `CouponResponse`. Status 0 not activated,
     * 1 usable, 2 used, 3 expired, 4 in use.
     */
    public static class Coupon {
        public String couponIdentifier;
        public int type;
        public long amount;
        public String title;
        public int rates;
        public int effectDuration;
        public int activateMethod;
        public boolean used;
        public boolean expired;
        public boolean activated;
        public int status = 1;
        public String expireTime;
        public String createTime;
        public String typeDescription;
        public CouponInfo info = new CouponInfo();
        public long benefit;
        public long transactionBenefit;
        public transient String owner;
        /** Ledger code used when a red packet is cashed. */
        public transient int rewardCode;
        public transient String orderIdentifier;
        public transient int daysRun;
    }

    /** One side's view of a friendship: 0 can ask, 1 asked, 2 refused, 3 to collect, 4 collected. */
    public static class Ask {
        public int status;
        public long bonusAmount;
        public String day;
    }

    /** An unprocessed message: type 0 friend application, 1 request for a gift reward. */
    public static class Message {
        public String to;
        public String from;
        public int type;
        public String applyTime;
    }

    /** An invite reward paid to an inviter for an invitee's (or second-level invitee's) order. */
    public static class Rebate {
        public String inviter;
        public String source;
        public String root;
        public long amount;
        public String time;
    }
}
