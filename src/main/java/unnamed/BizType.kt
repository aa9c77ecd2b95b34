package unnamed

/** The kind of an item in a home's sort order, as the cloud numbers it. */
enum class BizType(val type: Int) {
    GROUP(5),
    DEVICE(6),
}
