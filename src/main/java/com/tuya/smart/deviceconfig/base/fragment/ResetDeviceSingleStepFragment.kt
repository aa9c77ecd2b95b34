/*
 * Shows one step of a device-reset guide as a child of ResetDeviceMutiStepFragment. onAttach
 * copies the step bean, first/last flags, video link and link mode from the arguments, and
 * initViews renders them. Back and next hand navigation to the parent. On the last step, next
 * stays disabled until the confirmation checkbox is checked.
 */
package com.tuya.smart.deviceconfig.base.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.tuya.smart.activator.guide.api.bean.LinkModeStepBean
import com.tuya.smart.deviceconfig.R
import com.tuya.smart.deviceconfig.base.activity.ConfigPlayVideoActivity
import com.tuya.smart.uispecs.component.CheckBoxWithAnim
import kotlinx.android.synthetic.main.config_fragment_reset_device_step.*
import unnamed.ConfigTextManager
import unnamed.LinkModeType

class ResetDeviceSingleStepFragment : ConfigBaseFragment() {
    private var linkMode : Int = LinkModeType.EZ.type
    private var stepBean : LinkModeStepBean?=null
    private var isFirst:Boolean =false
    private var isLast:Boolean = false
    private var videoUrl:String = ""
    companion object {}
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { b->
            stepBean =  b.getSerializable("model") as LinkModeStepBean?
            isFirst = b.getBoolean("isFirst")
            isLast = b.getBoolean("isLast")
            // A missing "video_url" becomes an empty string, which hides the video icon in
            // initViews.
            videoUrl = b.getString("video_url")?:""
            linkMode = b.getInt("link_mode")
        }

    }
    override fun getLayoutId():Int{
        return R.layout.config_fragment_reset_device_step
    }
    override fun initViews() {
        super.initViews()
        stepBean?.let {bean->
            tvDesc.text = bean.title
            // Back is disabled on the first step, so previousStep is only reachable from later
            // steps.
            tvBack.isEnabled = !isFirst
            gifOrVideoPlayView.setUrlAndPlay(bean.iconUrl?:"",bean.videoUrl?:"")
            // When a bean is present, next is enabled only by the checkbox listener on the last
            // step; on other steps it is enabled at once.
            if (isLast ) {
                tvNext.isEnabled = false
                llConfirm.visibility = View.VISIBLE
                // The label and its row both toggle the checkbox with animation, so a tap on
                // either fires the listener below.
                tvConfirmDesc.setOnClickListener {
                    mCheckBox.setCheckedWithAnim(!mCheckBox.isChecked,true)

                }
                llCheckBox.setOnClickListener{
                    mCheckBox.setCheckedWithAnim(!mCheckBox.isChecked,true)
                }
                mCheckBox.setOnCheckedChangeListener(object : CheckBoxWithAnim.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        gCheckboxView: CheckBoxWithAnim?, isChecked: Boolean
                    ) {
                        tvNext.isEnabled = isChecked
                    }
                })

            } else {
                tvNext.isEnabled = true
                llConfirm.visibility = View.GONE
            }
            // The confirmation text is chosen by the link mode passed in the arguments.
            tvConfirmDesc.text = ConfigTextManager.getInstance().getDescription(linkMode)

        }
        // The cast fails if the parent is not a ResetDeviceMutiStepFragment.
        tvNext.setOnClickListener{
            (parentFragment as ResetDeviceMutiStepFragment).nextStep()
        }
        tvBack.setOnClickListener{
            (parentFragment as ResetDeviceMutiStepFragment).previousStep()
        }
        if (TextUtils.isEmpty(videoUrl)){
            ivVideo.visibility = View.GONE
        }
        else {
            // The tap passes tvDesc along with the URL to the player activity.
            ivVideo.setOnClickListener{
                ConfigPlayVideoActivity.onStartActivity(
                    activity, videoUrl,tvDesc
                )
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
