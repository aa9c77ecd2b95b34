// Stand-in for Google's sign-in service (the Play services sign-in screen, can't be had here): its answer to the
// app's sign-in request is "not signed in" unless a test has set the account the user picks.
package google;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInService {
    private static JSONObject account;

    private GoogleSignInService() {
    }

    /** The Google account the user picks on the sign-in screen; null: the user does not sign in. */
    public static void setAccount(String id, String email, String idToken) throws JSONException {
        account = id == null ? null : new JSONObject().put("id", id).put("email", email).put("tokenId", idToken)
                .put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000)).put("obfuscatedIdentifier", id)
                .put("grantedScopes", new JSONArray());
    }

    /** The sign-in screen's result data, as Play services hands it to the app's onActivityResult. */
    public static Intent answer() throws JSONException {
        Intent data = new Intent();
        if (account == null) {
            return data.putExtra("googleSignInStatus", new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        // the library's own form of a stored account (what getLastSignedInAccount reads back)
        return data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
                .putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()));
    }
}
