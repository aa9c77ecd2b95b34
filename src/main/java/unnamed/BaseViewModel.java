package unnamed;

import androidx.lifecycle.ViewModel;

/** The base of the app's view models. */
public class BaseViewModel extends ViewModel {
    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
