package cloud;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

/**
 * What an SDK callback got, read once the main looper has delivered the cloud's answer.
 */
public class Reply<T> implements IResultCallback, ITuyaResultCallback<T>, ITuyaDataCallback<T> {
    private T result;
    private String error;

    @Override
    public void onSuccess() {
    }

    @Override
    public void onSuccess(T result) {
        this.result = result;
    }

    @Override
    public void onError(String code, String message) {
        // Only the code is kept; the message is dropped.
        error = code;
    }

    /** The result; fails the test if the call failed. */
    public T get() {
        // error() drains the main looper first, so get() also waits for the answer to arrive.
        assertNull(error(), error);
        return result;
    }

    /** The error code, or null. */
    public String error() {
        // Runs callbacks posted to the main looper before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return error;
    }
}
