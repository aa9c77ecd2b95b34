package unnamed;

/**
 * Posted on the SDK's event bus when the user is in and the home screen opens: the login screens close.
 */
public class LoginFinishEvent {
}
