/*
 * Shows a dialog that first lists emergency contacts, then switches to a single-contact view with
 * a call button once a row is tapped. showContacts fills the shared contacts list and puts the
 * dialog in list mode. A row tap stores the contact in selectedContact and hides the list. The
 * call button then hands that contact to the listener set through setEmergencyListener.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.homearmed.base.widget.adapter.BaseQuickAdapter
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.homearmed.protection.listener.ITuyaCallEmergencyListener
import com.tuya.smart.optimus.security.base.api.bean.alarm.AlarmContactBean

class CallEmergencyDialog(private val context: Context, style: Int = R.style.protection_alert_dialog_style) : Dialog(context, style), View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 紧急联系人列表
     */
    private val contacts = ArrayList<AlarmContactBean>()

    /**
     * 当前选择的联系人
     */
    private var selectedContact: AlarmContactBean? = null

    private var listener: ITuyaCallEmergencyListener? = null

    /**
     * Created on first use with the same contacts list instance, so later clear and addAll calls
     * on contacts change what the adapter holds.
     */
    private val mAdapter by lazy { CallPhoneContactAdapter(contacts) }

    /**
     * The layout must be set first, because both later steps look up views inside it.
     */
    init {
        initLayout()
        initRecyclerView()
        initListeners()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.homepage_security_recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.homepage_security_recycler_view).adapter = mAdapter
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.homepage_security_dialog_cancel_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.homepage_security_dialog_call_tv).setOnClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
    }

    private fun initLayout() {
        setContentView(R.layout.protection_dialog_security_layout)
    }

    override fun onClick(v: View) {
        ViewTrackerAgent.onClick(v)
        when (v.id) {
            R.id.homepage_security_dialog_cancel_tv -> {
                this.dismiss()
            }
            // This button is made visible only by showCallingState, which runs after
            // selectedContact is set; with no listener set, the tap does nothing.
            R.id.homepage_security_dialog_call_tv -> {
                if (null != listener) {
                    listener!!.onCallEmergency(selectedContact!!)
                }
            }
            else -> {
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.homepage_alarm_phone_rl -> {
                // Positions line up with contacts because the adapter was given this same list.
                selectedContact = contacts[position]
                showCallingState(selectedContact!!)
            }
            else -> {

            }
        }
    }


    /**
     * 选择的联系人显示在一个View的状态
     */
    private fun showCallingState(contact: AlarmContactBean) {
        findViewById<RecyclerView>(R.id.homepage_security_recycler_view).visibility = View.GONE
        findViewById<TextView>(R.id.homepage_security_title_tv).visibility = View.GONE
        findViewById<ImageView>(R.id.homepage_security_divide_line_iv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.homepage_security_dialog_call_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.homepage_security_phone_tv).visibility = View.VISIBLE
        // With areaCode "86" and phone "5551234" the text becomes "86-5551234"; a null or empty
        // area code shows the phone alone.
        if (contact.areaCode.isNullOrEmpty()) {
            findViewById<TextView>(R.id.homepage_security_phone_tv).text = contact.phone
        } else {
            findViewById<TextView>(R.id.homepage_security_phone_tv).text = contact.areaCode + "-" + contact.phone
        }
    }

    /**
     * 显示联系人
     */
    fun showContacts(contacts: ArrayList<AlarmContactBean>?) {
        // Returns to list mode, undoing the visibility changes made by showCallingState.
        findViewById<RecyclerView>(R.id.homepage_security_recycler_view)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.homepage_security_title_tv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.homepage_security_divide_line_iv).visibility = View.GONE
        findViewById<TextView>(R.id.homepage_security_dialog_call_tv).visibility = View.GONE
        findViewById<TextView>(R.id.homepage_security_phone_tv).visibility = View.GONE
        this.contacts.clear()
        // A null argument throws here; otherwise its elements replace the shared list's contents
        // before that list is passed to setDatas.
        this.contacts.addAll(contacts!!)
        mAdapter.setDatas(this.contacts)
    }

    /**
     * Passing null clears the listener, after which the call button has no effect.
     */
    fun setEmergencyListener(listener: ITuyaCallEmergencyListener?) {
        this.listener = listener
    }
}
