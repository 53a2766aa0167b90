/*
 * InvestService is a lazily created singleton that places investment orders and runs account
 * queries over asynchronous Retrofit calls. Every method reads the cached user from AccountManager
 * and builds a service with ApiClient from that user's auth token, so a user must be present
 * before any call. It then enqueues one request and routes the outcome to a BaseCallback: a
 * successful HTTP response goes to onResult, an unsuccessful one to
 * ApiErrorHandler.handleHttpError, and a transport failure to handleNetworkError. investWithCoupon
 * layers on investRegularProduct, applying a coupon through ActivityApi once the order exists. The
 * shared instance is the only state kept between calls.
 */
package cn.com.solrito.app.api;

import cn.com.solrito.app.api2.CalculateJbyProcedureAmountApi;
import cn.com.solrito.app.api2.InvestJbyApi;
import cn.com.solrito.app.api2.InvestRegularApi;
import cn.com.solrito.app.api2.JbyReinvestingTransactionsApi;
import cn.com.solrito.app.api2.JbyTransactionsApi;
import cn.com.solrito.app.api2.SettleTransactionsService;
import cn.com.solrito.app.api2.UserOrderListApi;
import cn.com.solrito.app.api2.WalletBusinessService;
import cn.com.solrito.app.api2.WalletTransactionRecordService;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.TransactionRecord;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpRequest.InvestProductRequest;
import cn.com.solrito.app.bean.httpRequest.XfQueryWalletTRecordRequest;
import cn.com.solrito.app.bean.httpResponse.CalculateJBYProcedureAmountResponse;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;
import cn.com.solrito.app.bean.httpResponse.InvestRegularProductResponse;
import cn.com.solrito.app.bean.httpResponse.JbyTransactionResponse;
import cn.com.solrito.app.bean.httpResponse.OrderResponse;
import cn.com.solrito.app.bean.httpResponse.PaginatedResponse;
import cn.com.solrito.app.bean.httpResponse.WalletBusinessResponse;
import cn.com.solrito.app.bean.httpResponse.XFWalletTRecordResponse;
import cn.com.solrito.app.net.ApiErrorHandler;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class InvestService {

    /**
     * The single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static InvestService instance;

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance.
     */
    public static synchronized InvestService getInstance() {
        if (instance == null) {
            instance = new InvestService();
        }
        return instance;
    }

    /**
     * Places the order with couponId -1, so the invest request carries no coupon, and then applies
     * the coupon to the new order using response.orderIdentifier. Coupon type 20 goes to
     * bindCoupon, type 40 to useRegularIncreaseRateCoupon and type 50 to
     * useRegularIncreaseRateCouponAlt. A null coupon or any other type skips the coupon step. The
     * caller always receives the invest response, never the coupon response, and only once the
     * coupon step has finished.
     */
    public void investWithCoupon(long amount, String password, String productId, final CouponResponse coupon,
            final BaseCallback<InvestRegularProductResponse> callback) {
        // onResult runs only after investRegularProduct succeeded or timed out, and that method
        // has already refreshed the cached user on a successful HTTP response.
        investRegularProduct(amount, -1, password, productId,
                new BaseCallback<InvestRegularProductResponse>() {
                    @Override
                    public void onResult(final InvestRegularProductResponse response) {
                        // A null coupon skips every coupon branch and reports the order as is.
                        if (coupon != null) {
                            // The numeric type alone selects the ActivityApi call; the coupon
                            // identifier and the order identifier are passed the same way in all
                            // three branches.
                            if (coupon.type == 20) {
                                ActivityApi.getInstance().bindCoupon(coupon.couponIdentifier, response.orderIdentifier,
                                        new BaseCallback<CouponResponse>() {
                                            @Override
                                            public void onResult(CouponResponse value) {
                                                // The invest response captured from the outer
                                                // callback is reported, not the coupon value.
                                                // refreshUser runs again after the coupon step, so
                                                // the cached user is reloaded once the coupon has
                                                // been applied.
                                                callback.onResult(response);
                                                AccountManager.getInstance().refreshUser(null);
                                            }

                                            @Override
                                            public void onError(String message) {
                                                // A failed coupon call reports only its message,
                                                // although the order was already placed by the outer
                                                // call.
                                                callback.onError(message);
                                            }
                                        });
                            } else if (coupon.type == 40) {
                                ActivityApi.getInstance()
                                        .useRegularIncreaseRateCoupon(coupon.couponIdentifier, response.orderIdentifier,
                                                new BaseCallback<CouponResponse>() {
                                                    @Override
                                                    public void onResult(CouponResponse value) {
                                                        callback.onResult(response);
                                                        AccountManager.getInstance().refreshUser(null);
                                                    }

                                                    @Override
                                                    public void onError(String message) {
                                                        callback.onError(message);
                                                    }
                                                });
                            } else if (coupon.type == 50) {
                                ActivityApi.getInstance().useRegularIncreaseRateCouponAlt(coupon.couponIdentifier,
                                        response.orderIdentifier, new BaseCallback<CouponResponse>() {
                                            @Override
                                            public void onResult(CouponResponse value) {
                                                callback.onResult(response);
                                                AccountManager.getInstance().refreshUser(null);
                                            }

                                            @Override
                                            public void onError(String message) {
                                                callback.onError(message);
                                            }
                                        });
                            } else {
                                // An unrecognised coupon type is handled exactly like a null
                                // coupon.
                                callback.onResult(response);
                                AccountManager.getInstance().refreshUser(null);
                            }
                        } else {
                            callback.onResult(response);
                            AccountManager.getInstance().refreshUser(null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // If the investment fails, no coupon call is made and the message goes
                        // straight to the caller.
                        callback.onError(message);
                    }
                });
    }

    /**
     * A couponId of -1 means no coupon: request.couponId is then left at its default value. When
     * response.isSuccessful() holds, the result goes to the callback and the cached user is refreshed.
     * Otherwise the HTTP error goes through ApiErrorHandler.
     */
    public void investRegularProduct(long amount, int couponId, String password, String productId,
            final BaseCallback<InvestRegularProductResponse> callback) {
        // The user is read before the request is built, and its auth token becomes part of the
        // service created below.
        User currentUser = AccountManager.getInstance().getUser();
        InvestProductRequest request = new InvestProductRequest();
        request.amount = amount;
        if (couponId != -1) {
            request.couponId = couponId;
        }
        request.paymentPassword = password;
        request.productIdentifier = productId;
        // A new API instance is created on each call, so a change to the cached user's auth takes
        // effect on the next invocation.
        InvestRegularApi api = ApiClient.create(InvestRegularApi.class, currentUser.auth);
        api.investRegular(request).enqueue(new Callback<InvestRegularProductResponse>() {
            @Override
            public void onResponse(Call<InvestRegularProductResponse> call, Response<InvestRegularProductResponse> response) {
                if (response.isSuccessful()) {
                    InvestRegularProductResponse result = response.body();
                    callback.onResult(result);
                    AccountManager.getInstance().refreshUser(null);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<InvestRegularProductResponse> call, Throwable t) {
                // Only the failure path checks the callback for null; when it is null, the failure
                // is dropped silently.
                if (callback != null) {
                    // Timeouts are passed on as an empty response instead of an error
                    if (t instanceof SocketTimeoutException) {
                        // Both timeout types deliver a default-constructed response through
                        // onResult, so the caller gets no error and sees only default field
                        // values.
                        callback.onResult(new InvestRegularProductResponse());
                    } else if (t instanceof TimeoutException) {
                        callback.onResult(new InvestRegularProductResponse());
                    } else {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                }
            }
        });
    }

    /**
     * Builds the same request as investRegularProduct and handles timeouts the same way. Unlike
     * that method, a successful response does not refresh the cached user.
     */
    public void investJby(long amount, int couponId, String password, String productId,
            final BaseCallback<InvestJbyResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        InvestProductRequest request = new InvestProductRequest();
        request.amount = amount;
        // -1 leaves request.couponId at its default, as in investRegularProduct.
        if (couponId != -1) {
            request.couponId = couponId;
        }
        request.paymentPassword = password;
        request.productIdentifier = productId;
        InvestJbyApi api = ApiClient.create(InvestJbyApi.class, user.auth);
        api.investJby(request).enqueue(new Callback<InvestJbyResponse>() {
            @Override
            public void onResponse(Call<InvestJbyResponse> call, Response<InvestJbyResponse> response) {
                if (response.isSuccessful()) {
                    InvestJbyResponse result = response.body();
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<InvestJbyResponse> call, Throwable t) {
                if (callback != null) {
                    // Timeouts are passed on as an empty response instead of an error
                    if (t instanceof SocketTimeoutException) {
                        callback.onResult(new InvestJbyResponse());
                    } else if (t instanceof TimeoutException) {
                        callback.onResult(new InvestJbyResponse());
                    } else {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                }
            }
        });
    }

    /**
     * Turns productType into a list of numeric product codes and sends it, with the page, to
     * getSettleTransactions. Values 1 to 5 each select a fixed set of codes; every other value
     * sends an empty list.
     */
    public void queryProductPage(int page, int productType, final BaseCallback<PaginatedResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        List<Integer> getProductTypes = new ArrayList<Integer>();
        // For example, productType 2 sends the two codes 1005052001 and 1005012102, while
        // productType 7 reaches default and sends an empty list.
        switch (productType) {
            case 1:
                getProductTypes.add(1005051001);
                break;
            case 2:
                getProductTypes.add(1005052001);
                getProductTypes.add(1005012102);
                break;
            case 3:
                getProductTypes.add(1005011103);
                getProductTypes.add(1005012003);
                getProductTypes.add(2001011101);
                getProductTypes.add(2001012101);
                getProductTypes.add(2001051102);
                getProductTypes.add(2001012002);
                getProductTypes.add(2001011106);
                getProductTypes.add(2001053102);
                getProductTypes.add(2001053103);
                break;
            case 4:
                getProductTypes.add(1005011104);
                getProductTypes.add(1005021104);
                getProductTypes.add(1005011105);
                getProductTypes.add(1005021105);
                getProductTypes.add(1005012004);
                getProductTypes.add(1005022004);
                break;
            case 5:
                getProductTypes.add(1005011107);
                getProductTypes.add(1005011108);
                getProductTypes.add(1005011109);
                getProductTypes.add(1005011110);
                getProductTypes.add(1005011111);
                getProductTypes.add(1005011112);
                getProductTypes.add(1005011113);
                getProductTypes.add(1005011114);
                getProductTypes.add(1005011138);
                getProductTypes.add(1005011139);
                break;
            // No error is raised for an unknown productType; the request still goes out, with no
            // codes.
            default:
                break;
        }
        SettleTransactionsService api = ApiClient.create(SettleTransactionsService.class, user.auth);
        api.getSettleTransactions(page, getProductTypes).enqueue(new Callback<PaginatedResponse>() {
            @Override
            public void onResponse(Call<PaginatedResponse> call, Response<PaginatedResponse> response) {
                if (response.isSuccessful()) {
                    PaginatedResponse result = response.body();
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<PaginatedResponse> call, Throwable t) {
                // No timeout case here: every failure, timeouts included, goes to
                // handleNetworkError.
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Fetches one page from JbyTransactionsApi, passing only the page number. The result type is
     * the same as in queryJbyTransactionPage, but the endpoint is a different one.
     */
    public void queryJbyTransaction(int page, final BaseCallback<JbyTransactionResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        JbyTransactionsApi api = ApiClient.create(JbyTransactionsApi.class, user.auth);
        api.getJbyTransactions(page).enqueue(new Callback<JbyTransactionResponse>() {
            @Override
            public void onResponse(Call<JbyTransactionResponse> call, Response<JbyTransactionResponse> response) {
                if (response.isSuccessful()) {
                    JbyTransactionResponse result = response.body();
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<JbyTransactionResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Uses the reinvesting-transactions endpoint, not JbyTransactionsApi, and reports through the
     * same JbyTransactionResponse type as queryJbyTransaction.
     */
    public void queryJbyTransactionPage(int page, final BaseCallback<JbyTransactionResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        JbyReinvestingTransactionsApi api = ApiClient.create(JbyReinvestingTransactionsApi.class, user.auth);
        // A fixed second argument of 20 is sent with every page request; callers cannot change it.
        api.getJbyReinvestingTransactions(page, 20).enqueue(new Callback<JbyTransactionResponse>() {
            @Override
            public void onResponse(Call<JbyTransactionResponse> call, Response<JbyTransactionResponse> response) {
                if (response.isSuccessful()) {
                    JbyTransactionResponse result = response.body();
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<JbyTransactionResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * The type and page values go to getOrders unchanged, and no local filtering or mapping is
     * done.
     */
    public void queryOrder(int type, int page, final BaseCallback<OrderResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        UserOrderListApi api = ApiClient.create(UserOrderListApi.class, user.auth);
        api.getOrders(type, page).enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                if (response.isSuccessful()) {
                    OrderResponse result = response.body();
                    callback.onResult(result);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * When response.isSuccessful() does not hold, the cached wallet business data is cleared before the error
     * is reported. A network failure reports the error and leaves the cache as it is.
     */
    public void queryWalletBusiness(final BaseCallback<WalletBusinessResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        WalletBusinessService api = ApiClient.create(WalletBusinessService.class, user.auth);
        api.getWalletBusinessList().enqueue(new Callback<WalletBusinessResponse>() {
            @Override
            public void onResponse(Call<WalletBusinessResponse> call, Response<WalletBusinessResponse> response) {
                if (response.isSuccessful()) {
                    WalletBusinessResponse result = response.body();
                    // A success hands the body to the caller but writes nothing to the data cache
                    // here.
                    callback.onResult(result);
                } else {
                    // The cache is cleared before the error is reported, so any code that runs
                    // inside the error callback already sees the cleared business data.
                    ConfigManager.getInstance().getDataCache().clearBusinesses();
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<WalletBusinessResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * The pages argument is sent as the request's pageSize, and xfAccountNo as its merchantNo.
     * Only the record list inside the response body reaches the caller.
     */
    public void queryXfWalletRecords(String xfAccountNo, int pages, final BaseCallback<ArrayList<TransactionRecord>> callback) {
        User user = AccountManager.getInstance().getUser();
        XfQueryWalletTRecordRequest request = new XfQueryWalletTRecordRequest();
        request.pageSize = pages;
        request.merchantNo = xfAccountNo;
        WalletTransactionRecordService api = ApiClient.create(WalletTransactionRecordService.class,
                user.auth);
        api.getWalletTransactionRecord(request).enqueue(new Callback<XFWalletTRecordResponse>() {
            @Override
            public void onResponse(Call<XFWalletTRecordResponse> call, Response<XFWalletTRecordResponse> response) {
                if (response.isSuccessful()) {
                    // Unwraps the data list from the body, so the caller never sees the
                    // XFWalletTRecordResponse wrapper.
                    ArrayList<TransactionRecord> transactionRecord = response.body().data;
                    // A missing data list becomes a new empty list, so on this path onResult
                    // always receives a non-null list.
                    if (transactionRecord != null) {
                        callback.onResult(transactionRecord);
                    } else {
                        callback.onResult(new ArrayList<TransactionRecord>());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<XFWalletTRecordResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Sends the amount to the server for calculation; nothing is computed locally. The body is
     * passed to the caller unchanged.
     */
    public void calculateJbyProcedureAmount(long amount, final BaseCallback<CalculateJBYProcedureAmountResponse> callback) {
        User user = AccountManager.getInstance().getUser();
        CalculateJbyProcedureAmountApi api = ApiClient.create(CalculateJbyProcedureAmountApi.class, user.auth);
        api.calculateJbyProcedureAmount(amount).enqueue(new Callback<CalculateJBYProcedureAmountResponse>() {
            @Override
            public void onResponse(Call<CalculateJBYProcedureAmountResponse> call, Response<CalculateJBYProcedureAmountResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }
            @Override
            public void onFailure(Call<CalculateJBYProcedureAmountResponse> call, Throwable t) {
                // As in the query methods, a timeout here is reported as a network error, not as
                // an empty result.
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }
}
