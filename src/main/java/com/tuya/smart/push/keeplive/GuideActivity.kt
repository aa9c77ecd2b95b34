/*
 * Builds its view model from three use cases through a factory, then watches two LiveData values.
 * The check list redraws the rows, and the guide URL either opens the page or shows a toast. The
 * help button only requests the URL; the observer does the rest.
 */
package com.tuya.smart.push.keeplive

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.tuya.smart.R
import com.tuya.smart.push.keeplive.domain.ActivateItemUseCase
import com.tuya.smart.push.keeplive.domain.GetCheckListUseCase
import com.tuya.smart.push.keeplive.domain.ObtainGuideUrlUseCase
import unnamed.ClipboardUtils
import unnamed.GuideViewModel
import unnamed.GuideViewModelFactory
import unnamed.ToastUtils

/**
 * The push guide (from the message centre): the phone settings push needs, each marked when set (tap one to
 * open its settings page), and the brand's help page.
 */
class GuideActivity : AppCompatActivity() {
    private lateinit var viewModel: GuideViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.push_activity_guide)
        viewModel = ViewModelProvider(this, GuideViewModelFactory(GetCheckListUseCase(this), ActivateItemUseCase(), ObtainGuideUrlUseCase()))[GuideViewModel::class.java]
        val list = findViewById<LinearLayout>(R.id.push_guide_list)
        viewModel.checkList.observe(this) { items ->
            list.removeAllViews()
            for (item in items) {
                list.addView(TextView(this).apply {
                    // The format string is chosen by the done flag and takes the item's own title
                    // string as its argument.
                    text = getString(if (item.done) R.string.push_keeplive_done else R.string.push_keeplive_todo, getString(item.title))
                    setPadding(24, 24, 24, 24)
                    // The tap passes the activity along, because opening a settings page needs an
                    // Activity to start from.
                    setOnClickListener { viewModel.activate(this@GuideActivity, item) }
                })
            }
        }
        viewModel.guideUrl.observe(this) { url ->
            if (url == null) ToastUtils.showToast(this, getString(R.string.push_keeplive_no_guide)) else ClipboardUtils.route(this, url)
        }
        findViewById<TextView>(R.id.push_guide_help_btn).setOnClickListener { viewModel.loadGuideUrl() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the marks after the user comes back from a settings
        // page that a row tap opened.
        viewModel.loadCheckList()
    }
}
