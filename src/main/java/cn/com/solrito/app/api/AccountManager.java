/*
 * Holds the signed-in user and member details in one shared object and sends every account
 * request: verification codes, code and password sign-in, registration, password changes,
 * withdrawal and member-level changes. Each call builds a request bean, enqueues it on an
 * ApiClient-created Retrofit service and hands the body to a BaseCallback, routing HTTP errors and
 * network failures to ApiErrorHandler. Sign-in paths put an auth string on the cached User and
 * then call refreshUser, which downloads, persists and announces the full profile over EventBus.
 * Two-step flows store a verified token on the user so a later call, such as register, can read
 * it; logout wipes this state.
 */
package cn.com.solrito.app.api;

import android.text.TextUtils;

import cn.com.solrito.app.api2.CellphoneCheckApi;
import cn.com.solrito.app.api2.ChangeMemberService;
import cn.com.solrito.app.api2.JbyWithdrawalApi;
import cn.com.solrito.app.api2.MemberInfoApi;
import cn.com.solrito.app.api2.PrepareValidationService;
import cn.com.solrito.app.api2.PwdLoginApi;
import cn.com.solrito.app.api2.QuickSignInService;
import cn.com.solrito.app.api2.ResetLoginPwdService;
import cn.com.solrito.app.api2.ResetPayPasswordCodeApi;
import cn.com.solrito.app.api2.ResetPaymentPasswordService;
import cn.com.solrito.app.api2.SendSmsValidationService;
import cn.com.solrito.app.api2.SetPaymentPasswordApi;
import cn.com.solrito.app.api2.SignUpService;
import cn.com.solrito.app.api2.UserApi;
import cn.com.solrito.app.api2.UserAuthInfoService;
import cn.com.solrito.app.api2.UserSignInfoApi;
import cn.com.solrito.app.api2.UserSignInfoService;
import cn.com.solrito.app.api2.VeriCodeSendApi;
import cn.com.solrito.app.api2.VerifyCodeService;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.events.EventUserInfo;
import cn.com.solrito.app.bean.httpRequest.ChangeMemberRequest;
import cn.com.solrito.app.bean.httpRequest.CheckCellPhoneRequest;
import cn.com.solrito.app.bean.httpRequest.FetchVeriCodeRequest;
import cn.com.solrito.app.bean.httpRequest.JbyWithdrawalRequest;
import cn.com.solrito.app.bean.httpRequest.LoginRequest;
import cn.com.solrito.app.bean.httpRequest.PrepareValidationRequest;
import cn.com.solrito.app.bean.httpRequest.PwdLoginRequest;
import cn.com.solrito.app.bean.httpRequest.RegisterRequest;
import cn.com.solrito.app.bean.httpRequest.ResetLoginPwdRequest;
import cn.com.solrito.app.bean.httpRequest.ResetPaymentPasswordRequest;
import cn.com.solrito.app.bean.httpRequest.SetPaymentPasswordRequest;
import cn.com.solrito.app.bean.httpRequest.VerifyCodeRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeMemberLevelResponse;
import cn.com.solrito.app.bean.httpResponse.CheckCellPhoneResponse;
import cn.com.solrito.app.bean.httpResponse.JbyWithdrawalResponse;
import cn.com.solrito.app.bean.httpResponse.LoginInfoResponse;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.app.bean.httpResponse.PwdLoginResponse;
import cn.com.solrito.app.bean.httpResponse.RegistResponse;
import cn.com.solrito.app.bean.httpResponse.ResetLoginPwdResponse;
import cn.com.solrito.app.bean.httpResponse.SendVeriCodeResponse;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.app.bean.httpResponse.UserSignInfoResponse;
import cn.com.solrito.app.bean.httpResponse.VeriCodeResponse;
import cn.com.solrito.app.bean.httpResponse.VerifyCodeResponse;
import cn.com.solrito.app.bean.httpResponse.VerifyValidationCodeResponse;
import cn.com.solrito.app.cache.BankCardCache;
import cn.com.solrito.app.cache.UserCache;
import cn.com.solrito.app.net.ApiErrorHandler;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.net.PushHelper;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.http.ApiClient;
import cn.com.solrito.common.util.Md5Utils;

import com.growingio.android.sdk.collection.GrowingIO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Only getInstance is synchronized; the user and memberInfo fields are read and replaced from
 * request callbacks without locking, so every caller shares one mutable copy of each.
 */
public class AccountManager {
    /**
     * Created lazily on the first getInstance call and never reset in this class.
     */
    private static AccountManager instance;
    /**
     * Lazily filled from UserCache by getUser, replaced by saveUser, updateUser and fetchUser, and
     * set to null by logout; resetPaymentPassword, register, fetchUserAuthInfo and
     * getTotalAssetsLevel read it directly, so they depend on an earlier getUser or sign-in having
     * filled it.
     */
    private User user;
    /**
     * Filled from the file cache entry MEMBER_INFO on first read, replaced by fetchMemberInfo,
     * patched by changeMemberLevel and cleared by logout.
     */
    private MemberInfo memberInfo;

    /**
     * Private so that instances come only from getInstance.
     */
    private AccountManager() {

    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * an instance.
     */
    public static synchronized AccountManager getInstance() {
        if (null == instance) instance = new AccountManager();
        return instance;
    }

    /**
     * set the cached user into accountManager
     */
    public User getUser() {
        // Loads from UserCache only while the field is null, so after one successful load later
        // calls return the same object and edits made to it stick.
        if (null == user) user = new UserCache().getUser();
        // When nothing is cached a fresh empty User is returned but not stored, so changes to it
        // are lost on the next call; callers that mutate the user first assign user = getUser() to
        // pin one instance, as loginWithToken and loginWithCode do.
        return user == null ? new User() : user;
    }

    public MemberInfo getMemberInfo() {
        if (null == memberInfo) {
            // The cast relies on MEMBER_INFO being written only with MemberInfo objects, as
            // fetchMemberInfo and changeMemberLevel do; a null result leaves the field null, so
            // the file is read again on the next call.
            memberInfo = (MemberInfo) SerializableFileCache.readObject("MEMBER_INFO");
        }
        return memberInfo;
    }

    /**
     * Signed in means only that the cached user carries a non-empty auth string; null and "" both
     * count as signed out, and fetchUser, fetchSignInfo and fetchSignInfoHistory send nothing in
     * that case.
     */
    public boolean isAuthenticated() {
        return !TextUtils.isEmpty(getInstance().getUser().auth);
    }

    /**
     * Base for sending a code: needAuth chooses whether the current auth string or null goes to
     * ApiClient.create, and the raw Retrofit callback receives the response without any
     * unwrapping.
     */
    public void requestVeriCode(String cellphone, String type, boolean needAuth, final Callback<VeriCodeResponse> callback) {
        FetchVeriCodeRequest request = new FetchVeriCodeRequest();
        request.cellphone = cellphone;
        request.type = type;
        String auth = needAuth ? getUser().auth : null;
        ApiClient.create(VeriCodeSendApi.class, auth).sendVeriCode(request).enqueue(callback);
    }

    /**
     * Sends to the cached user's phone with type "20", the same number verifyLoginCode checks
     * with, so the two are used as a pair.
     */
    public void sendLoginVeriCode(final BaseCallback<VeriCodeResponse> callback) {
        requestVeriCode(getUser().cellphone, "20", true, new Callback<VeriCodeResponse>() {
            @Override
            public void onResponse(Call<VeriCodeResponse> q, Response<VeriCodeResponse> r) {
                // Retrofit's isSuccessful is true for 2xx codes; the body then goes to onResult
                // without being inspected, even if it reports a failure, while any other code goes
                // to ApiErrorHandler, and the requests below follow the same split.
                if (r.isSuccessful()) {
                    callback.onResult(r.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, r);
                }
            }

            @Override
            public void onFailure(Call<VeriCodeResponse> q, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    public void verifyLoginCode(String code, final BaseCallback<VerifyCodeResponse> callback) {
        // Pins the user instance so the phone number is read from the same object that later code
        // sees.
        user = getUser();
        verifyCode(user.cellphone, code, 20, true, new Callback<VerifyCodeResponse>() {
            @Override
            public void onResponse(Call<VerifyCodeResponse> call, Response<VerifyCodeResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResult(response.body());
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(Call<VerifyCodeResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Sends the given number through ResetPayPasswordCodeApi with the current auth and hands the
     * body to the caller as a VeriCodeResponse.
     */
    public void checkCellPhone(String cellPhone, final BaseCallback<VeriCodeResponse> callback) {
        CheckCellPhoneRequest request = new CheckCellPhoneRequest();
        request.cellphone = cellPhone;
        ApiClient.create(ResetPayPasswordCodeApi.class, getUser().auth)
                .sendResetPayPasswordCode(request)
                .enqueue(new Callback<VeriCodeResponse>() {
                    @Override
                    public void onResponse(Call<VeriCodeResponse> call, Response<VeriCodeResponse> response) {
                        if (response.isSuccessful()) {
                            callback.onResult(response.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<VeriCodeResponse> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * A type-40 code is sent only when the phone check returns result true; when it is false the
     * caller gets onError with a fixed message and no code is sent. Type 40 is the number
     * verifyResetCodeAndLogin verifies with.
     */
    public void sendRegisterVeriCode(final String cellphone, final BaseCallback<SendVeriCodeResponse> callback) {
        checkCellPhoneRegistered(cellphone, new BaseCallback<CheckCellPhoneResponse>() {
            @Override
            public void onResult(CheckCellPhoneResponse response) {
                if (response.result) {
                    // 手机号已注册, 发送验证码
                    sendValidationCode(40, cellphone, new BaseCallback<SendVeriCodeResponse>() {
                        @Override
                        public void onResult(SendVeriCodeResponse response) {
                            callback.onResult(response);
                        }

                        @Override
                        public void onError(String error) {
                            callback.onError(error);
                        }
                    });
                } else {
                    //手机号未注册
                    callback.onError("手机号未注册");
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * The branch is reversed from sendRegisterVeriCode: a type-10 code is sent only when the check
     * returns result false, and a true result goes straight to onResult as the
     * CheckCellPhoneResponse, so this raw callback's onResult can receive either that or a
     * SendVeriCodeResponse. Type 10 is the number verifyRegisterCode verifies with.
     */
    public void sendResetVeriCode(final String cellPhone, final BaseCallback callback) {
        checkCellPhoneRegistered(cellPhone, new BaseCallback<CheckCellPhoneResponse>() {
            @Override
            public void onResult(CheckCellPhoneResponse response) {
                //手机号未注册时发送验证码，已注册则直接返回结果
                if (!response.result) {
                    sendValidationCode(10, cellPhone, callback);
                } else {
                    callback.onResult(response);
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Two requests in order: fetchValidationToken first gets a guid and a token, then the code
     * request carries that guid and a hash tied to this phone number; an error in the first step
     * reaches the caller's onError and the second request is never sent.
     */
    public void sendValidationCode(final int type, final String cellphone, final BaseCallback<SendVeriCodeResponse> callback) {
        fetchValidationToken(new BaseCallback<VerifyValidationCodeResponse>() {
            @Override
            public void onResult(VerifyValidationCodeResponse response) {
                PrepareValidationRequest request = new PrepareValidationRequest();
                request.cellphone = cellphone;
                request.guid = response.guid;
                // The server token is not sent as-is: token, a fixed string and the phone number
                // are joined in that order and hashed by Md5Utils.md5, so changing the order, the
                // fixed string or the phone used here changes the value the server receives.
                request.token = Md5Utils.md5(response.token + "VALIDATION_SALT_PLACEHOLDER" + cellphone);
                request.type = type;
                // Created without an auth string, so this step works with no signed-in user.
                ApiClient.create(SendSmsValidationService.class)
                        .sendSmsValidation(request)
                        .enqueue(new Callback<SendVeriCodeResponse>() {
                            @Override
                            public void onResponse(Call<SendVeriCodeResponse> call, Response<SendVeriCodeResponse> resp) {
                                if (resp.isSuccessful()) {
                                    callback.onResult(resp.body());
                                } else {
                                    ApiErrorHandler.handleHttpError(callback, resp);
                                }
                            }

                            @Override
                            public void onFailure(Call<SendVeriCodeResponse> call, Throwable t) {
                                ApiErrorHandler.handleNetworkError(callback, t);
                            }
                        });
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Gets the guid and token that sendValidationCode hashes; it is a request with no body, sent
     * without auth.
     */
    public void fetchValidationToken(final BaseCallback<VerifyValidationCodeResponse> callback) {
        ApiClient.create(PrepareValidationService.class)
                .prepareValidation()
                .enqueue(new Callback<VerifyValidationCodeResponse>() {
                    @Override
                    public void onResponse(Call<VerifyValidationCodeResponse> call, Response<VerifyValidationCodeResponse> resp) {
                        if (resp.isSuccessful()) {
                            callback.onResult(resp.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<VerifyValidationCodeResponse> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * The type must equal the one used when the code was sent (20 with 20, 10 with 10, 40 with 40
     * in the pairs here), and needAuth again selects the current auth or null.
     */
    public void verifyCode(String cellphone, String vericode, int type, boolean needAuth, final Callback<VerifyCodeResponse> callback) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.cellphone = cellphone;
        request.code = vericode;
        request.type = type;
        String auth = needAuth ? getUser().auth : null;
        ApiClient.create(VerifyCodeService.class, auth).verifyCode(request).enqueue(callback);
    }

    /**
     * Verifies with type 30 against the cached phone; a success body stores the returned token on
     * the pinned user, which resetPaymentPassword later sends, while success false becomes onError
     * with a fixed message instead of onResult.
     */
    public void loginWithCode(String code, final BaseCallback<VerifyCodeResponse> callback) {
        verifyCode(getUser().cellphone, code, 30, true, new Callback<VerifyCodeResponse>() {
            @Override
            public void onResponse(Call<VerifyCodeResponse> call, Response<VerifyCodeResponse> resp) {
                if (resp.isSuccessful()) {
                    VerifyCodeResponse response = resp.body();
                    if (response.success) {
                        user = getUser();
                        // The token is kept on the in-memory user only; nothing here calls
                        // saveUser, so it is not written to UserCache.
                        user.token = response.token;
                        callback.onResult(response);
                    } else {
                        callback.onError("验证码不正确");
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, resp);
                }
            }

            @Override
            public void onFailure(Call<VerifyCodeResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Reads the user field directly rather than through getUser, so it expects an earlier call
     * such as loginWithCode to have pinned the user and stored its token; the identity number,
     * real name and token come from that object, the new password from the argument.
     */
    public void resetPaymentPassword(String newPassword, final BaseCallback<Object> callback) {
        ResetPaymentPasswordRequest request = new ResetPaymentPasswordRequest();
        request.credentialNo = user.credentialNo; //身份证
        request.password = newPassword;
        request.token = user.token;
        request.userRealName = user.realName;//姓名
        ApiClient.create(ResetPaymentPasswordService.class, getUser().auth)
                .resetPaymentPassword(request)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> resp) {
                        if (resp.isSuccessful()) {
                            callback.onResult(resp.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * Type 10 without auth, for a phone that is not signed in. On success the returned token and
     * the phone go on the pinned user for register to use; on failure the message depends on
     * remainCount, so 2 gives a message containing the number 2, while 0 or less gives a different
     * fixed message.
     */
    public void verifyRegisterCode(final String cellphone, String code, final BaseCallback<VerifyCodeResponse> callback) {
        verifyCode(cellphone, code, 10, false, new Callback<VerifyCodeResponse>() {
            @Override
            public void onResponse(Call<VerifyCodeResponse> call, Response<VerifyCodeResponse> resp) {
                if (resp.isSuccessful()) {
                    VerifyCodeResponse response = resp.body();
                    if (response.success) {
                        user = getUser();
                        user.token = response.token;
                        user.cellphone = cellphone;
                        callback.onResult(response);
                    } else {
                        if (response.remainCount > 0) {
                            callback.onError("验证码错误，还有" + response.remainCount + "次机会");
                        } else {
                            callback.onError("请重新获取验证码");
                        }
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, resp);
                }
            }

            @Override
            public void onFailure(Call<VerifyCodeResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * The body's result flag is read by sendRegisterVeriCode and sendResetVeriCode; this method
     * passes any successful body through unchanged and sends no auth.
     */
    public void checkCellPhoneRegistered(String cellphone, final BaseCallback<CheckCellPhoneResponse> callback) {
        ApiClient.create(CellphoneCheckApi.class)
                .checkCellphone(cellphone)
                .enqueue(new Callback<CheckCellPhoneResponse>() {
                    @Override
                    public void onResponse(Call<CheckCellPhoneResponse> call, Response<CheckCellPhoneResponse> resp) {
                        if (resp.isSuccessful()) {
                            callback.onResult(resp.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckCellPhoneResponse> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * The token comes from the caller rather than from the user, and no auth is attached, so the
     * request can be sent while signed out.
     */
    public void resetLoginPassword(String token, String password, final BaseCallback<ResetLoginPwdResponse> callback) {
        ResetLoginPwdRequest request = new ResetLoginPwdRequest();
        request.password = password;
        request.token = token;
        ApiClient.create(ResetLoginPwdService.class)
                .resetLoginPassword(request)
                .enqueue(new Callback<ResetLoginPwdResponse>() {
                    @Override
                    public void onResponse(Call<ResetLoginPwdResponse> call, Response<ResetLoginPwdResponse> resp) {
                        if (resp.isSuccessful()) {
                            callback.onResult(resp.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResetLoginPwdResponse> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * Type 40 without auth; a success body's token goes straight to loginWithToken, so the
     * caller's onResult finally receives the refreshed User from fetchUser, while success false
     * yields onError with a fixed message.
     */
    public void verifyResetCodeAndLogin(String cellphone, String code, final BaseCallback callback) {
        verifyCode(cellphone, code, 40, false, new Callback<VerifyCodeResponse>() {
            @Override
            public void onResponse(Call<VerifyCodeResponse> call, Response<VerifyCodeResponse> resp) {
                if (resp.isSuccessful()) {
                    if (resp.body().success) {
                        loginWithToken(resp.body().token, callback);
                    } else {
                        callback.onError("验证失败");
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, resp);
                }
            }

            @Override
            public void onFailure(Call<VerifyCodeResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * Exchanges the token for an access_token, stores it as the user's auth and calls refreshUser,
     * which fetches, saves and announces the profile; the new auth reaches UserCache only when
     * that refresh succeeds.
     */
    private void loginWithToken(final String token, final BaseCallback callback) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.token = token;
        ApiClient.create(QuickSignInService.class).quickSignIn(loginRequest).enqueue(new Callback<LoginInfoResponse>() {
            @Override
            public void onResponse(Call<LoginInfoResponse> call, Response<LoginInfoResponse> resp) {
                if (resp.isSuccessful()) {
                    // Posted before the new auth is stored and before the profile is fetched, so
                    // listeners run while the user still holds its previous state.
                    EventBus.getDefault().post(new EventLoginState(EventLoginState.GESTURE_PASSWORD));
                    // Pinning first matters: with no cached user, getUser would return a fresh
                    // unsaved object on each call and the auth set on the next line would be
                    // dropped.
                    user = getUser();
                    getUser().auth = resp.body().access_token;
                    refreshUser(callback);
                } else {
                    ApiErrorHandler.handleHttpError(callback, resp);
                }
            }

            @Override
            public void onFailure(Call<LoginInfoResponse> call, Throwable t) {
                ApiErrorHandler.handleNetworkError(callback, t);
            }
        });
    }

    /**
     * A success flag of false is passed to onResult with the whole PwdLoginResponse rather than to
     * onError, so the caller's onResult sees either that response or, on success, the User
     * delivered by refreshUser and must tell the two apart.
     */
    public void loginWithPassword(final String loginName, String password, final BaseCallback callback) {
        final PwdLoginRequest request = new PwdLoginRequest();
        request.loginName = loginName;
        request.password = password;
        ApiClient.create(PwdLoginApi.class)
                .signInWithPassword(request)
                .enqueue(new Callback<PwdLoginResponse>() {
                    @Override
                    public void onResponse(Call<PwdLoginResponse> call, Response<PwdLoginResponse> resp) {
                        if (resp.isSuccessful()) {
                            PwdLoginResponse response = resp.body();
                            if (response.success) {
                                EventBus.getDefault().post(new EventLoginState(EventLoginState.GESTURE_PASSWORD));
                                User user = getUser();
                                user.auth = response.auth;
                                user.userIdentifier = response.userId;
                                user.cellphone = loginName;
                                // The login name is also stored under the preference key
                                // key_user_cellphone, which logout does not remove.
                                PreferenceUtils.putString(AppContextLike.getAppContextLike().getApplication(), "key_user_cellphone", loginName);
                                // saveUser writes the new auth to UserCache before refreshUser
                                // runs, so the sign-in is kept even if the profile request then
                                // fails.
                                saveUser(user);
                                refreshUser(callback);
                            } else {
                                callback.onResult(response);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<PwdLoginResponse> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * A cache hit needs a saved response, its userIdentifier equal to the one on the user field,
     * and a non-null callback. fetchUser calls this with null, which therefore always skips the
     * cache and reloads the saved copy from the network.
     */
    public void fetchUserAuthInfo(final BaseCallback<UserAuthInfoResponse> callback) {
        UserAuthInfoResponse response = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
        if (null != response && response.userIdentifier.equals(user.userIdentifier) && null != callback) {
            callback.onResult(response);
        } else {
            ApiClient.create(UserAuthInfoService.class, getUser().auth)
                    .getUserAuthInfo()
                    .enqueue(new Callback<UserAuthInfoResponse>() {
                        @Override
                        public void onResponse(Call<UserAuthInfoResponse> q, Response<UserAuthInfoResponse> r) {
                            if (r.isSuccessful()) {
                                UserAuthInfoResponse response = r.body();
                                // Saved under USER_AUTH_INFO before the callback runs, replacing
                                // any copy stored for an earlier user.
                                SerializableFileCache.saveObject(response, "USER_AUTH_INFO");
                                if (null != callback) callback.onResult(response);
                            } else {
                                ApiErrorHandler.handleHttpError(callback, r);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserAuthInfoResponse> q, Throwable t) {
                            ApiErrorHandler.handleNetworkError(callback, t);
                        }
                    });
        }
    }

    /**
     * Reads the token that verifyRegisterCode put on the user field, so that call must have
     * succeeded first; the contract id comes from the app context.
     */
    public void register(String inviteBy, String password, final BaseCallback callback) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.token = user.token;
        registerRequest.password = password;
        registerRequest.contractId = AppContextLike.getAppContextLike().getContractID();
        // A null or empty invite code is sent as "", and a non-empty one is upper-cased, so
        // "ab12x" is sent as "AB12X".
        if (!TextUtils.isEmpty(inviteBy)) {
            registerRequest.inviteBy = inviteBy.toUpperCase();
        } else {
            //设置空，不传null
            registerRequest.inviteBy = "";
        }
        ApiClient.create(SignUpService.class)
                .signUp(registerRequest)
                .enqueue(new Callback<RegistResponse>() {
                    @Override
                    public void onResponse(Call<RegistResponse> q, Response<RegistResponse> r) {
                        if (r.isSuccessful()) {
                            // 注册成功自动登录
                            RegistResponse response = r.body();
                            // The returned access_token becomes the auth and refreshUser then
                            // loads and saves the profile, which signs the user in without a
                            // separate login request.
                            getUser().auth = response.access_token;
                            refreshUser(callback);
                        } else {
                            ApiErrorHandler.handleHttpError(callback, r);
                        }
                    }

                    @Override
                    public void onFailure(Call<RegistResponse> q, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }


    /**
     * Replaces the field, rewrites the cache and then posts EventUserInfo, so listeners that call
     * getUser see the new object.
     */
    public void saveUser(User user) {
        this.user = user;
        persistUser();
        EventBus.getDefault().post(new EventUserInfo());
    }

    /**
     * The cache is cleared before the save; updateUser saves without this clear.
     */
    private void persistUser() {
        UserCache userCache = new UserCache();
        userCache.clearUser();
        userCache.saveUser(user);
    }

    /**
     * Like saveUser but without clearing the cache first and without posting EventUserInfo;
     * setPaymentPassword uses it for a single flag change.
     */
    public void updateUser(User user) {
        this.user = user;
        new UserCache().saveUser(user);
    }

    /**
     * 退出登录，清除本地用户数据
     */
    public void logout() {
        // Clears the lock pattern, cached user, bank cards, business data, push binding, both
        // file-cached objects, the analytics user id and a set of preference keys; the user and
        // memberInfo fields are nulled so the next getUser and getMemberInfo reload from the
        // cleared caches.
        AppContextLike.getAppContextLike().getLockPatternUtils().clearPattern();
        new UserCache().clearUser();
        user = null;
        new BankCardCache().clearBankCards();
        ConfigManager.getInstance().getDataCache().clearBusinesses();
        PushHelper.bindDevice(null);
        SerializableFileCache.removeObject("USER_AUTH_INFO");
        SerializableFileCache.removeObject("MEMBER_INFO");
        memberInfo = null;
        GrowingIO.getInstance().setCS1("userId", null);
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "IS_SHOW__PACKET");
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "CUSTOM_BG_NUMBER");
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "IS_SELF_BACKGROUND");
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "BACKGROUND_URI_PATH");
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "IS_FIRST_EDIT_NAME");
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "IS_HAVE_MESSAGE");
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "IS_FINGER_TAG");
        PreferenceUtils.remove(AppContextLike.getAppContextLike().getApplication(), "KEY_COUPONS_DATE");
        // Posted last, so listeners see the state already cleared.
        EventBus.getDefault().post(new EventLoginState(EventLoginState.LogOUT));
    }

    /**
     * Same as fetchUser with sendNotify true, so a LOGIN event follows every successful refresh;
     * sign-in, sign info and withdrawal all go through here, the last two with a null callback.
     */
    public void refreshUser(BaseCallback callback) {
        fetchUser(callback, true);
    }

    /**
     * When isAuthenticated is false nothing is sent and the callback is never called, so a caller
     * waiting on it gets neither a result nor an error.
     */
    public void fetchUser(final BaseCallback<User> callback, final boolean sendNotify) {
        if (isAuthenticated()) {
            ApiClient.create(UserApi.class, getUser().auth)
                    .getUser()
                    .enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> resp) {
                            if (resp.isSuccessful()) {
                                User newUser = resp.body();
                                // The response replaces the whole User, so the auth string held
                                // now is copied onto the new object; otherwise the saved user
                                // would keep whatever auth the response carried and could lose the
                                // sign-in.
                                String auth = getUser().auth;
                                user = newUser;
                                getUser().auth = auth;

                                // Saves and posts EventUserInfo before the optional LOGIN event,
                                // then binds the push device to the new user id.
                                saveUser(user);
                                if (sendNotify)
                                    EventBus.getDefault().post(new EventLoginState(EventLoginState.LOGIN));
                                PushHelper.bindDevice(user.userIdentifier);
                                // With a null callback fetchUserAuthInfo skips its cache, so every
                                // profile refresh also reloads the stored auth info.
                                fetchUserAuthInfo(null);
                                boolean switchVipMember = ConfigManager.getInstance().getCommonConfig().switchVipMember;
                                // For a verified user with the vip-member switch on, the caller's
                                // result waits for fetchMemberInfo, and a member-info error
                                // becomes the caller's error even though the user was already
                                // saved; otherwise the result is delivered at once.
                                if (user.verified && switchVipMember) {
                                    AccountManager.getInstance().fetchMemberInfo(new BaseCallback<MemberInfo>() {
                                        @Override
                                        public void onResult(MemberInfo memberInfo) {
                                            if (null != callback) callback.onResult(user);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            if (null != callback) callback.onError(error);
                                        }
                                    });
                                } else {
                                    if (null != callback) callback.onResult(user);
                                }
                                // These run right after the result is delivered or the member
                                // request is queued, whatever that request's outcome.
                                GrowingIO growingIO = GrowingIO.getInstance();
                                growingIO.setCS1("user_id", user.userIdentifier);
                                growingIO.setCS2("totalAssetsLevel", getTotalAssetsLevel());
                                DepositManager.getInstance().refreshBankCards(null);
                            } else {
                                ApiErrorHandler.handleHttpError(callback, resp);
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                            ApiErrorHandler.handleNetworkError(callback, t);
                        }
                    });
        }
    }

    /**
     * Adds the ten amount fields of the user field, divides by 100 with integer division and maps
     * the result to a string from "0" to "9" for the analytics property; fetchUser sets the field
     * just before calling it.
     */
    private String getTotalAssetsLevel() {
        long totalAssets = (user.yinInvestingPrincipal + user.yinInvestingInterest
                + user.shangInvestingPrincipal + user.shangInvestingInterest
                + user.bankInvestingInterest + user.bankInvestingPrincipal
                + user.puInvestingInterest + user.puInvestingPrincipal
                + user.jBYTotalAmount + user.balance) / 100;

        // Each bound is exclusive: a sum of 123456 gives 1234, which fails < 1000 and passes <
        // 5000, so "3"; exactly 100000 after division gives "7", and any value below 100,
        // negatives included, gives "0".
        if (totalAssets < 100) return "0";
        else if (totalAssets < 500) return "1";
        else if (totalAssets < 1000) return "2";
        else if (totalAssets < 5000) return "3";
        else if (totalAssets < 10000) return "4";
        else if (totalAssets < 50000) return "5";
        else if (totalAssets < 100000) return "6";
        else if (totalAssets < 500000) return "7";
        else if (totalAssets < 1000000) return "8";
        else return "9";
    }

    /**
     * Runs only when signed in; a successful body triggers refreshUser(null) before the callback,
     * so a profile reload and LOGIN event follow, but the callback does not wait for them.
     */
    public void fetchSignInfo(final BaseCallback<UserSignInfoResponse> callback) {
        if (isAuthenticated()) {
            ApiClient.create(UserSignInfoService.class, getUser().auth)
                    .getUserSignInfo()
                    .enqueue(new Callback<UserSignInfoResponse>() {
                        @Override
                        public void onResponse(Call<UserSignInfoResponse> call, Response<UserSignInfoResponse> resp) {
                            if (resp.isSuccessful()) {
                                UserSignInfoResponse response = resp.body();
                                refreshUser(null);
                                callback.onResult(response);
                            } else {
                                ApiErrorHandler.handleHttpError(callback, resp);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserSignInfoResponse> call, Throwable t) {
                            ApiErrorHandler.handleNetworkError(callback, t);
                        }
                    });
        }
    }

    /**
     * Same shape as fetchSignInfo, but through UserSignInfoApi and without refreshing the user.
     */
    public void fetchSignInfoHistory(final BaseCallback<UserSignInfoResponse> callback) {
        if (isAuthenticated()) {
            ApiClient.create(UserSignInfoApi.class, getUser().auth)
                    .getUserSignInfo()
                    .enqueue(new Callback<UserSignInfoResponse>() {
                        @Override
                        public void onResponse(Call<UserSignInfoResponse> call, Response<UserSignInfoResponse> resp) {
                            if (resp.isSuccessful()) {
                                UserSignInfoResponse response = resp.body();
                                callback.onResult(response);
                            } else {
                                ApiErrorHandler.handleHttpError(callback, resp);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserSignInfoResponse> call, Throwable t) {
                            ApiErrorHandler.handleNetworkError(callback, t);
                        }
                    });
        }
    }

    /**
     * Captures the user at call time; on success its hasSetPaymentPassword flag is set and written
     * with updateUser, so no EventUserInfo is posted.
     */
    public void setPaymentPassword(String password, final BaseCallback callback) {
        SetPaymentPasswordRequest request = new SetPaymentPasswordRequest();
        request.password = password;
        final User user = getUser();
        ApiClient.create(SetPaymentPasswordApi.class, getUser().auth)
                .setPaymentPassword(request)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> resp) {
                        if (resp.isSuccessful()) {
                            user.hasSetPaymentPassword = true;
                            updateUser(user);
                            callback.onResult(resp.body());
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * The callback gets the result first; refreshUser(null) then reloads the profile and posts
     * LOGIN when that succeeds.
     */
    public void withdraw(long amount, String paymentPassword, final BaseCallback<JbyWithdrawalResponse> callback) {
        JbyWithdrawalRequest request = new JbyWithdrawalRequest();
        request.amount = amount;
        request.paymentPassword = paymentPassword;
        ApiClient.create(JbyWithdrawalApi.class, getUser().auth)
                .withdrawJby(request)
                .enqueue(new Callback<JbyWithdrawalResponse>() {
                    @Override
                    public void onResponse(Call<JbyWithdrawalResponse> call, Response<JbyWithdrawalResponse> resp) {
                        if (resp.isSuccessful()) {
                            callback.onResult(resp.body());
                            //提取成功后刷新用户信息
                            refreshUser(null);
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<JbyWithdrawalResponse> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * Both the auth and the id come from getUser, so a signed-in user is needed. An HTTP success
     * is not enough: only resultCode 1 stores the body, calls back and then writes MEMBER_INFO,
     * and any other code sends resultDesc to onError; a null callback is allowed on those two
     * paths.
     */
    public void fetchMemberInfo(final BaseCallback<MemberInfo> callback) {
        ApiClient.create(MemberInfoApi.class, getUser().auth)
                .getMemberInfo(getUser().userIdentifier)
                .enqueue(new Callback<MemberInfo>() {
                    @Override
                    public void onResponse(Call<MemberInfo> call, Response<MemberInfo> resp) {
                        if (resp.isSuccessful()) {
                            MemberInfo responseTemp = resp.body();
                            if (responseTemp.resultCode == 1) {
                                memberInfo = resp.body();
                                if (null != callback) callback.onResult(memberInfo);
                                SerializableFileCache.saveObject(memberInfo, "MEMBER_INFO");
                            } else {
                                if (null != callback) callback.onError(responseTemp.resultDesc);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<MemberInfo> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }

    /**
     * On resultCode 1 the response fields are copied onto memberInfo, which is written to
     * MEMBER_INFO, then the callback runs and CHANGE_HEADER is posted; other codes send resultDesc
     * to onError. Unlike fetchMemberInfo, the callback must not be null here.
     */
    public void changeMemberLevel(ChangeMemberRequest request, final BaseCallback<ChangeMemberLevelResponse> callback) {
        ApiClient.create(ChangeMemberService.class, getUser().auth)
                .changeMember(request)
                .enqueue(new Callback<ChangeMemberLevelResponse>() {
                    @Override
                    public void onResponse(Call<ChangeMemberLevelResponse> call, Response<ChangeMemberLevelResponse> resp) {
                        if (resp.isSuccessful()) {
                            ChangeMemberLevelResponse response = resp.body();
                            if (response.resultCode == 1) {
                                // Checks only the field, not the file cache behind getMemberInfo,
                                // so if member info was never loaded, a new object holding just
                                // the fields copied below is built and saved over the stored one.
                                if (memberInfo == null)
                                    memberInfo = new MemberInfo();
                                memberInfo.cellphone = response.cellphone;
                                memberInfo.closed = response.closed;
                                memberInfo.credentialNo = response.credentialNo;
                                memberInfo.pId = response.pId;
                                memberInfo.inviteBy = response.inviteBy;
                                memberInfo.level = response.level;
                                memberInfo.nickName = response.nickName;
                                memberInfo.realName = response.realName;
                                memberInfo.resultDesc = response.resultDesc;
                                memberInfo.userIdentifier = response.userIdentifier;
                                memberInfo.resultCode = response.resultCode;
                                SerializableFileCache.saveObject(memberInfo, "MEMBER_INFO");
                                callback.onResult(response);
                                EventBus.getDefault().post(new EventLoginState(EventLoginState.CHANGE_HEADER));
                            } else {
                                callback.onError(response.resultDesc);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, resp);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChangeMemberLevelResponse> call, Throwable t) {
                        ApiErrorHandler.handleNetworkError(callback, t);
                    }
                });
    }
}
