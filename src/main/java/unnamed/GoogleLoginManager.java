/*
 * Drives Google sign-in and passes the resulting token to the home SDK's third-party login. One
 * shared instance holds the sign-in client, the activity that starts sign-in and a handler.
 * verifyGoogleState either starts sign-in directly or first signs out and revokes the cached
 * account, chaining signOut, then revokeAccess, then startSignIn through completion listeners.
 * loginWithToken shows a loading dialog and calls thirdLogin. On success it saves the user, sets
 * status to 2 and notifies the handler or opens the home route. On error it shows a toast and
 * finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.crashcaught.report.api.TuyaCrashService;
import com.tuya.smart.google_login.R;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.HashMap;

public class GoogleLoginManager {
    private GoogleSignInClient googleSignInClient;
    private Activity activity;
    private Context context;
    private SafeHandler handler;

    private static GoogleLoginManager instance;
    /**
     * Starts at 0 and changes only to 2 in onLoginSuccess.
     */
    private int status = 0;

    private GoogleLoginManager(Activity activity, Context context, SafeHandler handler) {
        this.activity = activity;
        this.context = context;
        this.handler = handler;
        initClient();
    }

    public void initClient(){
        // The id token is requested for the client id held in the string resource, along with
        // profile, email and one extra OAuth scope.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
              .requestId().requestProfile().requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestIdToken(activity.getResources().getString(R.string.googleAppKey)).build();

        googleSignInClient = GoogleSignIn.getClient(context, signInOptions);
    }


    /**
     * Only the first call's activity, context and handler are kept; later calls ignore their
     * arguments until release clears the instance.
     */
    public static GoogleLoginManager getInstance(Activity activity, Context context, SafeHandler handler) {
        if (instance == null) {
            instance = new GoogleLoginManager(activity, context, handler);
        }
        return instance;
    }

    /**
     * After release, the released object's activity is null, so startSignIn and loginWithToken on
     * a kept reference return without doing anything.
     */
    public void release() {
        if (instance != null) {
            instance.activity = null;
            instance.context = null;
            if (instance.handler != null) {
                instance.handler.destroy();
            }
        }
        instance = null;
    }

    public int getStatus() {
        return status;
    }

    private void onLoginSuccess() {
        LoadingDialogHelper.hideLoading();
        status = 2;
        if (handler != null) {
            handler.sendEmptyMessage(103);
        } else {
            // Without a handler, success instead opens the "home" route with killOther set to
            // "true".
            ClipboardUtils.openRoute(new PanelRouteBuilder(context, "home")
                    .putParam("killOther", "true")
            );
        }
    }

    public void verifyGoogleState() {
        try {
            // A cached account is signed out and revoked before signing in again, so the user gets
            // to choose an account each time.
            if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
                signOut();
            } else {
               startSignIn();
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            L.e("GoogleLoginManager", "verifyGoogleState error:" + msg);
            TuyaCrashService crashService = (TuyaCrashService) AppServices.getRegistry().getService(TuyaCrashService.class.getName());
            if (crashService != null) {
                HashMap<String, Object> info = new HashMap<>();
                info.put("crash", msg);
                crashService.reportJavaCrash(TuyaSdk.getApplication().getApplicationContext(), info);

            }
        }
    }

    public void signOut() {
        if (googleSignInClient == null) {
            return;
        }
        // Listeners bound to the activity are tied to its lifecycle. The next step runs whether
        // signing out succeeded or failed, since onComplete does not check the task.
        googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                revokeAccess();
            }
        });
    }

    private void revokeAccess() {
        googleSignInClient.revokeAccess().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                startSignIn();
            }
        });
    }

    public void startSignIn() {
        if (activity == null) {
            return;
        }
        Intent intent = googleSignInClient.getSignInIntent();
        // The sign-in result comes back to this activity's onActivityResult with request code
        // 1001.
        activity.startActivityForResult(intent, 1001);
    }

    public void loginWithToken(String token) {
        if (activity == null) {
            return;
        }
        LoadingDialogHelper.showLoading(activity);
        String countryCode = AndroidSupportUtils.getCountryCode(TuyaSdk.getApplication());
        TuyaHomeSdk.getUserInstance().thirdLogin(countryCode, token, "gg", "{\"pubVersion\":1}", new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                // The user is saved before onLoginSuccess notifies the handler or opens the route.
                TuyaHomeSdk.getUserInstance().saveUser(user);
                onLoginSuccess();
            }

            @Override
            public void onError(String code, String error) {
                LoadingDialogHelper.hideLoading();
                // The activity may have been cleared by release while the request was pending, so
                // the null check avoids a crash.
                if (activity != null) {
                    ToastUtils.showToast(activity, error);
                    activity.finish();
                }
            }
        });

    }

}
