package unnamed

/**
 * Data for one list row handled by UserHeadDelegate: names, avatar URL and a dot flag, false
 * unless set.
 */
class UserHeadBean : BaseBean() {
    var username: String? = null
    var nickname: String? = null
    var avatarUrl: String? = null
    var showDot: Boolean = false
}
