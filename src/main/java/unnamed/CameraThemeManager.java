/*
 * Keeps a process-wide theme stack in a lazily created singleton; the current theme is the top of
 * the stack, or a static default when the stack is empty.
 */
package unnamed;

import com.tuya.smart.camera.base.R;

import java.util.Stack;

/**
 * @Description : ipc theme settings
 */
public final class CameraThemeManager {
    private Stack<Integer> themeStack = new Stack<>();
    private static int defaultTheme = 2;

    static class InstanceHolder {
        private static final CameraThemeManager INSTANCE = new CameraThemeManager();
    }

    private CameraThemeManager() {
    }

    public static CameraThemeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public static int getThemeStyle() {
        // Theme 1 maps to the new style; any other value, including the default 2, maps to the old
        // one.
        return 1 == getCurrentTheme() ? R.style.newCameraTheme : R.style.oldCameraTheme;
    }

    public static int getCurrentTheme() {
        Stack<Integer> stack = getInstance().getStack();
        return !stack.isEmpty() ? stack.peek().intValue() : defaultTheme;
    }


    public static void setDefaultTheme(int theme) {
        // Ignored while any theme is pushed, so the default only changes when no pushed theme
        // would hide it.
        if (getInstance().getStack().isEmpty()) {
            CameraThemeManager.defaultTheme = theme;
        }
    }


    public void pushTheme(int theme) {
        themeStack.push(theme);
    }


    public void popTheme() {
        // Popping an empty stack does nothing.
        if (!themeStack.isEmpty()) {
            themeStack.pop();
        }
    }

    public Stack<Integer> getStack() {
        return themeStack;
    }
}
