/*
 * Builds a new list of seven delay labels, from 0s to 180s in 30-second steps, on every read.
 */
package unnamed

object DelayTimeOptions {
    @JvmStatic
    val delayTimes: List<String>
        get() {
            val delayTimes: MutableList<String> = ArrayList()
            delayTimes.add("0s")
            delayTimes.add("30s")
            delayTimes.add("60s")
            delayTimes.add("90s")
            delayTimes.add("120s")
            delayTimes.add("150s")
            delayTimes.add("180s")
            return delayTimes
        }
}
