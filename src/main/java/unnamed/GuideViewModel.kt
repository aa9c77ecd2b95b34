/*
 * Gives a screen the push-guide data as two observable values. checkList is filled at once by
 * loadCheckList. guideUrl is filled whenever the URL use case calls back, possibly with null.
 * activate runs its use case against the given activity. onCleared tears down the URL use case
 * after the base class's own cleanup.
 */
package unnamed

import android.app.Activity
import com.tuya.smart.push.keeplive.domain.ActivateItemUseCase
import com.tuya.smart.push.keeplive.domain.CheckItem
import com.tuya.smart.push.keeplive.domain.GetCheckListUseCase
import com.tuya.smart.push.keeplive.domain.ObtainGuideUrlUseCase

/** The push guide: the phone settings push needs, and the brand's help page (null: none). */
class GuideViewModel(
    private val getCheckListUseCase: GetCheckListUseCase,
    private val activateItemUseCase: ActivateItemUseCase,
    private val obtainGuideUrlUseCase: ObtainGuideUrlUseCase
) : BaseViewModel() {
    val checkList = LiveValue<List<CheckItem>>()
    val guideUrl = LiveValue<String?>()

    fun loadCheckList() {
        checkList.value = getCheckListUseCase()
    }

    fun activate(activity: Activity, item: CheckItem) = activateItemUseCase(activity, item)

    fun loadGuideUrl() = obtainGuideUrlUseCase { guideUrl.value = it }

    override fun onCleared() {
        super.onCleared()
        obtainGuideUrlUseCase.onDestroy()
    }
}
