/*
 * Wraps the app's coupon, red packet, invite, partner and activity-notice HTTP endpoints in
 * callback-style methods on one shared instance. Each method reads the signed-in user's auth from
 * AccountManager when it is called, builds a Retrofit service through ApiClient.create and
 * enqueues the call. The outcome goes back to the caller's BaseCallback: a successful body goes to
 * onResult, a non-success HTTP status goes to ApiErrorHandler.handleHttpError, and a transport
 * failure goes to ApiErrorHandler.handleNetworkError. A few methods add steps on success:
 * receiveCoupon refreshes the user afterwards, the partner lookups write to a file cache, and
 * getActivityStatus reduces a list to its first entry.
 */
package cn.com.solrito.app.api;

import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.ExpireCouponInfo;
import cn.com.solrito.app.bean.UsableCouponCount;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpRequest.ExchangeCodeRedPacketRequest;
import cn.com.solrito.app.bean.httpRequest.GetUsableCouponRequest;
import cn.com.solrito.app.bean.httpRequest.ShareRedPacketRequest;
import cn.com.solrito.app.bean.httpRequest.UseRegularIncreaseRateCouponRequest;
import cn.com.solrito.app.bean.httpRequest.UserFeedbackRequest;
import cn.com.solrito.app.bean.httpResponse.ActivityStatusResponse;
import cn.com.solrito.app.bean.httpResponse.BaseResponse;
import cn.com.solrito.app.bean.httpResponse.CouponCountInfoResponse;
import cn.com.solrito.app.bean.httpResponse.CouponResult;
import cn.com.solrito.app.bean.httpResponse.GetInviteListResponse;
import cn.com.solrito.app.bean.httpResponse.GetInviteRewardDetailResponse;
import cn.com.solrito.app.bean.httpResponse.GetRedPacketListResponse;
import cn.com.solrito.app.bean.httpResponse.InviteInfo;
import cn.com.solrito.app.bean.httpResponse.NormalPartnerInfoResponse;
import cn.com.solrito.app.bean.httpResponse.RewardListResponse;
import cn.com.solrito.app.bean.httpResponse.RichBoardResponse;
import cn.com.solrito.app.bean.httpResponse.RobRedPacketSendConfigResponse;
import cn.com.solrito.app.bean.httpResponse.SendRedPacketResponse;
import cn.com.solrito.app.bean.httpResponse.SvipPartnerResponse;
import cn.com.solrito.app.api2.InviteRewardDetailApi;
import cn.com.solrito.app.api2.InviteListApi;
import cn.com.solrito.app.api2.RewardListApi;
import cn.com.solrito.app.api2.RichListApi;
import cn.com.solrito.app.api2.SvipPartnerApi;
import cn.com.solrito.app.api2.ActivityNoticeApi;
import cn.com.solrito.app.api2.ExpireCouponCountApi;
import cn.com.solrito.app.api2.InviteInfoApi;
import cn.com.solrito.app.api2.NormalPartnerInfoApi;
import cn.com.solrito.app.api2.RedPacketConfigService;
import cn.com.solrito.app.api2.SendRedPacketService;
import cn.com.solrito.app.api2.UsableCouponService;
import cn.com.solrito.app.api2.UseRegularIncreaseRateCouponService;
import cn.com.solrito.app.api2.UseBackCashCouponService;
import cn.com.solrito.app.api2.UseCouponService;
import cn.com.solrito.app.api2.UsePrincipalCouponService;
import cn.com.solrito.app.api2.UserFeedbackService;
import cn.com.solrito.app.api2.ClickLikeOutApi;
import cn.com.solrito.app.api2.RedPacketPageApi;
import cn.com.solrito.app.api2.CouponsForOrdersApi;
import cn.com.solrito.app.api2.RedPacketExchangeApi;
import cn.com.solrito.app.api2.RedPacketShareApi;
import cn.com.solrito.app.api2.CouponListApi;
import cn.com.solrito.app.api2.CouponBenefitApi;
import cn.com.solrito.app.net.ApiErrorHandler;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.http.ApiClient;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state. Every public method returns at once without a result, and the answer
 * arrives later through the callback it was given. Callers should therefore not expect results in
 * the order the calls were made.
 */
public class ActivityApi {
    /**
     * Stays null until the first getInstance call creates the shared object; it is never cleared
     * afterwards.
     */
    private static ActivityApi instance = null;

    /**
     * Synchronized so that two threads calling at the same moment can't both see null and each
     * create an instance.
     */
    public static synchronized ActivityApi getInstance() {
        if (instance == null) {
            instance = new ActivityApi();
        }
        return instance;
    }

    /**
     * Takes no request data; the user's auth passed to ApiClient.create is the only input. The
     * user is looked up at the moment of the call, so a user switch after enqueueing does not
     * affect a call already in flight.
     */
    public void sendRedPacket(final BaseCallback<SendRedPacketResponse> callback) {
        ApiClient.create(SendRedPacketService.class, AccountManager.getInstance().getUser().auth).sendRedPacket().enqueue(new Callback<SendRedPacketResponse>() {
            @Override
            public void onResponse(Call<SendRedPacketResponse> call, Response<SendRedPacketResponse> response) {
                // isSuccessful is true only for 2xx statuses. A 2xx reply with an empty body, such
                // as a 204, reaches onResult as null, because this branch does no null check.
                if (response.isSuccessful())
                    callback.onResult(response.body());
                else
                    ApiErrorHandler.handleHttpError(callback, response);
            }

            @Override
            public void onFailure(Call<SendRedPacketResponse> call, Throwable error) {
                // Retrofit calls onFailure when no HTTP response was received, for example on a
                // connection error, or when the request or reply could not be processed. HTTP
                // error statuses never arrive here.
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Shares red packets on the user's behalf. The phone number and auth come from the same User
     * read here, so both belong to the same account even if the signed-in user changes later.
     */
    public void getShareCoupons(final BaseCallback<ArrayList<CouponResponse>> callback) {
        User user = AccountManager.getInstance().getUser();
        ShareRedPacketRequest request = new ShareRedPacketRequest();
        request.cellphone = user.cellphone;
        // NumberUtils.toLong falls back to 0 when the configured id is null or not a number. For
        // example, "12" gives 12L and "abc" gives 0L, so a bad config sends contract 0 instead of
        // throwing.
        request.contractId = NumberUtils.toLong(ConfigManager.getInstance().getCommonConfig().shareContractId, 0L);
        ApiClient.create(RedPacketShareApi.class, user.auth).shareRedPacket(request).enqueue(new Callback<ArrayList<CouponResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CouponResponse>> call, Response<ArrayList<CouponResponse>> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CouponResponse>> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Sends only the coupon id. Unlike the other coupon-use methods, it takes no order id.
     */
    public void receiveCoupon(final String couponId, final BaseCallback<CouponResponse> callback) {
        ApiClient.create(UseCouponService.class, AccountManager.getInstance().getUser().auth).useCoupon(couponId).enqueue(new Callback<CouponResponse>() {
            @Override
            public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                    // Runs only after a successful reply and after the caller has been given the
                    // result. An HTTP error or a network failure skips the refresh, so the user
                    // data stays as it was.
                    AccountManager.getInstance().refreshUser(null);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<CouponResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Redeems a typed-in exchange code and returns the coupons it yields as a list. The code
     * string is sent exactly as received, with no trimming or checks.
     */
    public void exchangeCodeRedPacket(String exchangeCode, final BaseCallback<ArrayList<CouponResponse>> callback) {
        ExchangeCodeRedPacketRequest request = new ExchangeCodeRedPacketRequest();
        // Uses the same parse-or-zero rule as getShareCoupons, but reads a different config field.
        // An unparseable value therefore becomes contract 0.
        request.contractId = NumberUtils.toLong(ConfigManager.getInstance().getCommonConfig().exchangeContractId, 0L);
        request.terminal = 1;
        request.exchangeCode = exchangeCode;
        ApiClient.create(RedPacketExchangeApi.class, AccountManager.getInstance().getUser().auth).exchangeRedPacketCode(request).enqueue(new Callback<ArrayList<CouponResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CouponResponse>> call, Response<ArrayList<CouponResponse>> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CouponResponse>> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * 使用加息券
     */
    public void useRegularIncreaseRateCoupon(final String couponId, final String orderId, final BaseCallback<CouponResponse> callback) {
        // The user is read once for this attempt.
        final User user = AccountManager.getInstance().getUser();
        // The coupon and order identifiers travel together in one request object. Either one may
        // be null here, because nothing checks them before sending.
        UseRegularIncreaseRateCouponRequest request = new UseRegularIncreaseRateCouponRequest();
        request.couponIdentifier = couponId;
        request.orderIdentifier = orderId;
        // Uses the auth from the user captured above, not a fresh lookup, so the token matches
        // that user.
        ApiClient.create(UseRegularIncreaseRateCouponService.class, user.auth).useRegularIncreaseRateCoupon(request).enqueue(new Callback<CouponResponse>() {
            @Override
            public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<CouponResponse> call, Throwable error) {
                // A timeout is not resent, since the server may already have applied the coupon.
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * 使用加息券(第二种实现)
     */
    public void useRegularIncreaseRateCouponAlt(final String couponId, final String orderId, final BaseCallback<CouponResponse> callback) {
        // Captures the user once, as the sibling method does, so the token used below matches the
        // user at call time.
        final User user = AccountManager.getInstance().getUser();
        UseRegularIncreaseRateCouponRequest request = new UseRegularIncreaseRateCouponRequest();
        request.couponIdentifier = couponId;
        request.orderIdentifier = orderId;
        // Builds the same request type as useRegularIncreaseRateCoupon but sends it through
        // useBackCashCoupon.
        ApiClient.create(UseBackCashCouponService.class, user.auth).useBackCashCoupon(request).enqueue(new Callback<CouponResponse>() {
            @Override
            public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<CouponResponse> call, Throwable error) {
                // A timeout is not resent, since the server may already have applied the coupon.
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * 绑定本金券
     */
    public void bindCoupon(final String couponId, final String orderId, final BaseCallback<CouponResponse> callback) {
        // Passes the coupon and order ids as two separate service arguments instead of a request
        // object. Their order must match the service signature, because both are Strings and a
        // swap would still compile.
        ApiClient.create(UsePrincipalCouponService.class, AccountManager.getInstance().getUser().auth).usePrincipalCoupon(couponId, orderId).enqueue(new Callback<CouponResponse>() {
            @Override
            public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<CouponResponse> call, Throwable error) {
                // A timeout is not resent, since the server may already have applied the coupon.
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Builds the service without a token, and the method never reads AccountManager. Feedback can
     * therefore be sent whether or not anyone is signed in.
     */
    public void submitFeedback(String contactWay, String userAdvice, final BaseCallback<BaseResponse> callback) {
        UserFeedbackRequest request = new UserFeedbackRequest();
        request.contactWay = contactWay;
        request.userAdvice = userAdvice;
        // Both fields are sent as given; empty or null contact details and advice are not rejected
        // here.
        ApiClient.create(UserFeedbackService.class).submitUserFeedback(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Picks one of two fixed lists of five integer codes and hands it to fetchRedPacketList with
     * the page.
     */
    public void getRedPacketList(int page, int type, final BaseCallback<GetRedPacketListResponse> callback) {
        List<Integer> list = new ArrayList<>();
        // Only the exact value 0 selects the first list. Any other type, including negative
        // values, selects the second. For example, type 0 sends 100,110,111,120,130, and type 3
        // sends 10,20,30,40,50.
        if (type == 0) {
            list.add(100);
            list.add(110);
            list.add(111);
            list.add(120);
            list.add(130);
        } else {
            list.add(10);
            list.add(20);
            list.add(30);
            list.add(40);
            list.add(50);
        }
        // The list is a fresh ArrayList on each call, so the request never shares or mutates
        // another call's codes.
        fetchRedPacketList(page, callback, list);
    }

    /**
     * Shared sender for getRedPacketList. It always passes 0 as the second argument to
     * getCouponPage, so callers can vary only the page and the code list.
     */
    private void fetchRedPacketList(int page, final BaseCallback<GetRedPacketListResponse> callback, List<Integer> list) {
        ApiClient.create(CouponListApi.class, AccountManager.getInstance().getUser().auth).getCouponPage(page, 0, list).enqueue(new Callback<GetRedPacketListResponse>() {
            @Override
            public void onResponse(Call<GetRedPacketListResponse> call, Response<GetRedPacketListResponse> response) {
                if (response.isSuccessful()) {
                    GetRedPacketListResponse result = response.body();
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<GetRedPacketListResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Asks CouponsForOrdersApi for a page of coupons that match a code string, filtered by a small
     * list of integer codes.
     */
    public void getRedPacketListByCode(int page, int pageSize, String code, boolean includeExpired,
                                       final BaseCallback<GetRedPacketListResponse> callback) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(40);
        list.add(50);
        // The list always starts with 40 and 50, and 20 is appended only when includeExpired is
        // true. For example, includeExpired false sends [40, 50], and true sends [40, 50, 20].
        if (includeExpired) list.add(20);

        ApiClient.create(CouponsForOrdersApi.class, AccountManager.getInstance().getUser().auth)
                .getCouponsForOrders(page, pageSize, code, list).enqueue(new Callback<GetRedPacketListResponse>() {
            @Override
            public void onResponse(Call<GetRedPacketListResponse> call, Response<GetRedPacketListResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<GetRedPacketListResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Forwards the caller's status and page size directly. Note that getRedPacketPage takes them
     * as page, status, pageSize, an order that differs from this method's parameter list.
     */
    public void getRedPacketListByStatus(int page, int pageSize, int status,
                                         final BaseCallback<GetRedPacketListResponse> callback) {
        // Both the page and the size come from the caller. Unlike the invite lists, no fixed value
        // is used.
        ApiClient.create(RedPacketPageApi.class, AccountManager.getInstance().getUser().auth).getRedPacketPage(page, status, pageSize).enqueue
                (new Callback<GetRedPacketListResponse>() {
                    @Override
                    public void onResponse(Call<GetRedPacketListResponse> call, Response<GetRedPacketListResponse> response) {
                        if (response.isSuccessful()) {
                            callback.onResult(response.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetRedPacketListResponse> call, Throwable error) {
                        ApiErrorHandler.handleNetworkError(callback, error);
                    }
                });
    }

    /**
     * Only the page number varies; the second argument is fixed at 20 for every request.
     */
    public void getInviteList(int page, final BaseCallback<GetInviteListResponse> callback) {
        ApiClient.create(InviteListApi.class, AccountManager.getInstance().getUser().auth).getInviteList(page, 20).enqueue(new Callback<GetInviteListResponse>() {
            @Override
            public void onResponse(Call<GetInviteListResponse> call, Response<GetInviteListResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<GetInviteListResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Follows the same paging pattern as getInviteList, with the same fixed 20 as the second
     * argument.
     */
    public void getInviteRewardDetail(int page, final BaseCallback<GetInviteRewardDetailResponse> callback) {
        ApiClient.create(InviteRewardDetailApi.class, AccountManager.getInstance().getUser().auth).getInviteRewardDetail(page, 20).enqueue(new Callback<GetInviteRewardDetailResponse>() {
            @Override
            public void onResponse(Call<GetInviteRewardDetailResponse> call, Response<GetInviteRewardDetailResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<GetInviteRewardDetailResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Takes no input besides the user's auth, and hands back a single InviteInfo object.
     */
    public void getInviteInfo(final BaseCallback<InviteInfo> callback) {
        ApiClient.create(InviteInfoApi.class, AccountManager.getInstance().getUser().auth).getInviteInfo().enqueue(new Callback<InviteInfo>() {
            @Override
            public void onResponse(Call<InviteInfo> call, Response<InviteInfo> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<InviteInfo> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Forwards the given code to isClickLikeOut and passes the CouponResult back unchanged.
     */
    public void checkCoupon(String code, final BaseCallback<CouponResult> callback) {
        ApiClient.create(ClickLikeOutApi.class, AccountManager.getInstance().getUser().auth).isClickLikeOut(code).enqueue(new Callback<CouponResult>() {
            @Override
            public void onResponse(Call<CouponResult> call, Response<CouponResult> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<CouponResult> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * The callback may be null on the success path, where onResult is skipped. The error paths
     * still pass the callback, possibly null, to ApiErrorHandler.
     */
    public void getExpireCouponInfo(final BaseCallback<ExpireCouponInfo> callback) {
        ApiClient.create(ExpireCouponCountApi.class, AccountManager.getInstance().getUser().auth).getExpireCouponCount().enqueue(new Callback<ExpireCouponInfo>() {
            @Override
            public void onResponse(Call<ExpireCouponInfo> call, Response<ExpireCouponInfo> response) {
                if (response.isSuccessful()) {
                    // This guard covers only the success branch, so a null callback still reaches
                    // handleHttpError and handleNetworkError.
                    if (callback != null) {
                        callback.onResult(response.body());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ExpireCouponInfo> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Creates the service without a user token, so this config fetch never reads AccountManager.
     */
    public void getRobRedPacketConfig(final BaseCallback<RobRedPacketSendConfigResponse> callback) {
        ApiClient.create(RedPacketConfigService.class).getRedPacketConfig().enqueue(new Callback<RobRedPacketSendConfigResponse>() {
            @Override
            public void onResponse(Call<RobRedPacketSendConfigResponse> call, Response<RobRedPacketSendConfigResponse> response) {
                if (response.isSuccessful()) {
                    // As in getExpireCouponInfo, the null check protects only the success path.
                    if (callback != null) {
                        callback.onResult(response.body());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<RobRedPacketSendConfigResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Here the callback comes before the request, unlike the other methods, where the callback is
     * last. The caller-built request is sent unchanged.
     */
    public void getUsableCouponCount(final BaseCallback<UsableCouponCount> callback, GetUsableCouponRequest request) {
        ApiClient.create(UsableCouponService.class, AccountManager.getInstance().getUser().auth)
                .getUsableCoupons(request).enqueue(new Callback<UsableCouponCount>() {
            @Override
            public void onResponse(Call<UsableCouponCount> call, Response<UsableCouponCount> response) {
                if (response.isSuccessful()) {
                    // A null callback is tolerated here, so a result can be discarded on success;
                    // the error paths still receive the callback as given.
                    if (callback != null) {
                        callback.onResult(response.body());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<UsableCouponCount> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Takes no parameters besides the callback, and returns the board exactly as the server sent
     * it.
     */
    public void getRichBoard(final BaseCallback<RichBoardResponse> callback) {
        ApiClient.create(RichListApi.class, AccountManager.getInstance().getUser().auth).getRichList().enqueue(new Callback<RichBoardResponse>() {
            @Override
            public void onResponse(Call<RichBoardResponse> call, Response<RichBoardResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<RichBoardResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Calls getCouponsTotalBenefit and delivers the result typed as CouponCountInfoResponse, with
     * no reshaping.
     */
    public void getCouponCountInfo(final BaseCallback<CouponCountInfoResponse> callback) {
        ApiClient.create(CouponBenefitApi.class, AccountManager.getInstance().getUser().auth).getCouponsTotalBenefit().enqueue(new Callback<CouponCountInfoResponse>() {
            @Override
            public void onResponse(Call<CouponCountInfoResponse> call, Response<CouponCountInfoResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<CouponCountInfoResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * 获取奖励列表
     */
    public void getRewardList(final BaseCallback<RewardListResponse> callback) {
        // Takes no paging or filter input; the whole reward list comes back in one response.
        ApiClient.create(RewardListApi.class, AccountManager.getInstance().getUser().auth).getRewardList().enqueue(new Callback<RewardListResponse>() {
            @Override
            public void onResponse(Call<RewardListResponse> call, Response<RewardListResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<RewardListResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * On success, the reply is written to the file cache before the callback is told. Errors leave
     * any earlier cached copy untouched.
     */
    public void getSvipPartner(final BaseCallback<SvipPartnerResponse> callback) {
        ApiClient.create(SvipPartnerApi.class, AccountManager.getInstance().getUser().auth).getSvipPartnerInfo().enqueue(new Callback<SvipPartnerResponse>() {
            @Override
            public void onResponse(Call<SvipPartnerResponse> call, Response<SvipPartnerResponse> response) {
                if (response.isSuccessful()) {
                    SvipPartnerResponse result = response.body();
                    // Uses its own key, separate from getNormalPartnerInfo's key, so the two
                    // partner results never overwrite each other in the cache.
                    SerializableFileCache.saveObject(result, "SVIP_JYPARTNER_DATA");
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<SvipPartnerResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Works the same way as getSvipPartner, but against NormalPartnerInfoApi and under a different
     * cache key.
     */
    public void getNormalPartnerInfo(final BaseCallback<NormalPartnerInfoResponse> callback) {
        ApiClient.create(NormalPartnerInfoApi.class, AccountManager.getInstance().getUser().auth).getNormalPartnerInfo().enqueue(new Callback<NormalPartnerInfoResponse>() {
            @Override
            public void onResponse(Call<NormalPartnerInfoResponse> call, Response<NormalPartnerInfoResponse> response) {
                if (response.isSuccessful()) {
                    NormalPartnerInfoResponse result = response.body();
                    // Saves the result even when it is null. Whatever saveObject does with null,
                    // it happens before onResult.
                    SerializableFileCache.saveObject(result, "JYPARTNER_DATA");
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<NormalPartnerInfoResponse> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }

    /**
     * Requests notices for a single code, "001", and reduces the returned list to one
     * ActivityStatusResponse for the caller.
     */
    public void getActivityStatus(final BaseCallback<ActivityStatusResponse> callback) {
        ArrayList<String> codes = new ArrayList<>();
        // Only one code is sent, so only the first entry of the reply is expected to matter.
        codes.add("001");
        ApiClient.create(ActivityNoticeApi.class, AccountManager.getInstance().getUser().auth).getActivityNotices(codes).enqueue(new Callback<ArrayList<ActivityStatusResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ActivityStatusResponse>> call, Response<ArrayList<ActivityStatusResponse>> response) {
                if (response.isSuccessful()) {
                    ArrayList<ActivityStatusResponse> activityList = response.body();
                    // A successful reply with a null or empty list is turned into onError with a
                    // fixed message. The caller therefore never receives a null result through
                    // onResult on this path.
                    if (activityList == null || activityList.isEmpty()) {
                        callback.onError("没有活动信息");
                    } else {
                        // Any entries after the first are dropped. For example, a reply of three
                        // notices delivers only the one at index 0.
                        callback.onResult(activityList.get(0));
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ActivityStatusResponse>> call, Throwable error) {
                ApiErrorHandler.handleNetworkError(callback, error);
            }
        });
    }
}
