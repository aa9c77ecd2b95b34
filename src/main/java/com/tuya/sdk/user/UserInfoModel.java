/*
 * Uploads a new avatar in three chained asynchronous steps. It first asks for a signed storage
 * target for the file. It then PUTs the file to that signed URL with OkHttp, using the returned
 * headers. Last, it saves the profile with the current nickname and the file name, and writes the
 * returned head picture onto the cached user. Every failure shown goes both to the caller's
 * callback and to the base model's error path under what code 10000. A full success posts
 * AVATAR_UPDATED_WHAT and then calls onSuccess.
 */
package com.tuya.sdk.user;

import android.content.Context;

import com.tuya.sdk.user.bean.StorageSign;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.bean.User;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserInfoModel extends BaseModel {

    /**
     * Message code passed to resultSuccess once the profile holds the new head picture.
     */
    public static final int AVATAR_UPDATED_WHAT = 20001;
    /**
     * Request object shared by the signing and profile-update steps, and released in onDestroy.
     */
    public final UserRequest business;

    public UserInfoModel(Context mContext, SafeHandler handler) {
        super(mContext, handler);
        this.mContext = mContext;
        business = new UserRequest();
    }

    public void uploadAvatar(final String fileName, final File file, final IBooleanCallback callback) {
        // The signing request is for an image sent with PUT under the avatar category, so the
        // later upload must use PUT to match the signature.
        business.getStorageSign(fileName,
                "image", "PUT", "avatar", new Business.ResultListener<StorageSign>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, StorageSign result, String apiName) {
                        handleFailure(bizResponse, result, apiName);
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, StorageSign result, String apiName) {
                        handleSuccess(bizResponse, result, apiName);
                    }

                    private void handleSuccess(final BusinessResponse bizResponse, final StorageSign result, String apiName) {
                        uploadFile(result, file, fileName, callback);
                    }

                    private void handleFailure(BusinessResponse bizResponse, StorageSign result, String apiName) {
                        // The error is reported to the base model first and then to the caller, so
                        // both hear of it.
                        UserInfoModel.this.resultError(10000, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                });
    }

    private void uploadFile(final StorageSign sign, final File file, final String fileName, final IBooleanCallback callback) {
        Map<String, String> params = sign.getHeaders();
        if (params == null) {
            return;
        }
        // The Content-Type from the signed headers becomes the body's media type, so the uploaded
        // bytes match what was signed.
        String mediaType = params.get("Content-Type");
        if (mediaType == null) {
            return;
        }
        final MediaType mediaTypeForHead = MediaType.parse(mediaType);
        final Request.Builder builder = new Request.Builder()
                .url(sign.getUrl())
                .put(RequestBody.create(mediaTypeForHead, file));
        // Every signed header is copied onto the request, Content-Type included, because storage
        // checks the request against the signature.
        for (Map.Entry<String, String> entry : sign.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        TuyaSmartNetWork.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An IOException carries no separate code, so its message fills both the code and
                // the text.
                callback.onError(e.getMessage(), e.getMessage());
                UserInfoModel.this.resultError(10000, e.getMessage(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response frees its body and connection, and the status code and
                // message can still be read afterwards.
                response.close();
                if (response.isSuccessful()) {
                    // The upload alone does not change the profile; the file name must still be
                    // saved with the user info.
                    updateNickname(fileName, callback);
                } else {
                    callback.onError(String.valueOf(response.code()), response.message());
                    UserInfoModel.this.resultError(10000, String.valueOf(response.code()), response.message());
                }
            }
        });
    }

    private void updateNickname(final String fileName, final IBooleanCallback callback) {
        // The update call takes both the nickname and the avatar, so the current nickname is sent
        // back unchanged.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            business.updateUserInfo(user.getNickName(), fileName, new Business.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, String result, String apiName) {
                    UserInfoModel.this.resultError(10000, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());

                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, String result, String apiName) {
                    User user = UserManager.getInstance().getUser();
                    user.setHeadPic(result);
                    // The user is saved again so the cached copy shows the head picture the server
                    // returned.
                    UserManager.getInstance().saveUser(user);
                    UserInfoModel.this.resultSuccess(AVATAR_UPDATED_WHAT, apiName);
                    callback.onSuccess();
                }
            });
        } else {
            // With no logged-in user the profile cannot be updated, and error 2309 is sent only if
            // a callback exists.
            if (callback != null) {
                callback.onError("2309", "user==null");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the request object here ends the work tied to this model.
        if (business != null) {
            business.onDestroy();
        }
    }
}
