/*
 * Starts through onStartActivity with a video URL in an extra. The activity fills the screen with
 * a VideoView, starts playing at once and closes itself when the video ends.
 */
package com.tuya.smart.deviceconfig.base.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.VideoView
import androidx.core.app.ActivityOptionsCompat
import unnamed.BaseAppActivity

/**
 * Plays a reset guide's video.
 */
class ConfigPlayVideoActivity : BaseAppActivity() {

    companion object {
        private const val EXTRA_URL = "video_url"

        /** Opens the player, growing out of the view that was tapped. */
        fun onStartActivity(activity: Activity?, url: String, from: View) {
            // A null activity makes the call do nothing.
            val context = activity ?: return
            // The scale-up starts from the tapped view's own bounds: offset 0,0 with its current
            // width and height.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(from, 0, 0, from.width, from.height)
            context.startActivity(Intent(context, ConfigPlayVideoActivity::class.java).putExtra(EXTRA_URL, url), options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(EXTRA_URL)))
        videoView.setOnCompletionListener { finish() }
        videoView.start()
    }
}
