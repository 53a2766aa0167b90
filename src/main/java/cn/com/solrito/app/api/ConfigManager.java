/*
 * Keeps the app's remote configuration in one process-wide instance. Each getter returns the
 * in-memory copy or falls back to AppCache, and for common config and question sets it starts a
 * background fetch and returns an empty placeholder when nothing is stored. Each fetch method
 * enqueues one Retrofit request, writes successful bodies into the fields and AppCache, and
 * reports results or errors to the caller's callback, mostly through ApiErrorHandler.
 * fetchAppConfig drives the startup chain: it compares the new version codes with the previous
 * config to decide which downloads to start and which listener outcome to report. checkWorkDay and
 * checkYemWorkDay work out working days and store each day's answer in preferences.
 */
package cn.com.solrito.app.api;

import cn.com.solrito.app.api2.AllVerifyChannelApi;
import cn.com.solrito.app.api2.AppConfigApi;
import cn.com.solrito.app.api2.BannerApi;
import cn.com.solrito.app.api2.CommonConfigApi;
import cn.com.solrito.app.api2.CommonQuestionsApi;
import cn.com.solrito.app.api2.NewPayChannelApi;
import cn.com.solrito.app.api2.NoticeListApi;
import cn.com.solrito.app.api2.PlatformStatisticsApi;
import cn.com.solrito.app.api2.ProductRiskService;
import cn.com.solrito.app.api2.ShareLinkApi;
import cn.com.solrito.app.api2.VerifyChannelApi;
import cn.com.solrito.app.api2.WorkDayService;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.bean.ProductRiskBean;
import cn.com.solrito.app.bean.QuestionSet;
import cn.com.solrito.app.bean.httpResponse.AppConfig;
import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.Banner;
import cn.com.solrito.app.bean.httpResponse.JYMPingTaiData;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.ShareLinkResponse;
import cn.com.solrito.app.cache.AppCache;
import cn.com.solrito.app.net.ApiErrorHandler;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.callback.SpanListener;
import cn.com.solrito.common.http.ApiClient;
import cn.com.solrito.common.util.FileUtils;
import cn.com.solrito.common.util.SystemUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

/**
 * 系统配置信息相关
 */


public class ConfigManager {
    /**
     * Created lazily by getInstance. Only that creation is synchronized; the fields below are read
     * and replaced from request callbacks without locking.
     */
    private static ConfigManager instance = null;
    private CommonConfig commonConfig;
    /**
     * Backing store for every getter: fields are filled from it on first access and written back
     * after most successful fetches.
     */
    private AppCache dataCache;
    private ArrayList<QuestionSet> questionSets;
    private AppConfig appConfig;
    private ProductRiskBean productRisk;

    private ConfigManager() {
        dataCache = new AppCache();
    }

    /**
     * Returns the single instance, building it with a fresh AppCache on the first call.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();
        return instance;
    }


    /**
     * Tries memory first, then AppCache. Unlike getCommonConfig it starts no fetch and returns
     * null when neither holds a config, which fetchAppConfig relies on to fall back to its -1
     * defaults.
     */
    public AppConfig getAppConfig() {
        if (appConfig == null)
            appConfig = getDataCache().getAppConfig();
        return appConfig;
    }

    public AppCache getDataCache() {
        return dataCache;
    }

    /**
     * Callers must handle four outcomes on listener: onEnd when a patch applies to this build,
     * onStart when the picture archive must be downloaded, onResult with the new config, or
     * onError. Question sets and product risk are refetched in the background and do not affect
     * which outcome is reported.
     */
    public void fetchAppConfig(final SpanListener<AppConfig> listener) {
        ApiClient.create(AppConfigApi.class).getAppConfig()
                .enqueue(new Callback<AppConfig>() {
                    @Override
                    public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                        // An unsuccessful response is reported through onError.
                        if (response.isSuccessful()) {
                            // Loads the cached config so the codes below are compared against the
                            // last known values rather than the defaults.
                            if (appConfig == null)
                                getAppConfig();
                            // The old codes must be captured before appConfig is replaced by the
                            // response. With no previous config every code is -1, so any server
                            // code differs and all downloads run. The patch code defaults to 0
                            // instead, so a server patchVersion of 0 is treated as already
                            // applied.
                            int oldQuestionCode = (appConfig != null) ? appConfig.questionUpdateCode : -1;
                            int oldRiskUpdateCode = (appConfig != null) ? appConfig.riskUpdateCode : -1;
                            int oldPictureZipVersion = (appConfig != null) ? (appConfig.zipPicture == null ? -1 : appConfig.zipPicture.zipVersion) : -1;
                            int oldNetCode = appConfig != null ? appConfig.commonUpdateCode : -1;
                            int oldPatchCode = (appConfig == null || appConfig.patchInfo == null) ? 0 : appConfig.patchInfo.patchVersion;
                            appConfig = response.body();
                            // Example: a cached questionUpdateCode of 3 and a server value of 4
                            // start a refetch. getQuestionSets also loads from the cache as a side
                            // effect, and when the cache is empty it starts its own fetch and
                            // returns an empty list rather than null.
                            if (appConfig.questionUpdateCode != oldQuestionCode || getQuestionSets() == null) {
                                fetchQuestionSets();
                            }
                            // getProductRisk may return null, and a risk bean without yemquestion
                            // also triggers a refetch.
                            if (appConfig.riskUpdateCode != oldRiskUpdateCode || getProductRisk() == null || getProductRisk().yemquestion == null) {
                                fetchProductRisk();
                            }
                            // A patch is reported only when its baseCode equals the installed
                            // version code, its patchVersion differs from the previous one, and
                            // this contract ID is not excluded. In that branch common config is
                            // not fetched and the new appConfig is not written to AppCache.
                            if (appConfig.patchInfo != null && appConfig.patchInfo.baseCode == SystemUtil.getVersionCode(AppContextLike.getAppContextLike().getApplication()) && oldPatchCode != appConfig.patchInfo.patchVersion
                                    && (appConfig.patchInfo.exceptContracts == null || !appConfig.patchInfo.exceptContracts.contains(AppContextLike.getAppContextLike().getContractID()))) {
                                listener.onEnd();
                            } else if (appConfig.commonUpdateCode != oldNetCode || getCommonConfig() == null || getCommonConfig().yinProducts == null) {
                                // The pre-response zip version is carried into the callback so the
                                // picture check compares against the previous config, not the one
                                // just received.
                                int finalOldPictureZipVersion = oldPictureZipVersion;
                                fetchCommonConfig(new BaseCallback<CommonConfig>() {
                                    @Override
                                    public void onResult(CommonConfig config) {
                                        if (needsPictureUpdate(finalOldPictureZipVersion)) {
                                            listener.onStart();
                                        } else {
                                            listener.onResult(appConfig);
                                        }

                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        listener.onError(errorMsg);
                                    }
                                });
                            } else if (needsPictureUpdate(oldPictureZipVersion)) {
                                listener.onStart();
                            } else {
                                // Only this branch saves the new config to AppCache. The other
                                // outcomes keep the previously stored copy until a later save.
                                listener.onResult(appConfig);
                                dataCache.saveAppConfig(appConfig);
                            }

                        } else {
                            ApiErrorHandler.handleHttpError(listener, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<AppConfig> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(listener, t);
                    }
                });
    }

    /**
     * True when the config carries a picture archive not marked isBack and either its zipVersion
     * changed or cache_images.dat is missing from the picture cache directory. Example: old
     * version 5, new version 5 and the file present gives false; deleting the file makes it true.
     * It reads the current appConfig, so it must run after the response is assigned.
     */
    private boolean needsPictureUpdate(int oldPictureZipVersion) {
        File zipDir = new File(FileUtils.getCacheSubdir(AppContextLike.getAppContextLike().getApplication(), "data/" + AppContextLike.getAppContextLike().getApplication().getPackageName() + "/cache/picture"),
                "cache_images.dat");
        return appConfig.zipPicture != null && !appConfig.zipPicture.isBack &&
                (oldPictureZipVersion != appConfig.zipPicture.zipVersion || !zipDir.exists());
    }

    /**
     * A successful response replaces the field and the cached copy before any callback runs. A
     * null callback is allowed, and getCommonConfig uses it for background refreshes.
     */
    public void fetchCommonConfig(final BaseCallback<CommonConfig> callback) {
        ApiClient.create(CommonConfigApi.class)
                .getCommonConfig()
                .enqueue(new Callback<CommonConfig>() {
                    @Override
                    public void onResponse(Call<CommonConfig> call, Response<CommonConfig> response) {
                        if (response.isSuccessful()) {
                            commonConfig = response.body();
                            dataCache.saveCommonConfig(commonConfig);
                            if (callback != null) {
                                callback.onResult(commonConfig);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonConfig> call, Throwable t) {
                        // A failure reports onError once, without issuing a new request.
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * Never returns null. It tries memory, then AppCache; otherwise it starts a background fetch
     * and returns an empty CommonConfig at once, and the fetch later replaces the field. Callers
     * reading fields such as holiday must therefore allow for them being unset.
     */
    public CommonConfig getCommonConfig() {
        if (commonConfig == null) {
            commonConfig = getDataCache().getCommonConfig();
            if (commonConfig == null) {
                fetchCommonConfig(null);
                commonConfig = new CommonConfig();
            }
        }
        return commonConfig;
    }

    /**
     * Uses the same fallback as getCommonConfig: an empty list is returned while fetchQuestionSets
     * runs, and the field is replaced when it completes.
     */
    public ArrayList<QuestionSet> getQuestionSets() {
        if (questionSets == null) {
            questionSets = getDataCache().getQuestions();
            if (questionSets == null) {
                fetchQuestionSets();
                questionSets = new ArrayList<>();
            }
        }
        return questionSets;
    }

    /**
     * Consults only memory and AppCache and makes no request. The result stays null until
     * fetchProductRisk succeeds or a stored copy exists.
     */
    public ProductRiskBean getProductRisk() {
        if (productRisk == null) {
            productRisk = getDataCache().getProductRisk();
        }
        return productRisk;
    }

    /**
     * Fire-and-forget. Only a successful non-null body replaces the field and the cache; error
     * statuses and network failures are dropped, leaving the previous list in place.
     */
    public void fetchQuestionSets() {
        ApiClient.create(CommonQuestionsApi.class).getCommonQuestions().enqueue(new Callback<ArrayList<QuestionSet>>() {
            @Override
            public void onResponse(Call<ArrayList<QuestionSet>> call, Response<ArrayList<QuestionSet>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    questionSets = response.body();
                    dataCache.saveQuestions(questionSets);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<QuestionSet>> call, Throwable t) {
            }
        });
    }

    /**
     * Follows the same pattern as fetchQuestionSets, for the product risk bean.
     */
    public void fetchProductRisk() {
        ApiClient.create(ProductRiskService.class).getRiskMeasures().enqueue(new Callback<ProductRiskBean>() {
            @Override
            public void onResponse(Call<ProductRiskBean> call, Response<ProductRiskBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    productRisk = response.body();
                    dataCache.saveProductRisk(productRisk);
                }
            }

            @Override
            public void onFailure(Call<ProductRiskBean> call, Throwable t) {
            }
        });
    }

    /**
     * The response is cached only when a callback is given. With a null callback a successful
     * result is discarded.
     */
    public void fetchPingTaiData(final BaseCallback<JYMPingTaiData> callback) {
        ApiClient.create(PlatformStatisticsApi.class).getPlatformStatistics().enqueue(new Callback<JYMPingTaiData>() {
            @Override
            public void onResponse(Call<JYMPingTaiData> call, Response<JYMPingTaiData> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        JYMPingTaiData pingtaiData = response.body();
                        dataCache.savePingTaiData(pingtaiData);
                        callback.onResult(pingtaiData);
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<JYMPingTaiData> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);

            }
        });
    }

    /**
     * 可以绑定的银行和限额等信息
     *
     * @param callback 当前环境要支持绑定的银行列表
     */
    public void fetchBankList(final BaseCallback<ArrayList<NewBankAndPaymentsModel>> callback) {
        ApiClient.create(AllVerifyChannelApi.class).getAllVerifyChannels().enqueue(new Callback<ArrayList<NewBankAndPaymentsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NewBankAndPaymentsModel>> call, Response<ArrayList<NewBankAndPaymentsModel>> response) {
                if (response.isSuccessful()) {
                    ArrayList<NewBankAndPaymentsModel> banks = new ArrayList<NewBankAndPaymentsModel>();
                    // Only channels that have payments and a verifyState of at least 1 go into the
                    // cached list that getBankList returns; the callback receives the unfiltered
                    // body. Example: states 0, 1 and 2 cache two entries while the callback gets
                    // all three.
                    for (NewBankAndPaymentsModel bank : response.body()) {
                        if (bank.payments != null && bank.payments.verifyState >= 1)
                            banks.add(bank);
                    }
                    dataCache.saveAllBanks(banks);
                    if (callback != null) {
                        callback.onResult(response.body());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewBankAndPaymentsModel>> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);

            }
        });
    }

    /**
     * callback must be non-null, because a successful response calls it without a check. Nothing
     * is cached.
     */
    public void fetchBankDetail(String bankCode, final BaseCallback<BankAndPaymentsModel> callback) {
        ApiClient.create(VerifyChannelApi.class).getVerifyChannel(bankCode).enqueue(new Callback<BankAndPaymentsModel>() {
            @Override
            public void onResponse(Call<BankAndPaymentsModel> call, Response<BankAndPaymentsModel> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<BankAndPaymentsModel> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);

            }
        });
    }

    /**
     * Returns the filtered list last saved by fetchBankList, without a request.
     */
    public ArrayList<NewBankAndPaymentsModel> getBankList() {
        return dataCache.getAllBanks();
    }

    /**
     * Sends the card's bank code and its three verification flags from bankInfo. The returned
     * channel is passed on without caching.
     */
    public void bindBankCard(BankCardInfo bankInfo, final BaseCallback<NewBankAndPaymentsModel> callback) {
        ApiClient.create(NewPayChannelApi.class).getNewPayChannel(bankInfo.bankCode,bankInfo.xianFengVerified,bankInfo.yiLianVerified,bankInfo.jytVerified).enqueue(new Callback<NewBankAndPaymentsModel>() {
            @Override
            public void onResponse(Call<NewBankAndPaymentsModel> call, Response<NewBankAndPaymentsModel> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onResult(response.body());

                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<NewBankAndPaymentsModel> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });

    }

    /**
     * noticeType must be non-null because it is compared with equals. Only types "1" and "3" are
     * cached, each in its own slot holding whichever page arrived last. A successful response with
     * an empty body calls back nothing.
     */
    public void fetchNotices(final BaseCallback<List<Notice>> callback, final String noticeType, int page) {
        ApiClient.create(NoticeListApi.class).getNoticeList(noticeType, page).enqueue(new Callback<ArrayList<Notice>>() {
            @Override
            public void onResponse(Call<ArrayList<Notice>> call, Response<ArrayList<Notice>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (noticeType.equals("1")) {
                            dataCache.saveNotices1(response.body());
                        } else if (noticeType.equals("3")) {
                            dataCache.saveNotices3(response.body());
                        }
                        if (callback != null)
                            callback.onResult(response.body());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Notice>> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Delivers today and the next working day as yyyy-MM-dd strings, and does nothing when common
     * config has no holiday table. On a day that already has a stored answer the callback runs
     * twice: once from preferences, then again after recomputing.
     */
    public void checkWorkDay(final PairCallback<String> callback) {
        // Called for its side effect of filling commonConfig, which getDayType reads directly.
        getCommonConfig();
        if (commonConfig.holiday != null) {
            final Date d = new Date();
            Calendar cl = Calendar.getInstance();
            cl.setTime(d);
            SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMdd");
            final String nowDateStr = df2.format(d);

            // The stored value is today's yyyyMMdd key followed by the two reported dates, joined
            // by the letter q. A key from another day is ignored and the answer is recomputed.
            String dates = PreferenceUtils.getString(AppContextLike.getAppContextLike().getApplication(), "WORK_DAY", null);
            if (dates != null) {
                String[] lastDayResult = dates.split("q");
                if (lastDayResult[0].equals(nowDateStr)) {
                    if (callback != null) {
                        callback.onResult(lastDayResult[1], lastDayResult[2]);
                    }
                }
            }

            // The counter starts at today with no working days counted; findNextWorkDay advances
            // it in place.
            final DateCounter counter = new DateCounter();
            counter.date = d;
            counter.count = 0;

            findNextWorkDay(counter, new ResultCallback<Date>() {
                @Override
                public void onResult(Date date) {
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDateStr = df1.format(d);
                    String nextDateStr = df1.format(date);
                    // Neither date format contains a q, so splitting the stored value on q yields
                    // exactly the key and the two dates.
                    PreferenceUtils.putString(AppContextLike.getAppContextLike().getApplication(), "WORK_DAY", nowDateStr + "q" + currentDateStr + "q" + nextDateStr);
                    if (callback != null) {
                        callback.onResult(currentDateStr, nextDateStr);
                    }
                }
            });
        }
    }

    /**
     * Mutable holder shared by every step of findNextWorkDay, so the date and count survive across
     * the nested callbacks.
     */
    private class DateCounter {
        Date date;
        int count;
    }

    /**
     * Counts working days (type 0) starting with the given date itself and stops at the second
     * one. Example with no listed holidays: from a working Friday, Friday counts 1, Saturday and
     * Sunday count nothing, and Monday counts 2 and is returned; from a Saturday the result is
     * Tuesday. The recursion is synchronous, so the stack grows by one frame for each day scanned.
     */
    private void findNextWorkDay(final DateCounter counter, final ResultCallback<Date> callback) {
        checkDayType(counter.date, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                if (integer == 0)
                    counter.count++;
                if (counter.count == 2) {
                    callback.onResult(counter.date);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(counter.date);
                    calendar.add(Calendar.DATE, 1);
                    counter.date = calendar.getTime();
                    findNextWorkDay(counter, callback);
                }
            }
        });
    }

    /**
     * Single-value callback used by the working-day helpers.
     */
    public interface ResultCallback<T> {
        void onResult(T t);
    }

    /**
     * Two-value callback used by checkWorkDay for the current and next dates.
     */
    public interface PairCallback<T> {
        void onResult(T first, T second);
    }

    /**
     * @param dateTime :需要判断的时间 不能为空
     * @param listener : 回调刷新
     */
    private void checkDayType(Date dateTime, ResultCallback<Integer> listener) {
        // Answers immediately on the calling thread, which keeps findNextWorkDay synchronous.
        listener.onResult(getDayType(dateTime));
    }

    /**
     * 判断日期类型
     */
    private int getDayType(Date date) {
        // Returns 2 for a listed holiday, 0 for a day in deferred, 1 for Saturday or Sunday, and 0
        // otherwise. The holiday list is checked first, so a day in both lists counts as a
        // holiday, and a weekend day listed in deferred counts as a working day.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Both tables are looked up by the zero-based Calendar.MONTH value, so January uses index
        // 0, and their entries are matched against the day of the month.
        int month = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DATE);
        for (Integer legalDate : commonConfig.holiday.get(month)) {
            if (legalDate == dayOfMonth) {
                return 2;
            }
        }
        for (Integer weekend : commonConfig.deferred.get(month)) {
            if (weekend == dayOfMonth) {
                return 0;
            }
        }
        int day = c.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return 1;
        }
        return 0;

    }


    /**
     * callback must be non-null. Only a non-null body is cached and delivered; otherwise a
     * successful response produces no callback.
     */
    public void fetchBanners(final BaseCallback<ArrayList<Banner>> callback) {
        ApiClient.create(BannerApi.class).getBannerList(2).enqueue(new Callback<ArrayList<Banner>>() {

            @Override
            public void onResponse(Call<ArrayList<Banner>> call, Response<ArrayList<Banner>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        dataCache.saveBanners(response.body());
                        callback.onResult(response.body());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Banner>> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }


    /**
     * Sends today's date to the work-day service and delivers the returned date reformatted as
     * yyyy-MM-dd. A stored answer for today is delivered first and the request still runs, so the
     * callback can fire twice.
     */
    public void checkYemWorkDay(final ResultCallback<String> callback) {
        final Date d = new Date();
        Calendar cl = Calendar.getInstance();
        cl.setTime(d);
        final SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        final String nowDateStr = df2.format(d);
        // The stored value is today's yyyy-MM-dd key followed by the result, joined by q. A key
        // from another day is skipped.
        String results = PreferenceUtils.getString(AppContextLike.getAppContextLike().getApplication(), "YEM_WORK_DAY");
        String[] lastDayResult = results.split("q");
        if (lastDayResult[0].equals(nowDateStr)) {
            if (callback != null) {
                callback.onResult(lastDayResult[1]);
            }
        }
        ApiClient.create(WorkDayService.class).getWorkDay(nowDateStr).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The service replies in MM/dd/yyyy. An unparsable body ends the call with no
                    // callback and nothing stored.
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                    String dateStr = response.body();
                    Date date = null;
                    try {
                        date = df.parse(dateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    String directDateStr = df2.format(date);
                    // The key is the request date, so the stored answer is reused only on the day
                    // it was written.
                    PreferenceUtils.putString(AppContextLike.getAppContextLike().getApplication(), "YEM_WORK_DAY", nowDateStr + "q" + directDateStr);
                    // Called without a null check, so callback must be non-null.
                    callback.onResult(directDateStr);

                } else {
                    // An error status ends the call without a retry; a cached answer delivered
                    // above remains the result.
                }

            }

            // Network failures are dropped silently, leaving only any stored answer already
            // delivered.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });

    }

    /**
     * callback must be non-null. The link is not cached, and a null body produces no callback.
     */
    public void fetchShareLink(final BaseCallback<ShareLinkResponse> callback) {
        ApiClient.create(ShareLinkApi.class).getShareLink().enqueue(new Callback<ShareLinkResponse>() {

            @Override
            public void onResponse(Call<ShareLinkResponse> call, Response<ShareLinkResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        callback.onResult(response.body());
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<ShareLinkResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }


    /**
     * Fetches the app config without the follow-up downloads and version comparisons of
     * fetchAppConfig, and delivers it directly.
     */
    public void refreshAppConfig(final BaseCallback<AppConfig> callback) {

        ApiClient.create(AppConfigApi.class).getAppConfig().enqueue(new Callback<AppConfig>() {

            @Override
            public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {

                // An HTTP error is reported through onError and leaves the cache as it is. A body
                // also replaces the field, as the update dialog reads getAppConfig.
                if (response.isSuccessful()) {
                    if (response.body() != null) appConfig = response.body();
                    // The body is saved and delivered even when it is null, while the field keeps
                    // its previous value in that case.
                    dataCache.saveAppConfig(response.body());
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<AppConfig> call, Throwable t) {
                // Maps the failure to a user-facing message itself instead of using
                // ApiErrorHandler. An unknown host asks the user to check the network, socket or
                // other timeouts report a timeout, an SSL handshake failure reports a failed
                // request, anything else passes its own message, and an empty string is sent when
                // there is none.
                if (t instanceof UnknownHostException) {
                    callback.onError("网络连接异常，请检查是否打开网络");
                } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                    callback.onError("连接超时,请稍候重试");
                } else if (t != null && t instanceof SSLHandshakeException) {
                    callback.onError("网络请求失败");
                } else if (t != null && t.getMessage() != null) {
                    callback.onError(t.getMessage());
                } else {
                    callback.onError("");
                }
            }
        });
    }

}
