/*
 * Binds an InfoHeadBean's icon into a Fresco drawee. An icon URL that is null or empty shows the
 * bundled default user icon. Any other URL is parsed into a Uri and loaded through a new
 * controller, and animated images play on their own.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.personal.R

class InfoHeadViewHolder(itemView: View) : UiSpecViewHolder<InfoHeadBean>(itemView) {

    private val iconView: SimpleDraweeView = itemView.findViewById(R.id.iv_head_icon)

    override fun bind(dataBean: InfoHeadBean) {
        super.bind(dataBean)

        val iconUrl = dataBean.iconUrl
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the local
        // drawable and no network load is started.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setActualImageResource(R.drawable.personal_user_icon_default)
        } else {
            val uri = Uri.parse(iconUrl)
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build()
            iconView.controller = controller
        }

    }
}
