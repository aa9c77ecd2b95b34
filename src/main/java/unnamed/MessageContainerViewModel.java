/*
 * Gives the UI two ways to get the message-center tab list: loadContainers reads saved flags right
 * away into containers, while fetchContainersAsync asks the server and fills containersAsync once
 * the reply arrives. Clearing the model tears down the repository's pending work.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.message.base.bean.MessageContainerBean;
import com.tuya.smart.message.base.lifecycle.repository.MessageContainerRepository;

import java.util.List;

public class MessageContainerViewModel extends BaseViewModel {

    public LiveValue<List<MessageContainerBean>> containers = new LiveValue<>();
    public LiveValue<List<MessageContainerBean>> containersAsync = new LiveValue<>();

    public MessageContainerRepository repository = new MessageContainerRepositoryImpl();

    public MessageContainerViewModel() {

    }

    public void loadContainers(Context context) {
        // Sync path: uses only cached flags, so it can be stale until an async fetch finishes.
        List<MessageContainerBean> containListSync = repository.getContainers(context);
        containers.setValue(containListSync);
    }

    public void fetchContainersAsync(Context context) {
        repository.fetchContainers(context, containersAsync);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this, a reply arriving after the screen is gone would still try to write into
        // containersAsync.
        repository.onDestroy();
    }
}
