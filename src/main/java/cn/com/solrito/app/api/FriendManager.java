/*
 * Wraps the server's friend, message and transaction-record endpoints behind one shared instance.
 * Each public request method builds a request object where one is needed, creates a typed client
 * with the signed-in user's auth value, and enqueues the call asynchronously. Responses follow one
 * routing pattern: an HTTP success with resultCode 1 goes to the callback's onResult, any other
 * result code goes to onError with resultDesc, and HTTP errors and network failures go to
 * ApiErrorHandler. The one exception is getRecommendFriends, which also accepts -1. The only state
 * held is a friends list, which fetchFriends stores in a file cache and getFriendsList lazily
 * reads back into memory.
 */
package cn.com.solrito.app.api;

import cn.com.solrito.app.bean.httpRequest.AddFriendByInviteCodeRequest;
import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpRequest.GetTransactionRecordByMonthRequest;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;
import cn.com.solrito.app.bean.httpResponse.FriendBatchProcessingResponse;
import cn.com.solrito.app.bean.httpResponse.FriendsListResponse;
import cn.com.solrito.app.bean.httpResponse.GetFriendsResponse;
import cn.com.solrito.app.bean.httpResponse.GetRecommendFriendsRespons;
import cn.com.solrito.app.bean.httpResponse.GetTransactionRecordByMonthResponse;
import cn.com.solrito.app.bean.httpResponse.GetUnProcessedMessagesResponse;
import cn.com.solrito.app.bean.httpResponse.MessageBatchProcessingResponse;
import cn.com.solrito.app.bean.httpResponse.TransactionRecordBySignResponse;
import cn.com.solrito.app.api2.FriendBatchProcessingApi;
import cn.com.solrito.app.api2.RecommendFriendsApi;
import cn.com.solrito.app.api2.UnProcessedMessagesApi;
import cn.com.solrito.app.api2.MessageBatchProcessingApi;
import cn.com.solrito.app.api2.ReceiveRewardService;
import cn.com.solrito.app.api2.RefuseFriendApplyService;
import cn.com.solrito.app.api2.RefuseGiftRewardService;
import cn.com.solrito.app.api2.TransactionRecordByMonthService;
import cn.com.solrito.app.api2.TransactionRecordBySignService;
import cn.com.solrito.app.api2.DemandRewardApi;
import cn.com.solrito.app.api2.DeleteFriendApi;
import cn.com.solrito.app.api2.FriendsApi;
import cn.com.solrito.app.api2.FriendInviteCodeApi;
import cn.com.solrito.app.api2.AddFriendByUserIdentifierApi;
import cn.com.solrito.app.api2.AgreeFriendApplyService;
import cn.com.solrito.app.api2.AgreeGiftRewardService;

import cn.com.solrito.app.net.ApiErrorHandler;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.http.ApiClient;

import retrofit2.Response;

import java.util.ArrayList;

/**
 * Meant to be reached through getInstance, but it declares no constructor, so the implicit public
 * one lets any code call new FriendManager() and get a separate object with its own friendsList
 * field.
 */
public class FriendManager {
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static FriendManager instance;
    /**
     * In-memory copy of the file-cached list. Null means it has not been loaded yet or was
     * invalidated by fetchFriends, and either way the next getFriendsList reads the file.
     */
    private ArrayList<FriendsListResponse> friendsList;

    /**
     * Synchronized so that two threads making the first call together cannot both see null and
     * build two instances. Later calls take the lock too and return the same object.
     */
    public static synchronized FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }

    // Lazily loads the locally cached friends list
    public ArrayList<FriendsListResponse> getFriendsList() {
        // The file is read only while the field is null. If the read yields null, the next call
        // reads the file again. Once a list is loaded, it stays in memory until a successful
        // fetchFriends writes a newer list to the file.
        if (friendsList == null) {
            // The cast checks only the raw ArrayList type, and element types are not checked until
            // elements are used. fetchFriends writes response.body().friends under this same key,
            // so that field and this cast must agree on the list type.
            friendsList = (ArrayList<FriendsListResponse>) SerializableFileCache.readObject("FRIENDS_LIST");
        }
        return friendsList;
    }

    /**
     * Fetches the friend list through FriendsApi and, on success, replaces the file cache. The
     * callback is used without a null check on every branch, so callers must pass one.
     */
    public void fetchFriends(final BaseCallback<GetFriendsResponse> callback) {
        // The auth value is read when this method runs, so the request carries whichever user
        // AccountManager reports at that moment, and getUser() must not return null here.
        ApiClient.create(FriendsApi.class, AccountManager.getInstance().getUser().auth)
                .getFriends()
                .enqueue(new retrofit2.Callback<GetFriendsResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<GetFriendsResponse> call, Response<GetFriendsResponse> response) {
                        // When response.isSuccessful() is false, response.body() is never read here. The
                        // response goes to ApiErrorHandler instead, so the resultCode checks below
                        // apply only on this branch.
                        if (response.isSuccessful()) {
                            // Only resultCode 1 counts as success. Any other value, for example 0
                            // or -1, is reported through onError with the server's resultDesc
                            // text.
                            if (response.body().resultCode == 1) {
                                // The callback runs before the cache is written and before
                                // friendsList is cleared. A getFriendsList call made from inside
                                // onResult therefore still returns the previously loaded list, or
                                // the old file contents if nothing was loaded yet.
                                callback.onResult(response.body());
                                // Stores only the friends field of the body, under the same
                                // FRIENDS_LIST key that getFriendsList reads.
                                SerializableFileCache.saveObject(response.body().friends, "FRIENDS_LIST");
                                // Clearing the field instead of assigning the new list forces the
                                // next getFriendsList to read the file again. As a result the
                                // field only ever holds what readObject returned.
                                friendsList = null;
                            } else {
                                callback.onError(response.body().resultDesc);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<GetFriendsResponse> call, Throwable throwable) {
                        // Retrofit calls onFailure when no usable HTTP response was produced, such
                        // as a connection error, a body conversion error or a cancelled call.
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Sends the user identifier in a ChangeFriendRequest through DemandRewardApi.demandReward and
     * reports a ChangeFriendResponse. As in fetchFriends and rejectFriend, the callback is used
     * without a null check.
     */
    public void agreeFriend(String userIdentifier, final BaseCallback<ChangeFriendResponse> callback) {
        ChangeFriendRequest request = new ChangeFriendRequest();
        // The identifier is copied as given, and null or empty values are not checked here.
        request.userIdentifier = userIdentifier;
        ApiClient.create(DemandRewardApi.class,
                AccountManager.getInstance().getUser().auth)
                .demandReward(request)
                .enqueue(new retrofit2.Callback<ChangeFriendResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ChangeFriendResponse> call,
                            Response<ChangeFriendResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().resultCode == 1) {
                                callback.onResult(response.body());
                            } else {
                                callback.onError(response.body().resultDesc);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ChangeFriendResponse> call, Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Same flow as agreeFriend, but the request goes to ReceiveRewardService.receiveReward.
     */
    public void rejectFriend(String userIdentifier, final BaseCallback<ChangeFriendResponse> callback) {
        ChangeFriendRequest request = new ChangeFriendRequest();
        request.userIdentifier = userIdentifier;
        // A new client is requested from ApiClient on each call with the current auth value, and
        // this class keeps no client between calls.
        ApiClient.create(ReceiveRewardService.class,
                AccountManager.getInstance().getUser().auth)
                .receiveReward(request)
                .enqueue(new retrofit2.Callback<ChangeFriendResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ChangeFriendResponse> call,
                            Response<ChangeFriendResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().resultCode == 1) {
                                callback.onResult(response.body());
                            } else {
                                callback.onError(response.body().resultDesc);
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ChangeFriendResponse> call, Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * From here on, a null callback is tolerated only on the branch where response.isSuccessful() is true.
     * The HTTP-error and network-failure branches pass the callback to ApiErrorHandler as it is.
     */
    public void deleteFriend(String userIdentifier, final BaseCallback<ChangeFriendResponse> callback) {
        // Uses DeleteFriendApi.deleteFriend. The friends cache is not touched here, so
        // getFriendsList keeps returning the removed entry until a later successful fetchFriends
        // clears it.
        ChangeFriendRequest request = new ChangeFriendRequest();
        request.userIdentifier = userIdentifier;
        ApiClient.create(DeleteFriendApi.class,
                AccountManager.getInstance().getUser().auth)
                .deleteFriend(request)
                .enqueue(new retrofit2.Callback<ChangeFriendResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<ChangeFriendResponse> call, Response<ChangeFriendResponse> response) {
                        // isSuccessful is true for HTTP status codes 200 through 299. A 200 whose
                        // body carries resultCode 0 is still routed to onError, not onResult.
                        if (response.isSuccessful()) {
                            // The null check wraps both result branches, so with a null callback
                            // the parsed body is dropped whatever its resultCode.
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ChangeFriendResponse> call, Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Sends the code in AddFriendByInviteCodeRequest.inviteFor to FriendInviteCodeApi. The reply
     * type matches addFriendByUserIdentifier's, so one callback type serves both methods.
     */
    public void addFriendByInviteCode(String inviteFor,
            final BaseCallback<AddFriendByUserIdentifierResponse> callback) {
        AddFriendByInviteCodeRequest request = new AddFriendByInviteCodeRequest();
        request.inviteFor = inviteFor;
        ApiClient.create(FriendInviteCodeApi.class,
                AccountManager.getInstance().getUser().auth).addFriendByInviteCode(request)
                .enqueue(new retrofit2.Callback<AddFriendByUserIdentifierResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<AddFriendByUserIdentifierResponse> call,
                            Response<AddFriendByUserIdentifierResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<AddFriendByUserIdentifierResponse> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Adds a friend directly by identifier through AddFriendByUserIdentifierApi, reusing
     * ChangeFriendRequest as the body.
     */
    public void addFriendByUserIdentifier(String userIdentifier,
            final BaseCallback<AddFriendByUserIdentifierResponse> callback) {
        ChangeFriendRequest request = new ChangeFriendRequest();
        request.userIdentifier = userIdentifier;
        ApiClient.create(AddFriendByUserIdentifierApi.class,
                AccountManager.getInstance().getUser().auth)
                .addFriendByUserIdentifier(request)
                .enqueue(new retrofit2.Callback<AddFriendByUserIdentifierResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<AddFriendByUserIdentifierResponse> call,
                            Response<AddFriendByUserIdentifierResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<AddFriendByUserIdentifierResponse> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Sends the identifier through AgreeFriendApplyService.agreeFriendApply. It expects an
     * AddFriendByUserIdentifierResponse, while unblockFriend expects a ChangeFriendResponse, so
     * the two methods need callbacks of different types.
     */
    public void blockFriend(String userIdentifier,
            final BaseCallback<AddFriendByUserIdentifierResponse> callback) {
        ChangeFriendRequest request = new ChangeFriendRequest();
        request.userIdentifier = userIdentifier;
        ApiClient.create(AgreeFriendApplyService.class,
                AccountManager.getInstance().getUser().auth)
                .agreeFriendApply(request)
                .enqueue(new retrofit2.Callback<AddFriendByUserIdentifierResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<AddFriendByUserIdentifierResponse> call,
                            Response<AddFriendByUserIdentifierResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<AddFriendByUserIdentifierResponse> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Sends the identifier in a ChangeFriendRequest through
     * RefuseFriendApplyService.refuseFriendApply.
     */
    public void unblockFriend(String userIdentifier, final BaseCallback<ChangeFriendResponse> callback) {
        ChangeFriendRequest request = new ChangeFriendRequest();
        request.userIdentifier = userIdentifier;
        ApiClient.create(RefuseFriendApplyService.class,
                AccountManager.getInstance().getUser().auth)
                .refuseFriendApply(request)
                .enqueue(new retrofit2.Callback<ChangeFriendResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ChangeFriendResponse> call,
                            Response<ChangeFriendResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ChangeFriendResponse> call, Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Sends the identifier through AgreeGiftRewardService.agreeGiftReward. Like the block and
     * unblock calls, it leaves the cached friends list unchanged.
     */
    public void muteFriend(String userIdentifier, final BaseCallback<ChangeFriendResponse> callback) {
        ChangeFriendRequest request = new ChangeFriendRequest();
        request.userIdentifier = userIdentifier;
        ApiClient.create(AgreeGiftRewardService.class,
                AccountManager.getInstance().getUser().auth)
                .agreeGiftReward(request).enqueue(new retrofit2.Callback<ChangeFriendResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ChangeFriendResponse> call,
                    Response<ChangeFriendResponse> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        if (response.body().resultCode == 1) {
                            callback.onResult(response.body());
                        } else {
                            callback.onError(response.body().resultDesc);
                        }
                    }
                } else {
                    ApiErrorHandler.handleHttpError(callback, response);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ChangeFriendResponse> call, Throwable throwable) {
                ApiErrorHandler.handleNetworkError(callback, throwable);
            }
        });
    }

    /**
     * Takes the same input and reply types as muteFriend but calls
     * RefuseGiftRewardService.refuseGiftReward.
     */
    public void unmuteFriend(String userIdentifier,
            final BaseCallback<ChangeFriendResponse> callback) {
        ChangeFriendRequest request = new ChangeFriendRequest();
        request.userIdentifier = userIdentifier;
        ApiClient.create(RefuseGiftRewardService.class,
                AccountManager.getInstance().getUser().auth)
                .refuseGiftReward(request).enqueue(new retrofit2.Callback<ChangeFriendResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<ChangeFriendResponse> call,
                            Response<ChangeFriendResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ChangeFriendResponse> call, Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Takes no input, so this method supplies nothing to processFriendBatch beyond the auth value
     * given to ApiClient.create.
     */
    public void batchProcessFriends(final BaseCallback<FriendBatchProcessingResponse> callback) {
        ApiClient.create(FriendBatchProcessingApi.class,
                AccountManager.getInstance().getUser().auth)
                .processFriendBatch()
                .enqueue(new retrofit2.Callback<FriendBatchProcessingResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<FriendBatchProcessingResponse> call,
                            Response<FriendBatchProcessingResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    // onResult receives the whole response body, so callers read
                                    // any batch outcome from its fields.
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<FriendBatchProcessingResponse> call, Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Two result codes reach onResult here, so receivers must read resultCode themselves to tell
     * the cases apart. A body with resultCode -1 goes to onResult alongside 1, while resultCode 0
     * goes to onError with resultDesc.
     */
    public void getRecommendFriends(final BaseCallback<GetRecommendFriendsRespons> callback) {
        ApiClient.create(RecommendFriendsApi.class,
                AccountManager.getInstance().getUser().auth).getRecommendFriends()
                .enqueue(new retrofit2.Callback<GetRecommendFriendsRespons>() {
                    @Override
                    public void onResponse(retrofit2.Call<GetRecommendFriendsRespons> call,
                            Response<GetRecommendFriendsRespons> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                // a result code of -1 is passed on as a result as well
                                if (response.body().resultCode == 1
                                        || response.body().resultCode == -1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<GetRecommendFriendsRespons> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Takes no input, like batchProcessFriends, and changes no local state.
     */
    public void batchProcessMessages(final BaseCallback<MessageBatchProcessingResponse> callback) {
        ApiClient.create(MessageBatchProcessingApi.class,
                AccountManager.getInstance().getUser().auth)
                .processMessageBatch()
                .enqueue(new retrofit2.Callback<MessageBatchProcessingResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<MessageBatchProcessingResponse> call,
                            Response<MessageBatchProcessingResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<MessageBatchProcessingResponse> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * Nothing is cached, so each call makes its own network request and delivers a fresh body.
     */
    public void getUnprocessedMessages(
            final BaseCallback<GetUnProcessedMessagesResponse> callback) {
        ApiClient.create(UnProcessedMessagesApi.class,
                AccountManager.getInstance().getUser().auth)
                .getUnProcessedMessages()
                .enqueue(new retrofit2.Callback<GetUnProcessedMessagesResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<GetUnProcessedMessagesResponse> call,
                            Response<GetUnProcessedMessagesResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<GetUnProcessedMessagesResponse> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    /**
     * No request object is built, so the only data this method supplies is the auth value.
     */
    public void getTransactionRecordBySign(final BaseCallback<TransactionRecordBySignResponse> callback) {
        ApiClient.create(TransactionRecordBySignService.class,
                AccountManager.getInstance().getUser().auth)
                .getTransactionRecordBySign()
                .enqueue(new retrofit2.Callback<TransactionRecordBySignResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<TransactionRecordBySignResponse> call,
                            Response<TransactionRecordBySignResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<TransactionRecordBySignResponse> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }

    public void getTransactionRecordByMonth(int year, int month,
            final BaseCallback<GetTransactionRecordByMonthResponse> callback) {
        GetTransactionRecordByMonthRequest request = new GetTransactionRecordByMonthRequest();
        // Year and month are copied as given with no range check here. A month of 0 or 13 is sent
        // exactly as passed, and both fields are set before the call is created.
        request.month = month;
        request.year = year;
        ApiClient.create(TransactionRecordByMonthService.class,
                AccountManager.getInstance().getUser().auth)
                .getTransactionRecordByMonth(request)
                .enqueue(new retrofit2.Callback<GetTransactionRecordByMonthResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<GetTransactionRecordByMonthResponse> call,
                            Response<GetTransactionRecordByMonthResponse> response) {
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                if (response.body().resultCode == 1) {
                                    callback.onResult(response.body());
                                } else {
                                    callback.onError(response.body().resultDesc);
                                }
                            }
                        } else {
                            // For a status outside 200 through 299, this method reads no body
                            // field. ApiErrorHandler alone decides what the callback receives.
                            ApiErrorHandler.handleHttpError(callback, response);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<GetTransactionRecordByMonthResponse> call,
                            Throwable throwable) {
                        ApiErrorHandler.handleNetworkError(callback, throwable);
                    }
                });
    }
}
