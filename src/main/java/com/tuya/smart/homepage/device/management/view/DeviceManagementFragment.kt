/*
 * Shows the current home's devices and groups in a list driven by DeviceManagementPresenter, in
 * one of two modes picked by the EXTRA_MANAGE argument. The presenter pushes new contents through
 * refreshDevices and reports selection, removal and sorting through the other view callbacks.
 * items is the same list the adapter displays, so it is changed in place and then redrawn. In
 * plain mode a tap opens the device's panel, and the action button opens the management page. In
 * manage mode taps select, drags reorder and Done sends the order.
 */
package com.tuya.smart.homepage.device.management.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homepage.device.management.R
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.homepage.view.bean.Style
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import unnamed.AppServices
import unnamed.BaseItemAdapter
import unnamed.DeviceManagementPresenter
import unnamed.LoadingDialogHelper
import unnamed.MultiDeviceAdapter
import unnamed.SimpleDeviceAdapter
import unnamed.ToastUtils

/**
 * The current home's devices and groups: the home screen's device tab, or, with [EXTRA_MANAGE], device
 * management (check items to remove them, drag them to sort, Done saves the order).
 */
class DeviceManagementFragment : Fragment(), IDeviceManagementFragment {
    /**
     * This is the list handed to the adapter itself. Assigning a new list instead of clearing this
     * one would leave the adapter showing old rows.
     */
    private val items = ArrayList<HomeItemUIBean>()
    private val familyService: AbsFamilyService = AppServices.getService(AbsFamilyService::class.java.name)
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so a home change reloads the
     * list only while the view exists.
     */
    private val homeGetter = OnCurrentFamilyGetter { _, _ -> presenter.refreshData() }
    private lateinit var presenter: DeviceManagementPresenter
    private lateinit var root: View
    private lateinit var recyclerView: RecyclerView
    private var adapter: BaseItemAdapter<RecyclerView.ViewHolder, HomeItemUIBean>? = null
    /**
     * False when there are no arguments or the flag is absent.
     */
    private val manage get() = arguments?.getBoolean(EXTRA_MANAGE) == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.homepage_device_list, container, false)
        presenter = DeviceManagementPresenter(requireActivity(), this)
        recyclerView = root.findViewById(R.id.homepage_device_rv)
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Listeners are set as rows attach, and the position is looked up at tap time. It
                // can be -1 for a row no longer in the adapter, which onItemClick rejects.
                view.setOnClickListener { onItemClick(recyclerView.getChildAdapterPosition(view)) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        val action = root.findViewById<TextView>(R.id.homepage_device_action)
        val remove = root.findViewById<View>(R.id.homepage_device_remove)
        if (manage) {
            updateTitle(getString(R.string.homepage_device_management_title))
            action.setText(R.string.homepage_device_done)
            action.setOnClickListener { submitOrder() }
            remove.setOnClickListener { presenter.showRemoveConfirm() }
            // Remove starts disabled until the presenter enables it through setRemoveEnabled.
            setRemoveEnabled(false)
            ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView)
        } else {
            action.setOnClickListener { startActivity(Intent(requireContext(), DeviceManagementActivity::class.java)) }
            remove.visibility = View.GONE
        }
        familyService.register(homeGetter)
        return root
    }

    /**
     * All four drag directions let items move across the two-column grid as well as along a list.
     * The swipe directions are 0, so swiping is off and onSwiped is not reached.
     */
    private val dragCallback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
        override fun onMove(rv: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // The adapter performs the move, and returning true tells ItemTouchHelper the move
            // happened.
            adapter?.onItemMove(holder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}
    }

    private fun onItemClick(position: Int) {
        // In manage mode, only a true result from toggleSelection redraws the row. In plain mode
        // groups are ignored, and a device missing from the SDK cache or a missing panel service
        // opens nothing.
        if (manage && position >= 0 && presenter.toggleSelection(items[position])) {
            adapter?.notifyItemChanged(position)
        } else if (!manage && position >= 0 && !items[position].isGroup) {
            val device = TuyaHomeSdk.getDataInstance().getDeviceBean(items[position].id) ?: return
            AppServices.getService<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
                    ?.goPanel(requireActivity(), device, null, null)
        }
    }

    private fun submitOrder() {
        // The loading dialog shows only when there is something to submit, but the list is
        // submitted either way. It is sent as a copy, so later changes to items don't reach it.
        if (items.isNotEmpty()) {
            LoadingDialogHelper.showLoading(requireActivity())
        }
        presenter.submitDeviceList(ArrayList(items))
    }

    override fun onDestroyView() {
        familyService.unregister(homeGetter)
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun setRemoveEnabled(enabled: Boolean) {
        root.findViewById<View>(R.id.homepage_device_remove).isEnabled = enabled
    }

    override fun updateTitle(title: String) {
        root.findViewById<TextView>(R.id.homepage_device_title).text = title
    }

    override fun onRemoveFinished() {
        presenter.refreshData()
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    override fun onSortFinished() {
        // After the order is saved, the hosting activity closes.
        activity?.finish()
    }

    override fun onSortFailed(errorCode: String?, error: String?) {
        ToastUtils.showToast(requireContext(), error)
    }

    override fun refreshDevices(items: List<HomeItemUIBean>) {
        this.items.clear()
        this.items.addAll(items)
        // Once an adapter exists, new contents only need a redraw.
        if (adapter != null) {
            refreshList()
            return
        }
        // Style is read only when the first list arrives. Multi style gets a two-column grid and
        // any other style a single-column list, and later lists reuse this adapter.
        val multi = presenter.getStyle() == Style.TYPE_MULTI
        adapter = if (multi) MultiDeviceAdapter(requireContext(), this.items) else SimpleDeviceAdapter(requireContext(), this.items)
        recyclerView.layoutManager = if (multi) GridLayoutManager(requireContext(), 2) else LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    companion object {
        const val EXTRA_MANAGE = "manage"
    }
}
