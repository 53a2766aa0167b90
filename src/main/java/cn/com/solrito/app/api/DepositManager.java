/*
 * Wraps the app's deposit, bank-card and withdrawal HTTP calls behind one process-wide object,
 * reached through getInstance. Each public method builds a request, takes the current user's auth
 * token from AccountManager, and enqueues an asynchronous Retrofit call. Replies come back through
 * a BaseCallback: a successful HTTP reply whose body passes the method's status check goes to
 * onResult, a body that fails it goes to onError, and HTTP or network failures go to
 * ApiErrorHandler. Successful deposits and card changes start background refreshes of the user and
 * of the bank-card list, and the card list is kept in memory and in BankCardCache. One retry
 * counter is shared by the four query methods, each of which resets it before polling a
 * transaction's status up to five times.
 */
package cn.com.solrito.app.api;

import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpRequest.AuthenticateByYiLianRequest;
import cn.com.solrito.app.bean.httpRequest.DepositByJytRequest;
import cn.com.solrito.app.bean.httpRequest.DepositByYiLianRequest;
import cn.com.solrito.app.bean.httpRequest.DepositByZhifuCatRequest;
import cn.com.solrito.app.bean.httpRequest.PreDepositByJytRequest;
import cn.com.solrito.app.bean.httpRequest.PreDepositByXianFengRequest;
import cn.com.solrito.app.bean.httpRequest.RemoveBankCardRequest;
import cn.com.solrito.app.bean.httpRequest.ResendSmsCodeByJytRequest;
import cn.com.solrito.app.bean.httpRequest.ResendSmsCodeRequest;
import cn.com.solrito.app.bean.httpRequest.SendDepositSmsCodeRequest;
import cn.com.solrito.app.bean.httpRequest.SendSmsCodeRequest;
import cn.com.solrito.app.bean.httpRequest.XfQueryOrderRequest;
import cn.com.solrito.app.bean.httpRequest.XfSettleAccountRequest;
import cn.com.solrito.app.bean.httpRequest.XfSettleWithdrawalRequest;
import cn.com.solrito.app.bean.httpRequest.ZhifuCatDepositQueryRequest;
import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.DepositByJytResponse;
import cn.com.solrito.app.bean.httpResponse.PreDepositByJytResponse;
import cn.com.solrito.app.bean.httpResponse.QueryYiLianDepositedResultResponse;
import cn.com.solrito.app.bean.httpResponse.ResendSmsCodeByJytResponse;
import cn.com.solrito.app.bean.httpResponse.SendSmsCodeResponse;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;
import cn.com.solrito.app.bean.httpResponse.YiLianDepositResponse;
import cn.com.solrito.app.bean.httpResponse.YiLianResendSmsCodeResultResponse;
import cn.com.solrito.app.bean.httpResponse.YiLianVerifyResponse;
import cn.com.solrito.app.bean.httpResponse.ZhifuCatDepositResponse;
import cn.com.solrito.app.api2.SilentVerifyChannelApi;
import cn.com.solrito.app.api2.BankCardListApi;
import cn.com.solrito.app.api2.PreDepositByJytApi;
import cn.com.solrito.app.api2.PreDepositByXianFengApi;
import cn.com.solrito.app.api2.XfQueryOrderService;
import cn.com.solrito.app.api2.RemoveBankCardService;
import cn.com.solrito.app.api2.ResendSmsCodeService;
import cn.com.solrito.app.api2.SettleWithdrawalService;
import cn.com.solrito.app.api2.YiLianAuthenticateService;
import cn.com.solrito.app.api2.YiLianDepositApi;
import cn.com.solrito.app.api2.YiLianDepositResultApi;
import cn.com.solrito.app.api2.YiLianSmsCodeApi;
import cn.com.solrito.app.api2.ZhifuCatDepositApi;
import cn.com.solrito.app.api2.ZhifuCatDepositQueryApi;
import cn.com.solrito.app.api2.ZhifuCatSmsCodeApi;
import cn.com.solrito.app.api2.JytDepositApi;
import cn.com.solrito.app.api2.XianFengDepositApi;
import cn.com.solrito.app.api2.JytDepositQueryApi;
import cn.com.solrito.app.api2.ResendSmsCodeApi;
import cn.com.solrito.app.cache.BankCardCache;
import cn.com.solrito.app.net.ApiErrorHandler;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * 充值，银行卡,线发相关的接口
 *
 */
public class DepositManager {

    /**
     * Created lazily by getInstance, and never replaced once it is set.
     */
    private static DepositManager instance;
    /**
     * In-memory card list. It is null until it is first read from the cache or fetched, and each
     * successful refreshBankCards replaces it with the server's list.
     */
    private ArrayList<BankCardInfo> bankCards;
    /**
     * Persistent copy of the card list. getBankCards falls back to it when nothing is in memory,
     * and cacheBankCards writes to it after each successful fetch.
     */
    private BankCardCache bankCardCache = new BankCardCache();
    /**
     * Poll counter shared by the XianFeng, Jyt, YiLian and ZhifuCat query loops. Each query* entry
     * point sets it back to 0, so two polls running at the same time count against the same total.
     */
    private int retryCount;

    /**
     * Synchronized so that concurrent first calls still create only one instance. The other fields
     * are not guarded by this lock.
     */
    public static synchronized DepositManager getInstance() {
        if (instance == null) {
            instance = new DepositManager();
        }
        return instance;
    }

    private DepositManager() {
    }

    /**
     * Reads the cache only while the in-memory list is null. A list fetched by refreshBankCards
     * therefore takes precedence over the cached copy.
     */
    public ArrayList<BankCardInfo> getBankCards() {
        if (bankCards == null) {
            bankCards = bankCardCache.getBankCards();
        }
        // When the cache also returns null, callers get a new empty list that is not stored, so
        // the next call tries the cache again.
        return bankCards == null ? new ArrayList<>() : bankCards;
    }

    // 筛选有可用充值渠道的银行卡
    public ArrayList<BankCardInfo> filterVerifiedCards(ArrayList<BankCardInfo> cards) {
        // Builds a new list and leaves the input untouched. A null cards argument throws
        // NullPointerException at the size() call.
        ArrayList<BankCardInfo> result = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            BankCardInfo card = cards.get(i);
            // A card is kept if any one of the three channel flags equals 1, and any other value
            // counts as not verified. For example, flags 0, 1, 0 keep the card and 0, 0, 2 drop
            // it.
            if (card.xianFengVerified == 1
                    || card.yiLianVerified == 1
                    || card.jytVerified == 1) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Returns at the first card whose XianFeng flag is 1, and returns false for an empty list.
     */
    public boolean hasXianFengVerified(ArrayList<BankCardInfo> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).xianFengVerified == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pre-deposits the configured recharge limit rather than a caller-supplied amount, and sends
     * no payment password.
     */
    public void preDepositXianFengAtLimit(String bankCardNo,
            String cellphone,
            String credentialNo,
            String realName,
            BaseCallback<XFRequestResultResponse> callback) {
        // The config value is multiplied by 100 before it is sent; for example, a limit of 500
        // sends an amount of 50000. The multiply happens in long arithmetic only if rechargeLimit
        // is itself a long.
        final long amount = ConfigManager.getInstance().getCommonConfig().rechargeLimit * 100;
        preDepositXianFeng(amount, bankCardNo, cellphone, credentialNo, realName, callback);
    }

    /**
     * Sends the card number, and takes the credential number and real name from the logged-in
     * user. When phone is null, the card's own cellphone is used.
     */
    public void preDepositXianFengForCard(long amount,
            BankCardInfo card,
            String phone,
            String paymentPassword,
            final BaseCallback<XFRequestResultResponse> callback) {

        // Reads the current user once and uses its fields directly, so a user must already be
        // present.
        final User user = AccountManager.getInstance().getUser();
        // The private method takes paymentPassword before realName, which is the reverse of
        // preDepositJyt, so the argument order here must match that signature.
        preDepositXianFengWithPassword(amount, card.bankCardNo,
                phone == null ? card.cellphone: phone,
                user.credentialNo,
                paymentPassword,
                user.realName,
                callback);
    }

    /**
     * Deletes a card on the server. On success it also triggers background refreshes of the card
     * list and the user.
     */
    public void removeBankCard(String bankCardNo, final BaseCallback<Object> callback) {
        User user = AccountManager.getInstance().getUser();
        RemoveBankCardRequest request = new RemoveBankCardRequest();
        request.bankCardNo = bankCardNo;
        ApiClient.create(RemoveBankCardService.class, user.auth).removeBankCard(request)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> httpResponse) {
                        // The two refreshes are asynchronous and get null callbacks, so the
                        // caller's onResult usually runs before either refresh finishes.
                        if (httpResponse.isSuccessful()) {
                            DepositManager.this.refreshBankCards(null);
                            AccountManager.getInstance().refreshUser(null);
                            callback.onResult(httpResponse.body());
                        } else {
                            // Non-2xx replies skip both refreshes and are reported through
                            // ApiErrorHandler.
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Differs from the XianFeng variant: when phone is null it falls back to the card's
     * Jyt-verified cellphone rather than its general cellphone.
     */
    public void preDepositJytForCard(long amount,
            BankCardInfo card,
            String phone,
            String paymentPassword,
            final BaseCallback<PreDepositByJytResponse> callback) {
        final User user = AccountManager.getInstance().getUser();
        preDepositJyt(amount, card.bankCardNo,
                phone == null ? card.jytVerifiedCellphone : phone,
                user.credentialNo,
                user.realName,
                paymentPassword,
                callback);
    }

    /**
     * First step of a Jyt deposit. Its response is expected to carry the identifiers that
     * depositByJyt and resendJytSmsCode later need.
     */
    public void preDepositJyt(long amount, String bankCardNo, String cellphone, String credentialNo, String realName, String paymentPassword, final BaseCallback<PreDepositByJytResponse> callback) {
        PreDepositByJytRequest request = new PreDepositByJytRequest();
        request.amount = amount;
        request.bankCardNo = bankCardNo;
        request.cellphone = cellphone;
        request.credentialNo = credentialNo;
        request.realName = realName;
        // A null password leaves the request field unset rather than assigning null explicitly.
        // This is how preDepositJytAtLimit sends no password.
        if (paymentPassword!=null) {
            request.paymentPassword = paymentPassword;
        }
        // The auth token is read from AccountManager at the moment of the call, not from a value
        // passed in.
        ApiClient.create(PreDepositByJytApi.class, AccountManager.getInstance().getUser().auth).preDepositByJyt(request).enqueue(new Callback<PreDepositByJytResponse>() {
            @Override
            public void onResponse(Call<PreDepositByJytResponse> call, Response<PreDepositByJytResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    // Only transState 1 counts as success. Every other value, including
                    // pending-like codes, goes to onError with the server's remark.
                    if (httpResponse.body().transState == 1) {
                        callback.onResult(httpResponse.body());
                    } else {
                        callback.onError(httpResponse.body().remark);
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<PreDepositByJytResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Same computed amount as preDepositXianFengAtLimit (the limit times 100), with a null payment
     * password.
     */
    public void preDepositJytAtLimit(String bankCardNo, String cellphone, String credentialNo, String realName, final BaseCallback<PreDepositByJytResponse> callback) {
        preDepositJyt(ConfigManager.getInstance().getCommonConfig().rechargeLimit * 100, bankCardNo, cellphone, credentialNo, realName, null, callback);
    }

    /**
     * Password-carrying XianFeng pre-deposit, used only by preDepositXianFengForCard.
     */
    private void preDepositXianFengWithPassword(long amount, String bankCardNo, String cellphone, String credentialNo, String paymentPassword, String realName, final BaseCallback<XFRequestResultResponse> callback) {
        PreDepositByXianFengRequest request = new PreDepositByXianFengRequest();
        request.amount = amount;
        request.bankCardNo = bankCardNo;
        request.cellphone = cellphone;
        request.credentialNo = credentialNo;
        request.paymentPassword = paymentPassword;
        request.realName = realName;
        ApiClient.create(PreDepositByXianFengApi.class, AccountManager.getInstance().getUser().auth).preDepositByXianFeng(request).enqueue(new Callback<XFRequestResultResponse>() {
            @Override
            public void onResponse(Call<XFRequestResultResponse> call, Response<XFRequestResultResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    // The boolean result flag decides between onResult and onError, and the
                    // server's message text is passed on as the error.
                    if (httpResponse.body().result) {
                        callback.onResult(httpResponse.body());
                    } else {
                        callback.onError(httpResponse.body().message);
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<XFRequestResultResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Same as preDepositXianFengWithPassword but without a payment password, used by
     * preDepositXianFengAtLimit.
     */
    private void preDepositXianFeng(long amount,
            String bankCardNo, String cellphone,
            String credentialNo, String realName,
            final BaseCallback<XFRequestResultResponse> callback) {
        PreDepositByXianFengRequest request = new PreDepositByXianFengRequest();
        request.amount = amount;
        request.bankCardNo = bankCardNo;
        request.cellphone = cellphone;
        request.credentialNo = credentialNo;
        request.realName = realName;
        ApiClient
                .create(PreDepositByXianFengApi.class, AccountManager.getInstance()
                        .getUser().auth)
                .preDepositByXianFeng(request)
                .enqueue(new Callback<XFRequestResultResponse>() {
                    @Override
                    public void onResponse(Call<XFRequestResultResponse> call,
                            Response<XFRequestResultResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            if (httpResponse.body().result) {
                                callback.onResult(httpResponse.body());
                            } else {
                                callback.onError(httpResponse.body().message);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<XFRequestResultResponse> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Confirms a Jyt deposit with the SMS code and the transaction identifier from the pre-deposit
     * step.
     */
    public void depositByJyt(String smsCode, String transactionIdentifier, final BaseCallback<DepositByJytResponse> callback) {
        DepositByJytRequest request = new DepositByJytRequest();
        request.smsCode = smsCode;
        request.transactionIdentifier = transactionIdentifier;
        ApiClient.create(JytDepositApi.class, AccountManager.getInstance().getUser().auth).depositByJyt(request).enqueue(new Callback<DepositByJytResponse>() {
            @Override
            public void onResponse(Call<DepositByJytResponse> call, Response<DepositByJytResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    DepositByJytResponse response = httpResponse.body();
                    // Only a completed transaction (transState 1) refreshes the user and the card
                    // list.
                    if (response.transState == 1) {
                        AccountManager.getInstance().refreshUser(null);
                        DepositManager.this.refreshBankCards(null);
                    }
                    // Every state other than -1 is delivered as a result, so a caller may receive
                    // an unfinished transaction in onResult and must check transState itself. For
                    // example, 1 refreshes and reports success, 0 reports without refreshing, and
                    // -1 goes to onError.
                    if (response.transState != -1) {
                        callback.onResult(response);
                    } else {
                        callback.onError(response.remark);
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<DepositByJytResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Confirms a XianFeng deposit with the SMS code and the serial number sn.
     */
    public void settleXfAccount(String smsCode, String sn, final BaseCallback<XfSettleAccountResponse> callback) {
        XfSettleAccountRequest request = new XfSettleAccountRequest();
        request.smsCode = smsCode;
        request.sn = sn;

        ApiClient.create(XianFengDepositApi.class, AccountManager.getInstance().getUser().auth).depositByXianFeng(request).enqueue(new Callback<XfSettleAccountResponse>() {
            @Override
            public void onResponse(Call<XfSettleAccountResponse> call, Response<XfSettleAccountResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    XfSettleAccountResponse response = httpResponse.body();
                    // resultCode 1 refreshes only the card list; the user is not refreshed here.
                    if (response.resultCode == 1) {
                        DepositManager.this.refreshBankCards(null);
                    }
                    // Every parsed body reaches onResult whatever its resultCode, so failure codes
                    // must be handled by the caller.
                    callback.onResult(response);
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<XfSettleAccountResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Asks for a new XianFeng SMS code for the given sn. The body's result flag is not checked
     * here, so a refused resend still arrives through onResult.
     */
    public void resendXianFengSmsCode(String sn, final BaseCallback<XFRequestResultResponse> callback) {
        ResendSmsCodeRequest request = new ResendSmsCodeRequest();
        request.sn = sn;

        ApiClient.create(ResendSmsCodeApi.class, AccountManager.getInstance().getUser().auth).resendSmsCode(request).enqueue(new Callback<XFRequestResultResponse>() {
            @Override
            public void onResponse(Call<XFRequestResultResponse> call, Response<XFRequestResultResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    callback.onResult(httpResponse.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<XFRequestResultResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Asks for a new Jyt SMS code for an existing transaction.
     */
    public void resendJytSmsCode(String transactionIdentifier, final BaseCallback<ResendSmsCodeByJytResponse> callback) {
        ResendSmsCodeByJytRequest request = new ResendSmsCodeByJytRequest();
        request.transactionIdentifier = transactionIdentifier;
        ApiClient.create(ResendSmsCodeService.class, AccountManager.getInstance().getUser().auth).resendSmsCode(request).enqueue(new Callback<ResendSmsCodeByJytResponse>() {

            @Override
            public void onResponse(Call<ResendSmsCodeByJytResponse> call, Response<ResendSmsCodeByJytResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    ResendSmsCodeByJytResponse response = httpResponse.body();
                    // Unlike the XianFeng resend, a non-1 transState is turned into onError with
                    // the remark.
                    if (response.transState == 1) {
                        callback.onResult(response);
                    } else {
                        callback.onError(response.remark);
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<ResendSmsCodeByJytResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });

    }

    /**
     * 查询 XfOrder, 未成功时最多查询5次
     */
    public void queryXfOrder(String transactionIdentifier, final BaseCallback<XfSettleAccountResponse> callback) {

        // The user identifier and the token both come from the user read here and are reused for
        // every poll in this run.
        User user = AccountManager.getInstance().getUser();
        XfQueryOrderRequest request = new XfQueryOrderRequest();
        request.transactionIdentifier = transactionIdentifier;
        request.userIdentifier = user.userIdentifier;

        // Must be reset before the first poll; otherwise a count left over from an earlier query
        // would cut this one short.
        retryCount = 0;
        pollXfOrder(request, user.auth, callback);
    }

    /**
     * Recursive poll with no delay between attempts: each response that is not success enqueues
     * the next request at once.
     */
    private void pollXfOrder(final XfQueryOrderRequest request,
            final String token,
            final BaseCallback<XfSettleAccountResponse> callback) {

        ApiClient
                .create(XfQueryOrderService.class, token)
                .queryOrder(request)
                .enqueue(new Callback<XfSettleAccountResponse>() {
                    @Override
                    public void onResponse(Call<XfSettleAccountResponse> call,
                            Response<XfSettleAccountResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            XfSettleAccountResponse response = httpResponse.body();
                            // resultCode 1 ends polling, refreshes the user and the card list, and
                            // reports the response.
                            if (response.resultCode == 1) {
                                AccountManager.getInstance().refreshUser(null);
                                DepositManager.this.refreshBankCards(null);
                                callback.onResult(response);
                            } else {
                                // Example: the first four non-success replies raise the count to 1
                                // through 4 and poll again. The fifth raises it to 5 and hands
                                // that last non-success body to onResult, so a caller seeing
                                // onResult must still check resultCode.
                                retryCount++;
                                if (retryCount == 5) {
                                    callback.onResult(response);
                                } else {
                                    pollXfOrder(request, token, callback);
                                }
                            }
                        } else {
                            // An HTTP error ends the loop at once without using the remaining
                            // attempts.
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<XfSettleAccountResponse> call, Throwable error) {
                        // A network failure also ends the loop; unlike the ZhifuCat poll, timeouts
                        // are not retried here.
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * 查询 JytDeposit, 未成功时最多查询5次
     */
    public void queryJytDeposit(String transactionCode,
            final BaseCallback<DepositByJytResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        // Resets the shared counter for this Jyt poll, which follows the same five-request pattern
        // as pollXfOrder.
        retryCount = 0;
        pollJytDeposit(transactionCode, user.auth, callback);
    }

    /**
     * Polls by transaction code, using the token captured by queryJytDeposit.
     */
    private void pollJytDeposit(final String transactionCode,
            final String token,
            final BaseCallback<DepositByJytResponse> callback) {

        JytDepositQueryApi api = ApiClient.create(JytDepositQueryApi.class,
                token);
        api.queryDepositByJyt(transactionCode)
                .enqueue(new Callback<DepositByJytResponse>() {
                    @Override
                    public void onResponse(Call<DepositByJytResponse> call,
                            Response<DepositByJytResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            DepositByJytResponse response = httpResponse.body();
                            // transState 1 ends polling with a user and card-list refresh. Any
                            // other value, including -1, counts as not done yet and uses up one
                            // attempt.
                            if (response.transState == 1) {
                                AccountManager.getInstance().refreshUser(null);
                                DepositManager.this.refreshBankCards(null);
                                callback.onResult(response);
                            } else {
                                // The counter is raised per response, so the fifth unfinished
                                // reply is delivered through onResult rather than onError.
                                retryCount++;
                                if (retryCount == 5) {
                                    callback.onResult(response);
                                } else {
                                    pollJytDeposit(transactionCode, token, callback);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<DepositByJytResponse> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Fetches the card list from the server. Many methods here call it with a null callback just
     * to update the in-memory and cached lists.
     */
    public void refreshBankCards(final BaseCallback<ArrayList<BankCardInfo>> callback) {
        User user = AccountManager.getInstance().getUser();
        ApiClient.create(BankCardListApi.class, user.auth).getBankCards().enqueue(
                new Callback<ArrayList<BankCardInfo>>() {
                    @Override
                    public void onResponse(Call<ArrayList<BankCardInfo>> call,
                            Response<ArrayList<BankCardInfo>> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            // The server list replaces the in-memory list before callers are
                            // notified, so getBankCards returns it right away. cacheBankCards
                            // assigns the field again and also writes the list to disk.
                            bankCards = httpResponse.body();
                            cacheBankCards(bankCards);
                            // A null callback is allowed on the success path, which is how silent
                            // refreshes work.
                            if (callback != null) {
                                callback.onResult(bankCards);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<BankCardInfo>> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Submits a withdrawal with the amount, the card number and the payment password.
     */
    public void settleXfWithdrawal(long amount,
            String bankCardNo,
            String paymentPassword,
            final BaseCallback<XfSettleAccountResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        XfSettleWithdrawalRequest request = new XfSettleWithdrawalRequest();
        request.amount = amount;
        request.bankCardNo = bankCardNo;
        request.paymentPassword = paymentPassword;

        ApiClient.create(SettleWithdrawalService.class, user.auth).submitWithdrawal(request).enqueue(
                new Callback<XfSettleAccountResponse>() {
                    @Override
                    public void onResponse(Call<XfSettleAccountResponse> call,
                            Response<XfSettleAccountResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            XfSettleAccountResponse response = httpResponse.body();
                            // Any resultCode other than -1 refreshes the user, since the balance
                            // may have changed. The response is delivered in every case, so
                            // callers read resultCode themselves.
                            if (response.resultCode != -1) {
                                AccountManager.getInstance().refreshUser(null);
                            }
                            callback.onResult(response);
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<XfSettleAccountResponse> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Keeps memory and disk in step: both get the same list reference, including a null body.
     */
    private void cacheBankCards(ArrayList<BankCardInfo> bankCards) {
        this.bankCards = bankCards;
        this.bankCardCache.saveBankCards(bankCards);
    }

    /**
     * Sends a caller-built YiLian authentication request and passes the body through without
     * checking any status field.
     */
    public void verifyYiLian(AuthenticateByYiLianRequest request,
            final BaseCallback<YiLianVerifyResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        YiLianAuthenticateService service = ApiClient.create(
                YiLianAuthenticateService.class, user.auth);
        service.authenticateByYiLian(request)
                .enqueue(new Callback<YiLianVerifyResponse>() {
                    @Override
                    public void onResponse(Call<YiLianVerifyResponse> call,
                            Response<YiLianVerifyResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            callback.onResult(httpResponse.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<YiLianVerifyResponse> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Deposits through YiLian using a caller-built request.
     */
    public void depositYiLian(DepositByYiLianRequest request,
            final BaseCallback<YiLianDepositResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        ApiClient.create(YiLianDepositApi.class, user.auth)
                .depositByYiLian(request)
                .enqueue(new Callback<YiLianDepositResponse>() {
                    @Override
                    public void onResponse(Call<YiLianDepositResponse> call,
                            Response<YiLianDepositResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            YiLianDepositResponse response = httpResponse.body();
                            // Success needs transState "0000" together with a payState of either
                            // "0000" or "00A4". Any other pair is reported as onError with the
                            // remark, and no refresh happens.
                            if ("0000".equals(response.transState)
                                    && ("0000".equals(response.payState)
                                            || "00A4".equals(response.payState))) {
                                AccountManager.getInstance().refreshUser(null);
                                DepositManager.this.refreshBankCards(null);
                                callback.onResult(response);
                            } else {
                                callback.onError(response.remark);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<YiLianDepositResponse> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });

    }

    /**
     * ZhifuCat deposit with three outcomes: resultCode 1 succeeds, 0 is still in progress and is
     * polled, and anything else is an error. A timeout is reported as a result with code -2.
     */
    public void depositZhifuCat(DepositByZhifuCatRequest request,
            final BaseCallback<ZhifuCatDepositResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        ZhifuCatDepositApi service = ApiClient.create(ZhifuCatDepositApi.class, user.auth);
        service.depositByZhifuCat(request).enqueue(new Callback<ZhifuCatDepositResponse>() {
            @Override
            public void onResponse(Call<ZhifuCatDepositResponse> call,
                    Response<ZhifuCatDepositResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    ZhifuCatDepositResponse response = httpResponse.body();
                    // Here the callback runs before the refreshes are started, which is the
                    // reverse of the order used in the other deposit methods.
                    if (1 == response.resultCode) {
                        callback.onResult(response);
                        AccountManager.getInstance().refreshUser(null);
                        DepositManager.this.refreshBankCards(null);
                    } else if (response.resultCode == 0) {
                        // 处理中，轮询查询最终结果
                        ZhifuCatDepositQueryRequest request = new ZhifuCatDepositQueryRequest();
                        // The follow-up query is keyed by the transaction identifier the deposit
                        // reply returned.
                        request.transactionIdentifier = response.transactionIdentifier;
                        // queryZhifuCatDeposit resets the shared retry counter, so this starts a
                        // fresh run of up to five queries.
                        DepositManager.getInstance().queryZhifuCatDeposit(request, new BaseCallback<ZhifuCatDepositResponse>() {
                            @Override
                            public void onResult(ZhifuCatDepositResponse bean) {
                                // A poll that succeeds ends the same way as an immediate success:
                                // the result is delivered first, then the user and card list are
                                // refreshed.
                                if (1 == bean.resultCode) {
                                    callback.onResult(bean);
                                    AccountManager.getInstance().refreshUser(null);
                                    DepositManager.this.refreshBankCards(null);
                                } else if (bean.resultCode == 0) {
                                    callback.onResult(bean);
                                } else {
                                    // Any other final code becomes onError with the server's
                                    // description.
                                    callback.onError(bean.resultDesc);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                callback.onError(message);
                            }
                        });
                    } else {
                        callback.onError(response.resultDesc);
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<ZhifuCatDepositResponse> call, Throwable error) {
                // Timeouts are not treated as errors. A fresh response with resultCode -2 and no
                // other fields set is delivered through onResult, so the caller can treat the
                // payment as unknown rather than failed.
                if (error instanceof SocketTimeoutException || error instanceof TimeoutException) {
                    ZhifuCatDepositResponse response = new ZhifuCatDepositResponse();
                    response.resultCode = -2;
                    callback.onResult(response);
                } else {
                    ApiErrorHandler.handleNetworkError(callback, error);
                }
            }
        });
    }

    /**
     * Sends the YiLian deposit SMS code and passes the body through unchecked.
     */
    public void sendDepositSmsCode(SendDepositSmsCodeRequest request,
            final BaseCallback<YiLianResendSmsCodeResultResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        YiLianSmsCodeApi service = ApiClient.create(YiLianSmsCodeApi.class, user.auth);
        service.sendSmsCode(request).enqueue(new Callback<YiLianResendSmsCodeResultResponse>() {
            @Override
            public void onResponse(Call<YiLianResendSmsCodeResultResponse> call,
                    Response<YiLianResendSmsCodeResultResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    callback.onResult(httpResponse.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<YiLianResendSmsCodeResultResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });

    }

    /**
     * Sends the ZhifuCat SMS code and passes the body through unchecked.
     */
    public void sendSmsCode(SendSmsCodeRequest request,
            final BaseCallback<SendSmsCodeResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        ZhifuCatSmsCodeApi service = ApiClient.create(ZhifuCatSmsCodeApi.class, user.auth);
        service.sendCatSmsCode(request).enqueue(new Callback<SendSmsCodeResponse>() {
            @Override
            public void onResponse(Call<SendSmsCodeResponse> call,
                    Response<SendSmsCodeResponse> httpResponse) {
                if (httpResponse.isSuccessful()) {
                    callback.onResult(httpResponse.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, httpResponse);
                }
            }

            @Override
            public void onFailure(Call<SendSmsCodeResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });

    }

    public void queryYiLianDeposit(String transactionIdentifier,
            final BaseCallback<QueryYiLianDepositedResultResponse> callback) {

        User user = AccountManager.getInstance().getUser();
        // Resets the shared counter before the YiLian poll, which allows at most five requests.
        retryCount = 0;
        pollYiLianDeposit(transactionIdentifier, user.auth, callback);

    }

    public void queryZhifuCatDeposit(ZhifuCatDepositQueryRequest request,
            final BaseCallback<ZhifuCatDepositResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        // Resets the shared counter; pollZhifuCatDeposit counts requests as it sends them, not as
        // replies arrive.
        retryCount = 0;
        pollZhifuCatDeposit(request, user.auth, callback);
    }

    /**
     * 查询 YiLian, 未成功时最多查询5次
     */
    private void pollYiLianDeposit(final String transactionIdentifier,
            final String token,
            final BaseCallback<QueryYiLianDepositedResultResponse> callback) {
        // The token comes from the caller's single read of the user and is reused across retries.
        YiLianDepositResultApi api = ApiClient.create(YiLianDepositResultApi.class,
                token);
        api.queryDepositedResult(transactionIdentifier)
                .enqueue(new Callback<QueryYiLianDepositedResultResponse>() {
                    @Override
                    public void onResponse(Call<QueryYiLianDepositedResultResponse> call,
                            Response<QueryYiLianDepositedResultResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            QueryYiLianDepositedResultResponse response = httpResponse.body();
                            // Stricter than depositYiLian: only payState "0000" under transDetails
                            // counts as done, so an "00A4" state keeps polling. transDetails is
                            // read without a null check.
                            if ("0000".equals(response.transState)
                                    && "0000".equals(response.transDetails.payState)) {
                                AccountManager.getInstance().refreshUser(null);
                                DepositManager.this.refreshBankCards(null);
                                callback.onResult(response);
                            } else {
                                // Same five-request limit as the other polls: the fifth unfinished
                                // reply goes to onResult unchanged.
                                DepositManager.this.retryCount++;
                                if (DepositManager.this.retryCount == 5) {
                                    callback.onResult(response);
                                } else {
                                    pollYiLianDeposit(transactionIdentifier, token, callback);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<QueryYiLianDepositedResultResponse> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Unlike the other polls, this one also retries timeouts, and it raises the counter when a
     * request is sent rather than when its reply arrives.
     */
    private void pollZhifuCatDeposit(final ZhifuCatDepositQueryRequest request,
                                     final String token,
                                     final BaseCallback<ZhifuCatDepositResponse> callback) {
        ZhifuCatDepositQueryApi api = ApiClient.create(ZhifuCatDepositQueryApi.class,
                token);
        api.queryZhifuCatDeposit(request)
                .enqueue(new Callback<ZhifuCatDepositResponse>() {
                    @Override
                    public void onResponse(Call<ZhifuCatDepositResponse> call,
                                  Response<ZhifuCatDepositResponse> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            ZhifuCatDepositResponse bean = httpResponse.body();
                            //支付成功
                            if (1 == bean.resultCode) {
                                AccountManager.getInstance().refreshUser(null);
                                DepositManager.this.refreshBankCards(null);
                                callback.onResult(bean);
                            } else if (bean.resultCode == 0) {//支付处理中
                                // Trace: the reset sets 0, the first send raises it to 1, and an
                                // in-progress reply sees 1 and polls again. After the fifth send
                                // the count is 5, so the fifth in-progress reply is delivered as
                                // the final result.
                                if (retryCount >= 5) {
                                    callback.onResult(bean);
                                } else {
                                    pollZhifuCatDeposit(request, token, callback);
                                }
                            } else {//支付失败
                                // Codes other than 1 and 0 end polling with onError and the
                                // server's description.
                                callback.onError(bean.resultDesc);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<ZhifuCatDepositResponse> call, Throwable error) {
                        // A timeout retries while fewer than five requests have been sent. Once
                        // the limit is reached, or for any other failure, the error goes to
                        // ApiErrorHandler.
                        if (retryCount < 5 &&
                                (error instanceof SocketTimeoutException || error instanceof TimeoutException)) {
                            pollZhifuCatDeposit(request, token, callback);
                        } else {
                            ApiErrorHandler.handleNetworkError(callback, error);
                        }
                    }
                });

        // Runs right after enqueue and before the reply, so both the response and failure handlers
        // see the count that includes the request in flight.
        retryCount++;
    }


    /**
     * Asks the server which verification channel applies to this user and transaction, and returns
     * the body unchecked.
     */
    public void getBankAndPayments(final String transactionIdentifier, final BaseCallback<BankAndPaymentsModel> callback) {
        SilentVerifyChannelApi api = ApiClient.create(SilentVerifyChannelApi.class, AccountManager.getInstance().getUser().auth);
        // Reads the user a second time for its identifier; the token on the line above comes from
        // an earlier read of the same user.
        User user = AccountManager.getInstance().getUser();
        api.getSilentVerifyChannel(user.userIdentifier, transactionIdentifier)
                .enqueue(new Callback<BankAndPaymentsModel>() {
                    @Override
                    public void onResponse(Call<BankAndPaymentsModel> call, Response<BankAndPaymentsModel> httpResponse) {
                        if (httpResponse.isSuccessful()) {
                            // The callback may be null; this success path checks for that before
                            // delivering.
                            if (callback != null) {
                                callback.onResult(httpResponse.body());
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<BankAndPaymentsModel> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

}
