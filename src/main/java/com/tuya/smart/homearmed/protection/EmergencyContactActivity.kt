/*
 * The contacts list is filled from the cloud, changed in place by add, delete and drag, and sent
 * whole by save(). A successful save rebuilds the adapter through showContacts. The adapter is
 * recreated rather than updated, so every rebuild reads the current mode and list. The edit button
 * switches between view and edit mode and saves when it leaves edit mode.
 */
package com.tuya.smart.homearmed.protection

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView
import unnamed.AppServices
import unnamed.CountryDataManager
import unnamed.EmergencyContactAdapter
import unnamed.ToastUtils
import unnamed.createEmergencyAdapter
import java.util.Collections

/**
 * The home's emergency contacts: add one (with the phone's country code), and in edit mode delete them or drag
 * them into another order; Done saves the order.
 */
class EmergencyContactActivity : AppCompatActivity() {
    /**
     * Read once when the activity object is built, before onCreate.
     */
    private val homeId = AppServices.getService<AbsFamilyService>(AbsFamilyService::class.java.name).currentHomeId
    private val business by lazy { SecurityBusiness(homeId) { ToastUtils.showToast(this, it) } }
    private val contacts = ArrayList<EmergencyContactBean>()
    private var mode = EmergencyContactAdapter.MODE_VIEW_CONTACT
    private lateinit var list: SwipeMenuRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.protection_activity_emergency_contact)
        val countryCode = CountryDataManager.getCountryData(this).countryCode
        findViewById<TextView>(R.id.protection_contact_code_tv).text = "+$countryCode"
        list = findViewById(R.id.protection_contacts_rv)
        list.layoutManager = LinearLayoutManager(this)
        // Every move the list reports swaps those two positions in contacts, so the list already
        // holds the dragged order by the time Done saves it.
        list.setOnItemMoveListener { from, to -> Collections.swap(contacts, from, to) }
        business.getEmergencyContacts {
            contacts.addAll(it)
            showContacts()
        }
        findViewById<TextView>(R.id.protection_contact_add_btn).setOnClickListener {
            contacts.add(EmergencyContactBean().apply {
                firstName = text(R.id.protection_contact_first_et)
                lastName = text(R.id.protection_contact_last_et)
                phone = text(R.id.protection_contact_phone_et)
                // The area code is the phone's country code, without the "+" shown in the label.
                areaCode = countryCode
            })
            save()
        }
        // Leaving edit mode saves the dragged order first; entering edit mode saves nothing.
        findViewById<TextView>(R.id.protection_contacts_edit_btn).setOnClickListener { button ->
            if (mode == MODE_EDIT_CONTACT) save()
            mode = if (mode == MODE_EDIT_CONTACT) EmergencyContactAdapter.MODE_VIEW_CONTACT else MODE_EDIT_CONTACT
            (button as TextView).setText(if (mode == MODE_EDIT_CONTACT) R.string.protection_done else R.string.protection_edit)
            showContacts()
        }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString()

    private fun showContacts() {
        list.adapter = createEmergencyAdapter(mode, contacts).apply {
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.protection_emergency_delete_iv) {
                    // The contact is removed locally and then the whole list is saved; the rows
                    // are redrawn only if the save succeeds.
                    contacts.removeAt(position)
                    save()
                }
            }
        }
    }

    /**
     * The success flag is ignored. On failure only the error toast appears and the screen is not
     * redrawn.
     */
    private fun save() = business.saveEmergencyContacts(contacts) { showContacts() }

    companion object {
        private const val MODE_EDIT_CONTACT = 1
    }
}
