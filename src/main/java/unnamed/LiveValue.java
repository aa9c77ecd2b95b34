package unnamed;

import androidx.lifecycle.MutableLiveData;

/** A value a screen observes (LiveData). */
public class LiveValue<T> extends MutableLiveData<T> {
}
