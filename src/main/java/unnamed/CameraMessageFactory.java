package unnamed;

import android.os.Message;

/**
 * The handler messages a camera model sends its screen: what, a result (0 success, 1 failure) and a value.
 */
public class CameraMessageFactory {

    public static Message create(int what, int arg1, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        return message;
    }

    public static Message create(int what, int arg1) {
        return create(what, arg1, null);
    }

    public static Message create(int what, Object obj) {
        return create(what, 0, obj);
    }
}
