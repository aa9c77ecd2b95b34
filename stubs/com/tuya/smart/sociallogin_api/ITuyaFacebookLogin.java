// Stand-in for the maker's social login API (can't be had here): a sign-in service, found in the service registry.
package com.tuya.smart.sociallogin_api;

import android.app.Activity;
import android.content.Intent;

import unnamed.BaseSceneService;

public abstract class ITuyaFacebookLogin extends BaseSceneService {
    /** Whether this sign-in was started from the activity. */
    public abstract boolean isStartedFrom(Activity activity);

    /** Hands the activity's result on to the sign-in. */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
