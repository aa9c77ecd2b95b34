/*
 * Data for one list row handled by InfoHeadDelegate, with a nullable icon URL.
 */
package unnamed

class InfoHeadBean : BaseBean() {
    var iconUrl: String? = null
}
