/*
 * Fills the user header row from a UserHeadBean. The avatar loads from its URL through a Fresco
 * controller with animations playing on their own, or shows the default user icon when the URL is
 * null or empty. Nickname and username are shown as text, and showDot decides whether the dot
 * image appears.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.personal.R

class UserHeadViewHolder(itemView: View) : UiSpecViewHolder<UserHeadBean>(itemView) {

    private val avatarView: SimpleDraweeView = itemView.findViewById(R.id.iv_head_photo)
    private val nicknameView: TextView = itemView.findViewById(R.id.tv_nickname)
    private val usernameView: TextView = itemView.findViewById(R.id.tv_username)
    private val dotView: ImageView = itemView.findViewById(R.id.iv_tem_rad_dot)

    override fun bind(dataBean: UserHeadBean) {
        super.bind(dataBean)

        val avatarUrl = dataBean.avatarUrl
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setActualImageResource(R.drawable.personal_user_icon_default)
        } else {
            val uri = Uri.parse(avatarUrl)
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build()
            avatarView.controller =controller
        }

        // Null names become empty strings, so rebinding always overwrites whatever text the view
        // showed before.
        nicknameView.text = dataBean.nickname ?: ""

        usernameView.text = dataBean.username ?: ""

        // Both branches set the visibility, so a rebound holder never keeps the previous state.
        // GONE also frees the dot's layout space.
        if (dataBean.showDot) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }
    }
}
