/*
 * Keeps the signed-in user's detail in the app's private preferences as Gson JSON and sends
 * user-related REST calls: the full user list, the current user's detail and a text search. Each
 * call gets a client from getRestApiClient using LoginManager's service URL and SSL settings, then
 * enqueues a request to the server main path. The response goes to a TaskCompletedEventListener
 * through onTaskSuccess or onTaskError, followed by onTaskFinished. setProfileImage reads the
 * stored detail to build a round initials drawable for when the photo at the server path cannot be
 * loaded. The static context is set by getInstance, so getInstance must run before any other
 * member, including the static ones.
 */
package com.solrabex.synergy.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.solrabex.synergy.components.TextDrawable;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.UserSearchResult;
import com.solrabex.synergy.restApi.models.users.GetUserDetailResult;
import com.solrabex.synergy.restApi.models.users.UserInfo;
import com.solrabex.synergy.restApi.parameters.delegation.UserSearchParameters;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public class UserManager extends BaseManager {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static UserManager mOurInstance = new UserManager();
    /**
     * Replaced by each getInstance call, so every method uses the context most recently passed in;
     * setProfileImage casts it to Activity, so it must be one there.
     */
    private static Context mContext;

    private UserManager() {
    }

    public static UserManager getInstance(Context _context) {
        mContext = _context;
        return mOurInstance;
    }

    /**
     * It refers to the process of loading user identity information from LOCAL STORE.
     *
     * @return Stored GetUserDetailResult, or an empty one if nothing is stored
     */
    public static GetUserDetailResult getUserDetail() {
        // Reads the same preferences file and key that setUserDetail writes, so the two round-trip
        // the object through Gson.
        SharedPreferences sharedPref = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE);
        GetUserDetailResult userDetail = new GetUserDetailResult();
        String userDetailString = sharedPref.getString("synergy_user_info", "");
        // A missing key yields the empty default string, so the fresh result created above is
        // returned instead of null.
        if (!userDetailString.isEmpty())
            userDetail = new Gson().fromJson(userDetailString, GetUserDetailResult.class);
        return userDetail;
    }

    /**
     * It refers to the process of save user identity information to LOCAL STORE.
     *
     * @param userDetail USER IDENTITY INFO
     */
    public static void setUserDetail(GetUserDetailResult userDetail) {
        SharedPreferences sharedPref = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("synergy_user_info", new Gson().toJson(userDetail));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUserDetail call right after sees the new value.
        editor.apply();
    }

    /**
     * It is the process of requesting the User list from the server.
     * @param callback CALLBACK
     */
    public void getAllUsers(final TaskCompletedEventListener<List<UserInfo>> callback) {
        // enqueue runs the request asynchronously, and the answer arrives later in the listener
        // below.
        LoginManager singleton = LoginManager.getInstance(mContext);
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).getAllUsers(
                LoginManager.getInstance(mContext).getServerMainPath()
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<List<UserInfo>>>(mContext, callback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<UserInfo>>> response) {
                GenericResultModel<List<UserInfo>> responseModel = response.body();
                // With a null body neither onTaskSuccess nor onTaskError is called; only
                // onTaskFinished runs, so callers cannot count on one of the two for every
                // response.
                if (responseModel != null) {
                    List<UserInfo> messages = responseModel.result;
                    if (responseModel.success) {
                        callback.onTaskSuccess(messages);
                    } else {
                        callback.onTaskError(responseModel, true);
                    }
                }
                // Reached after success, error or an empty body alike, so callers can end their
                // loading state here.
                callback.onTaskFinished();
            }
        });
    }
    /**
     * Fetches the current user's detail from the server; unlike the static getUserDetail it
     * neither reads nor writes local storage, so the result is kept only if the caller passes it
     * to setUserDetail.
     */
    public void getUserDetail(final TaskCompletedEventListener<GetUserDetailResult> callback) {
        LoginManager singleton = LoginManager.getInstance(mContext);
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).getUserDetail(
                LoginManager.getInstance(mContext).getServerMainPath()
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<GetUserDetailResult>>(mContext, callback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetUserDetailResult>> response) {
                GenericResultModel<GetUserDetailResult> responseModel = response.body();
                if (responseModel != null) {
                    GetUserDetailResult user = responseModel.result;
                    if (responseModel.success) {
                        callback.onTaskSuccess(user);
                    } else {
                        callback.onTaskError(responseModel, true);
                    }
                }
                callback.onTaskFinished();
            }
        });
    }

    /**
     * It is the process of requesting the Search User list from the server.
     *
     * @param searchText Search text
     * @param callback   CALLBACK
     */
    public void getSearchUsers(String searchText, final TaskCompletedEventListener<List<UserSearchResult>> callback) {
        LoginManager singleton = LoginManager.getInstance(mContext);
        // The search text is sent inside this body model, next to the server main path.
        UserSearchParameters requestModel = new UserSearchParameters();
        requestModel.searchText = searchText;
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).searchUser(
                LoginManager.getInstance(mContext).getServerMainPath(), requestModel
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<List<UserSearchResult>>>(mContext, callback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<UserSearchResult>>> response) {
                GenericResultModel<List<UserSearchResult>> responseModel = response.body();
                if (responseModel != null) {
                    List<UserSearchResult> users = responseModel.result;
                    if (responseModel.success) {
                        callback.onTaskSuccess(users);
                    } else {
                        callback.onTaskError(responseModel, true);
                    }
                }
                callback.onTaskFinished();
            }
        });
    }

    public void setProfileImage(final ImageView mProfileIV, String profileImagePath) {
        try {
            ((Activity) mContext).runOnUiThread(() -> {
                LoginManager singleton = LoginManager.getInstance(mContext);
                GetUserDetailResult userDetail = UserManager.getUserDetail();
                // Missing name parts become empty strings; for firstname "Ada" and no lastname,
                // fullName is "Ada ", which is what the fallback initials are built from.
                String fullName = String.format("%s %s",
                        TextUtils.isEmpty(userDetail.info.firstname) ? "" : userDetail.info.firstname,
                        TextUtils.isEmpty(userDetail.info.lastname) ? "" : userDetail.info.lastname);

                // profileImagePath is appended directly after the main path with no separator, so
                // any slash between them must come from one of the two values.
                String profileImageUrl = singleton.getServiceURL() + "/" + singleton.getServerMainPath() + profileImagePath;
                // Crops the loaded photo to a circle, so it matches the round fallback drawable.
                RequestOptions reqOptions = RequestOptions.circleCropTransform();
                // Falls back to a round drawable with the user's initials
                Glide.with(mContext)
                        .load(profileImageUrl)
                        .apply(reqOptions)
                        .error(TextDrawable.builder()
                                .beginConfig()
                                .textColor(Color.BLACK)
                                .useFont(Typeface.createFromAsset(
                                        mContext.getAssets(),
                                        "fonts/" + Utility.getInstance(mContext).getFontName(Typeface.NORMAL)
                                ))
                                .fontSize(60)
                                .bold()
                                .toUpperCase()
                                .endConfig()
                                .buildRound(
                                        Utility.getInstance(mContext).getNoImgString(fullName),
                                        Color.WHITE
                                )
                        )
                        .into(mProfileIV);
            });
        } catch (Exception e) {
            // Only exceptions thrown while getting to or scheduling the action land here; when the
            // action is posted to the UI thread, its exceptions surface later, outside this try.
            Log.e(((Activity) mContext).getClass().getSimpleName(), Objects.requireNonNull(e.getMessage()));
        }
    }
}
