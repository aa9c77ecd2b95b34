/*
 * Shows guide overlays one at a time, skipping those GuideMaskHelper reports as already shown. A
 * shared click callback is attached to every GuideView; each positive click moves currentIndex
 * forward and calls showCurrent. showCurrent shows the first unshown guide from the current index
 * on, or sets finished when none remain. Builder removes duplicates with a set and sorts by
 * priority level. addGuide on an existing layer appends in call order instead. findShowingLayer
 * finds a layer through the tag of a GuideView attached to the activity's decor view.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.mask.GuideMaskController
import com.tuya.smart.homepage.mask.GuideView

class GuideMaskLayer : GuideMaskController {
    private var currentIndex = 0
    private var maskList: MutableList<PriorityGuideView> = ArrayList()
    /**
     * On the last guide a click does nothing further, and finished is not set by this path.
     */
    private val clickListener = object : GuideView.OnPositiveClickCallback {
        override fun onPositiveClick(clickedView: View) {
            L.d(TAG, "onMaskDismissListener#onGuideViewClicked")

            // 防止多次触发引导层消失
            if (finished) {
                return
            }

            // 超出范围，循环结束，下一次一定不会显示
            if (hasNextIndex()) {
                // 说明还可以继续显示
                currentIndex++
                showCurrent()
            }
        }
    }
    /**
     * Once true, showCurrent and clicks do nothing until reset clears it.
     */
    var finished = false
        private set

    override fun reset() {
        currentIndex = 0
        // With an empty list the layer is marked finished at once and nothing is shown.
        if (count == 0) {
            finished = true
        } else {
            finished = false
            showCurrent()
        }
    }

    override fun addGuide(priority: GuidePriority, maskView: GuideView): GuideMaskLayer {
        L.v(TAG, "Method:{join} is invoke.")
        val view = PriorityGuideView(priority, maskView)
        // Duplicates are found through equals, meaning the same priority and the same target view.
        // New guides are appended without re-sorting.
        if (maskList.contains(view)) {
            L.w(
                TAG,
                "$view is already in list: $maskList, which anchor id is ${view.maskView.targetView.id}"
            )
        } else {
            view.maskView.setOnPositiveClickCallback(clickListener)
            maskList.add(view)
            L.d(TAG, "Transfer $view into showing mask layer{ $this }'s list.")
        }
        return this
    }

    private val count: Int
        get() = maskList.size

    private fun hasNextIndex(): Boolean {
        // With 3 guides, index 1 gives true and index 2 gives false.
        return maskList.isNotEmpty() && currentIndex + 1 < count
    }

    private fun showCurrent() {
        if (finished) {
            return
        }
        L.v(
            TAG,
            "Next, current index: $currentIndex, count: $count, list: $maskList, GuideMaskLayer: $this"
        )
        if (maskList.isNotEmpty() && currentIndex < count) {
            val view = maskList[currentIndex]
            val guideView = view.maskView
            val context = guideView.context
            // Passes the guide's own context and its target view to GuideMaskHelper.isShown.
            val shown = GuideMaskHelper.isShown(context, guideView.targetView)
            if (!shown) {
                guideView.show(this)
                return
            } else {
                L.d(
                    TAG,
                    "${guideView.targetView.tag}'s guideView already shown, automatically switch to show the next mask page."
                )
                // Example: guides 0 and 1 were already shown and guide 2 was not, so the recursion
                // stops at index 2 and shows it. If the last guide was already shown, control
                // falls through to finished.
                if (hasNextIndex()) {
                    currentIndex++
                    showCurrent()
                    return
                }
            }
        }
        // Reached when the list is empty, the index is out of range, or every remaining guide was
        // already shown.
        finished = true
        L.w(
            TAG,
            "No corresponding guideView to show with latest index:{$currentIndex}, loop end."
        )
    }

    class Builder {
        private val guides: MutableSet<PriorityGuideView> = HashSet()
        fun addGuide(priority: GuidePriority, maskView: GuideView): Builder {
            val view = PriorityGuideView(priority, maskView)
            if (!guides.contains(view)) {
                guides.add(view)
            } else {
                L.w(TAG, "$view is already in set.")
            }
            return this
        }

        fun build(): GuideMaskLayer {
            val layer = GuideMaskLayer()
            for (view in guides) {
                view.maskView.setOnPositiveClickCallback(layer.clickListener)
            }
            // The list is sorted by ascending priority level. Guides with equal levels keep the
            // set's iteration order, which is unspecified.
            layer.maskList = guides.sorted().toMutableList()
            return layer
        }
    }

    class PriorityGuideView(private val priority: GuidePriority, val maskView: GuideView) :
        Comparable<Any?> {

        override fun compareTo(another: Any?): Int {
            // Throws ClassCastException for anything that is not a PriorityGuideView.
            return compareWith(another as PriorityGuideView)
        }

        override fun hashCode(): Int {
            L.d(TAG, "PriorityGuideView hashCode invoke.")
            // Matches equals: both use only the priority and the target view. Two GuideViews on
            // the same target with the same priority therefore count as one.
            return priority.hashCode() + maskView.targetView.hashCode()
        }

        override fun equals(obj: Any?): Boolean {
            L.d(TAG, "PriorityGuideView equals invoke.")
            return obj is PriorityGuideView && priority == obj.priority && maskView.targetView == obj.maskView.targetView
        }

        fun compareWith(another: PriorityGuideView): Int {
            L.d(TAG, "PriorityGuideView compareTo invoke.")
            // Compares only the levels, so two unequal guides with the same level compare as 0.
            return priority.getLevel().compareTo(another.priority.getLevel())
        }

        override fun toString(): String {
            return "PriorityGuideView(priority=$priority, maskView=$maskView)"
        }
    }

    companion object GuideMaskLayerFinder {
        private val TAG = GuideMaskLayer::class.java.simpleName
        fun findShowingLayer(ctx: Context): GuideMaskLayer? {
            var layer: GuideMaskLayer? = null
            // The context must be an Activity. Only direct children of the decor view are checked.
            // If several match, the last one wins, and null is returned when none match or the
            // decor view is not a FrameLayout.
            val window = (ctx as Activity).window
            val decorView = window.decorView
            if (decorView is FrameLayout) {
                val childCount = decorView.childCount
                for (i in 0 until childCount) {
                    val childAt = decorView.getChildAt(i)
                    if (childAt is GuideView) {
                        if (childAt.tag is GuideMaskLayer) {
                            layer = childAt.tag as GuideMaskLayer
                            L.i(TAG, "Find showing guide mask layer: $layer in index: $i .")
                        }
                    }
                }
            }
            return layer
        }
    }
}
