package unnamed

/**
 * Hands out the reset guides of the pairing modes.
 */
class LinkModeGuideService {
    companion object {
        private var guideModel: LinkModeGuideModel? = null

        fun getGuideModel(): LinkModeGuideModel {
            return guideModel ?: LinkModeGuideModel(AppServices.getApplication().resources).also { guideModel = it }
        }
    }
}
