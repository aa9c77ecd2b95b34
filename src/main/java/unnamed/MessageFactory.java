package unnamed;

import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;

/**
 * Messages a presenter posts to its own handler: what happened, and the error if it failed.
 */
public class MessageFactory {

    public static Message create(int what) {
        return Message.obtain(null, what, new Result());
    }

    public static Message create(int what, String errorCode, String error) {
        return Message.obtain(null, what, new Result(errorCode, error));
    }
}
