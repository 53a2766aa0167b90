/*
 * Fetches product, agreement, order and order-lifecycle data through a single shared instance, and
 * reports each result asynchronously to a BaseCallback. Every method gets a Retrofit interface
 * from ApiClient and enqueues one call. A successful body goes to callback.onResult. A non-2xx
 * response goes to ApiErrorHandler.handleHttpError, and a transport failure goes to
 * ApiErrorHandler.handleNetworkError. The two home-page methods bundle several GET sub-requests
 * into one batch call and decode each sub-response with Gson; the recommendation variant also
 * writes its results into HomeConfigCache. Methods that need a signed-in account read the auth
 * token from AccountManager's current user before building the interface.
 */
package cn.com.solrito.app.api;

import cn.com.solrito.app.api2.AgreementApi;
import cn.com.solrito.app.api2.BatchApi;
import cn.com.solrito.app.api2.JbyProductOrderRecordApi;
import cn.com.solrito.app.api2.OrderLifecycleApi;
import cn.com.solrito.app.api2.ProductOrderListApi;
import cn.com.solrito.app.api2.RegularAgreementService;
import cn.com.solrito.app.api2.RegularProductApi;
import cn.com.solrito.app.api2.RegularProductPageService;
import cn.com.solrito.app.api2.RegularProductService;
import cn.com.solrito.app.bean.OrderLifecycleRecord;
import cn.com.solrito.app.bean.httpRequest.BatchRequest;
import cn.com.solrito.app.bean.httpResponse.AgreementResponse;
import cn.com.solrito.app.bean.httpResponse.BatchBeanResponse;
import cn.com.solrito.app.bean.httpResponse.HomeProductListResponse;
import cn.com.solrito.app.bean.httpResponse.JBYProductOrderRecord;
import cn.com.solrito.app.bean.httpResponse.ProductOrderInfoResponse;
import cn.com.solrito.app.bean.httpResponse.ProductResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.cache.HomeConfigCache;
import cn.com.solrito.app.net.ApiErrorHandler;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.http.ApiClient;
import cn.com.solrito.common.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 产品数据仓库 — 统一管理产品的线上数据获取
 * 封装 Retrofit 调用, 通过 BaseCallback 返回结构化结果
 */
public class ProductService {

    /**
     * The lazily created shared instance. It is only assigned inside the synchronized getInstance,
     * so it is built at most once.
     */
    private static ProductService instance;



    public static final int[] productIds = {210001010, 210001020, 210003010};

    /**
     * Private so that the only way to obtain the service is through getInstance.
     */
    private ProductService() {}

    /**
     * Synchronized on the class, so two threads calling this for the first time cannot both see
     * null and create two instances.
     */
    public static synchronized ProductService getInstance() {
        if (instance == null) {
            instance = new ProductService();
        }
        return instance;
    }

    /**
     * 获取首页产品列表（JBY 当前产品 + 定期产品列表，通过批量接口）
     */
    public void fetchHomeProducts(final BaseCallback<ArrayList<RegularProductInfo>> callback) {
        // Built with the overload that takes no auth token, unlike the account-specific methods
        // below.
        BatchApi api = ApiClient.create(BatchApi.class);

        // The order of sub-requests matters: the response handler reads the current JBY product
        // from slot 0 and the on-sale regular list from slot 1, relying on the batch answering in
        // request order.
        ArrayList<BatchRequest> list = new ArrayList<>();
        BatchRequest r1 = new BatchRequest();
        r1.Method = "GET";
        r1.RelativeUrl = "Product/Current/JBY";
        list.add(r1);

        BatchRequest r2 = new BatchRequest();
        r2.Method = "GET";
        r2.RelativeUrl = "Product/Regular/IndexAllOnSale";
        list.add(r2);

        api.batch(list).enqueue(new Callback<ArrayList<BatchBeanResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchBeanResponse>> call,
                                   Response<ArrayList<BatchBeanResponse>> response) {
                // isSuccessful covers only the outer batch HTTP status (200–299). Each
                // sub-response carries its own code and is checked separately below.
                if (response.isSuccessful()) {
                    ArrayList<RegularProductInfo> results = new ArrayList<>();
                    Gson gson = new Gson();
                    ArrayList<BatchBeanResponse> beans = response.body();

                    // JBY 当前产品
                    if (beans.size() > 0 && beans.get(0).code == 200) {
                        RegularProductInfo jby = null;
                        try {
                            // Each sub-response body is a JSON string decoded here. A parse
                            // failure is only logged and leaves jby null, so the regular list can
                            // still be delivered.
                            jby = gson.fromJson(beans.get(0).body, RegularProductInfo.class);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        if (jby != null) {
                            results.add(jby);
                        }
                    }

                    // 定期产品列表
                    Type listType = new TypeToken<ArrayList<RegularProductInfo>>() {}.getType();
                    // Example: a batch answer of [JBY code 200, list code 500] produces results
                    // holding only the JBY product, with no error reported to the caller.
                    if (beans.size() > 1 && beans.get(1).code == 200) {
                        ArrayList<RegularProductInfo> regularProducts = null;
                        try {
                            regularProducts = gson.fromJson(beans.get(1).body, listType);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        // A null or empty decoded list adds nothing, so results may end up empty
                        // even though the outer call succeeded.
                        if (regularProducts != null && !regularProducts.isEmpty()) {
                            results.addAll(regularProducts);
                        }
                    }

                    // A null callback is tolerated here and the results are discarded. Most other
                    // methods in this class call the callback without this check, so they need a
                    // non-null one.
                    if (callback != null) {
                        callback.onResult(results);
                    }
                } else {
                    // Passes the possibly null callback on, so handling a null callback is left to
                    // ApiErrorHandler.
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchBeanResponse>> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * 获取分页产品列表
     */
    public void fetchProductPage(int index, ArrayList<Integer> categories,
                                 final BaseCallback<ProductResponse> callback) {
        RegularProductPageService api = ApiClient.create(RegularProductPageService.class);
        // The page index becomes a path string by concatenation, for example 3 becomes "3". The
        // categories list is passed unchanged to the interface method.
        api.getRegularProductPage(index + "", categories).enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                if (response.isSuccessful()) {
                    ProductResponse data = response.body();
                    // The body is handed over as is. The callback must cope with a null body on a
                    // 2xx response.
                    callback.onResult(data);
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    public void fetchRegularProduct(String productCode, final BaseCallback<RegularProductInfo> callback) {
        // Requires a current user: getUser() is dereferenced directly, so calling this before an
        // account is available throws instead of reaching the callback.
        String auth = AccountManager.getInstance().getUser().auth;
        // Passing the token to ApiClient.create is what makes this request authenticated. The same
        // pattern is repeated in every account-bound method below.
        RegularProductService api = ApiClient.create(RegularProductService.class, auth);
        api.getRegularProduct(productCode).enqueue(new Callback<RegularProductInfo>() {
            @Override
            public void onResponse(Call<RegularProductInfo> call, Response<RegularProductInfo> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<RegularProductInfo> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * 获取当前定期产品
     */
    public void fetchCurrentRegularProduct(final BaseCallback<RegularProductInfo> callback) {
        // Same precondition as fetchRegularProduct: a user must be present, or this line throws
        // before any request is sent.
        String auth = AccountManager.getInstance().getUser().auth;
        RegularProductApi api = ApiClient.create(RegularProductApi.class, auth);
        api.getCurrentRegularProduct().enqueue(new Callback<RegularProductInfo>() {
            @Override
            public void onResponse(Call<RegularProductInfo> call, Response<RegularProductInfo> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<RegularProductInfo> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * 获取首页推荐产品（JBY 当前产品 + 各推荐分类的首个定期产品，通过批量接口）
     * 若获取到推荐产品，同时更新首页本地缓存（HomeConfigCache）。
     */
    public void fetchRecommendProducts(final BaseCallback<ArrayList<RegularProductInfo>> callback) {
        // The batch is built without an auth token, as in fetchHomeProducts.
        BatchApi api = ApiClient.create(BatchApi.class);

        ArrayList<BatchRequest> subRequests = new ArrayList<>();
        BatchRequest r1 = new BatchRequest();
        r1.Method = "GET";
        r1.RelativeUrl = "Product/Current/JBY";
        subRequests.add(r1);

        // Category ids come from the common config, which must be non-null here. Their count
        // decides how many sub-requests follow the JBY one.
        ArrayList<Integer> recommendProducts = ConfigManager.getInstance().getCommonConfig().recommendProducts;
        // When the config lists no categories, two fixed category ids are queried instead, so the
        // batch always has at least two regular-product sub-requests.
        if (recommendProducts == null || recommendProducts.isEmpty()) {
            BatchRequest r2 = new BatchRequest();
            r2.Method = "GET";
            // The category id is appended as a query parameter, for example 100000020 gives
            // "Product/Regular/Index/1?categories=100000020".
            r2.RelativeUrl = "Product/Regular/Index/1?categories=" + 100000020;
            subRequests.add(r2);

            BatchRequest r3 = new BatchRequest();
            r3.Method = "GET";
            r3.RelativeUrl = "Product/Regular/Index/1?categories=" + 100000010;
            subRequests.add(r3);
        } else {
            // One sub-request per configured category, in config order. This order is the order in
            // which recommended products appear in the results.
            for (int i = 0; i < recommendProducts.size(); i++) {
                BatchRequest r = new BatchRequest();
                r.Method = "GET";
                r.RelativeUrl = "Product/Regular/Index/1?categories=" + recommendProducts.get(i);
                subRequests.add(r);
            }
        }

        api.batch(subRequests).enqueue(new Callback<ArrayList<BatchBeanResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchBeanResponse>> call,
                                   Response<ArrayList<BatchBeanResponse>> response) {
                if (response.isSuccessful()) {
                    ArrayList<RegularProductInfo> results = new ArrayList<>();
                    Gson gson = new Gson();
                    ArrayList<BatchBeanResponse> beans = response.body();

                    // JBY 当前产品
                    if (beans.size() > 0 && beans.get(0).code == 200) {
                        RegularProductInfo jby = null;
                        try {
                            jby = gson.fromJson(beans.get(0).body, RegularProductInfo.class);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        if (jby != null) {
                            results.add(jby);
                        }
                    }

                    // 推荐产品（定期产品列表，取每个列表的第一个）
                    Type listType = new TypeToken<ArrayList<RegularProductInfo>>() {}.getType();
                    // Starts at 1 to skip the JBY slot. Example: config [A, B, C] sends four
                    // sub-requests. If B fails or returns an empty list, results become [JBY,
                    // first of A, first of C], so positions no longer line up with categories.
                    for (int i = 1; i < beans.size(); i++) {
                        if (beans.get(i).code == 200) {
                            ArrayList<RegularProductInfo> products = null;
                            try {
                                products = gson.fromJson(beans.get(i).body, listType);
                            } catch (Exception e) {
                                Logger.error(e.getMessage());
                            }
                            if (products != null && !products.isEmpty()) {
                                // Only the first product of each category list is kept. Later
                                // entries are dropped.
                                results.add(products.get(0));
                            }
                        }
                    }

                    // 将推荐产品缓存到首页本地缓存
                    if (!results.isEmpty()) {
                        HomeProductListResponse homeCacheData = new HomeProductListResponse();
                        homeCacheData.items = results;
                        // The cache is saved before the callback runs, so anything reading
                        // HomeConfigCache from inside the callback already sees the new items.
                        HomeConfigCache.saveHomeConfig(homeCacheData);
                    }

                    if (callback != null) {
                        callback.onResult(results);
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchBeanResponse>> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * 获取定期产品协议
     */
    public void fetchRegularAgreement(String productCode, int terminalType,
                                      final BaseCallback<AgreementResponse> callback) {
        // Unauthenticated variant: no token is read, so this works without a signed-in user.
        RegularAgreementService api = ApiClient.create(RegularAgreementService.class);
        api.getAgreement(productCode, terminalType).enqueue(new Callback<AgreementResponse>() {
            @Override
            public void onResponse(Call<AgreementResponse> call, Response<AgreementResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<AgreementResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Same agreement service as above, but built with the user's token and calling the
     * three-argument getAgreement overload that also takes the account id.
     */
    public void fetchRegularAgreementForAccount(String productCode, String accountId, int terminalType,
                                                final BaseCallback<AgreementResponse> callback) {
        String auth = AccountManager.getInstance().getUser().auth;
        // The token read on the previous line requires a current user, or that line throws.
        RegularAgreementService api = ApiClient.create(RegularAgreementService.class, auth);
        api.getAgreement(productCode, accountId, terminalType).enqueue(new Callback<AgreementResponse>() {
            @Override
            public void onResponse(Call<AgreementResponse> call, Response<AgreementResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<AgreementResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Uses AgreementApi rather than RegularAgreementService, and no auth token.
     */
    public void fetchAgreement(String productCode, int terminalType,
                               final BaseCallback<AgreementResponse> callback) {
        AgreementApi api = ApiClient.create(AgreementApi.class);
        api.getAgreement(productCode, terminalType).enqueue(new Callback<AgreementResponse>() {
            @Override
            public void onResponse(Call<AgreementResponse> call, Response<AgreementResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<AgreementResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * accountId is the account transaction identifier; it comes first, as in the API call.
     */
    public void fetchAgreementForAccount(String accountId, String productCode, int terminalType,
                                         final BaseCallback<AgreementResponse> callback) {
        // accountId and productCode are both Strings, so the compiler will not catch them being
        // swapped. The caller must keep the parameter order shown here.
        String auth = AccountManager.getInstance().getUser().auth;
        AgreementApi api = ApiClient.create(AgreementApi.class, auth);
        api.getAgreementForAccount(accountId, productCode, terminalType).enqueue(new Callback<AgreementResponse>() {
            @Override
            public void onResponse(Call<AgreementResponse> call, Response<AgreementResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<AgreementResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * 获取产品订单列表
     */
    public void fetchProductOrders(String productCode, int pageIndex,
                                   final BaseCallback<ProductOrderInfoResponse> callback) {
        // Sent without an auth token. The page index goes to the interface as an int.
        ProductOrderListApi api = ApiClient.create(ProductOrderListApi.class);
        api.getProductOrders(productCode, pageIndex).enqueue(new Callback<ProductOrderInfoResponse>() {
            @Override
            public void onResponse(Call<ProductOrderInfoResponse> call,
                                   Response<ProductOrderInfoResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ProductOrderInfoResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    public void fetchJbyProductOrderRecord(String userId, int pageIndex,
                                           final BaseCallback<JBYProductOrderRecord> callback) {
        // The user is identified by the userId argument, not by a token from AccountManager, so
        // this call does not require a signed-in session.
        JbyProductOrderRecordApi api = ApiClient.create(JbyProductOrderRecordApi.class);
        api.getJbyProductOrderRecord(userId, pageIndex).enqueue(new Callback<JBYProductOrderRecord>() {
            @Override
            public void onResponse(Call<JBYProductOrderRecord> call,
                                   Response<JBYProductOrderRecord> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<JBYProductOrderRecord> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * 获取定期产品订单生命周期流水
     */
    public void fetchOrderLifecycle(String orderCode,
                                    final BaseCallback<ArrayList<OrderLifecycleRecord>> callback) {
        // The lifecycle request is account-bound: the token must be available, or this line throws
        // before enqueueing.
        String auth = AccountManager.getInstance().getUser().auth;
        OrderLifecycleApi api = ApiClient.create(OrderLifecycleApi.class, auth);
        api.getOrderLifecycle(orderCode).enqueue(new Callback<ArrayList<OrderLifecycleRecord>>() {
            @Override
            public void onResponse(Call<ArrayList<OrderLifecycleRecord>> call,
                                   Response<ArrayList<OrderLifecycleRecord>> response) {
                if (response.isSuccessful()) {
                    // The list arrives exactly as decoded by Retrofit. It may be empty or null,
                    // and the callback receives it without filtering.
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<OrderLifecycleRecord>> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

}
