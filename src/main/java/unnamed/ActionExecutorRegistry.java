package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The scene actions the phone can issue to devices itself, and those that mesh devices take locally.
 */
public class ActionExecutorRegistry {
    private static final ActionExecutorRegistry INSTANCE = new ActionExecutorRegistry();
    private final Set<String> deviceActions = new HashSet<>(Arrays.asList("dpIssue", "toggle", "dpStep", "irIssue", "irIssueVii"));
    private final Set<String> meshActions = new HashSet<>(Arrays.asList("bleMeshDpIssue", "sigMeshDpIssue"));

    public static ActionExecutorRegistry getInstance() {
        return INSTANCE;
    }

    public boolean isDeviceAction(String executor) {
        return deviceActions.contains(executor) || meshActions.contains(executor);
    }

    /** Whether the action goes to a mesh device from the phone (besides the cloud's run). */
    public boolean supports(String executor) {
        return meshActions.contains(executor);
    }
}
