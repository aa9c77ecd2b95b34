package unnamed;

import java.util.List;

/**
 * Posted on the SDK's event bus: the editor reached a step (30: DP limits checked) with its items.
 */
public class SceneStepEvent {
    private final int step;
    private final List<?> items;

    public SceneStepEvent(int step, List<?> items) {
        this.step = step;
        this.items = items;
    }

    public int getStep() {
        return step;
    }

    public List<?> getItems() {
        return items;
    }
}
