/*
 * Supplies the view model provider with a GuideViewModel built from three use cases passed in at
 * construction, so the same use-case instances go into every view model this factory creates.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tuya.smart.push.keeplive.domain.ActivateItemUseCase
import com.tuya.smart.push.keeplive.domain.GetCheckListUseCase
import com.tuya.smart.push.keeplive.domain.ObtainGuideUrlUseCase

class GuideViewModelFactory(
    private val getCheckListUseCase: GetCheckListUseCase,
    private val activateItemUseCase: ActivateItemUseCase,
    private val obtainGuideUrlUseCase: ObtainGuideUrlUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never read: each call builds a new GuideViewModel and casts it to T
        // unchecked.
        return GuideViewModel(getCheckListUseCase, activateItemUseCase, obtainGuideUrlUseCase) as T
    }

}
