/*
 * Base screen for adding Bluetooth devices by scanning: it builds the result list, header and
 * buttons, hands scanning to BleScanPresenter, and leaves the adapter, click actions and tracking
 * data to subclasses. initViews runs before the presenter is created, so the adapter and views
 * already exist by the time any view callback such as startScanIfEmpty reads them. A new scan is
 * started through checkAndScan(false) on creation, when the list empties, and after matching
 * activity or permission results. onDestroy tears down the ripple animation, the adapter and the
 * presenter.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.activator.bluescan.ui.R;
import com.tuya.smart.activator.bluescan.ui.adapter.BlueScanDeviceAdapter;
import com.tuya.smart.activator.bluescan.ui.viewcallback.IScanDeviceView;
import com.tuya.smart.deviceconfig.viewutil.RippleView;
import com.tuya.smart.deviceconfig.viewutil.TimeoutPopupWindow;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙扫描添加设备页面
 */
public abstract class BlueScanBaseActivity extends BaseAppActivity
        implements View.OnClickListener, BlueScanDeviceAdapter.ChildClickListener, BlueScanDeviceAdapter.ItemDeviceTimeOutListener,
        IScanDeviceView, TimeoutPopupWindow.OnClickAddManaulListener, TimeoutPopupWindow.OnClickTimeoutListener
{

	//主页面的titlebar
	private ImageView backButton;
	protected RippleView rippleView;
	protected ProgressBar progressBar;

	private TextView searchHintView;
	//搜索结果列表
	private RecyclerView deviceListView;
	//搜索到的设备
	private LinearLayout foundDeviceLayout;
	//底部的下一步按钮
	protected Button nextButton;
	private TextView addAllDeviceView;
	//搜索不到设备的提示
	private TextView noDeviceTextView;
	private CardView noDeviceCard;
	//搜索设备结果数量提示
	private TextView searchResultTitle;
	private View topView;
	private View shadowView;
	protected BleScanPresenter scanPresenter;
	/**
	 * Running sum of every vertical scroll delta since the list was attached; it drives the header
	 * fade.
	 */
	private float scrollOffset = 0;
	/**
	 * Distance in pixels over which the header fades in fully, set from the dp_32 dimension in
	 * initViews.
	 */
	private float scrollThreshold;

	//蓝牙设备适配器
	protected BlueScanDeviceAdapter deviceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		StatusBarHelper.setStatusBarColor(this, Color.parseColor("#f3f3f3"));
		initViews();
		scanPresenter = new BleScanPresenter(this, this);
		scanPresenter.checkAndScan(false);
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	/**
	 *
	 * Invoked when back is clicked
	 *
	 */
	protected abstract void onBackClick();

	/**
	 * 创建设备列表适配器
	 */
	protected abstract BlueScanDeviceAdapter createDeviceAdapter();
	/**
	 *
	 * Automatically start scan if there is no device.
	 *
	 */
	@Override
	public void startScanIfEmpty() {
		// A null list counts as empty, so both cases reset the presenter before starting, giving a
		// fresh scan rather than a resumed one.
		if (deviceAdapter.getData() == null || deviceAdapter.getData().isEmpty()) {
			scanPresenter.resetScan();
			scanPresenter.startScan();
		}
	}

	protected abstract Object getTrackData();

	/**
	 * Invoked when next is clicked
	 *
	 */
	protected abstract void onNextClick();

	/**
	 * 初始化界面
	 */
	private void initViews() {
		rippleView = findViewById(R.id.rippleView);
		backButton = findViewById(R.id.iv_back);

		foundDeviceLayout = findViewById(R.id.ll_found_device);
		searchHintView = findViewById(R.id.tv_search_hint);

		addAllDeviceView = findViewById(R.id.tv_add_all_device);
		noDeviceTextView = findViewById(R.id.tv_no_device_find);

		noDeviceCard = findViewById(R.id.cd_no_device_find);
		nextButton = findViewById(R.id.btn_next);

		topView = findViewById(R.id.topView);
		shadowView = findViewById(R.id.shadowView);


		deviceListView = findViewById(R.id.rv_device_list);
		searchResultTitle = findViewById(R.id.tvSearchResultTitle);
		progressBar = findViewById(R.id.progress);

		deviceListView.setLayoutManager(new LinearLayoutManager(this));
		((SimpleItemAnimator) deviceListView.getItemAnimator()).setSupportsChangeAnimations(false);
		// The adapter comes from the subclass and must be created here, before the listeners are
		// attached and before anything reads deviceAdapter.
		deviceAdapter = createDeviceAdapter();
		deviceAdapter.setChildClickListener(this);
		deviceAdapter.setItemDeviceTimeOutListener(this);
		deviceListView.setAdapter(deviceAdapter);

		searchHintView.setOnClickListener(this);
		noDeviceTextView.setOnClickListener(this);
		addAllDeviceView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Converted to pixels for the device and truncated to whole pixels by the int cast.
		scrollThreshold = (int) getResources().getDimension(R.dimen.dp_32);
		deviceListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollOffset += dy;
				// Alpha grows linearly with the offset: with a threshold of 64 px, an offset of 16
				// gives 0.25 and any offset of 64 or more gives 1, so the top bar and its shadow
				// are opaque once the list has scrolled past the threshold.
				float alpha = scrollOffset >= scrollThreshold ? 1 : (scrollOffset != 0 ? scrollOffset / scrollThreshold : 0);
				topView.setAlpha(alpha);
				shadowView.setAlpha(alpha);
			}
		});
	}

	/**
	 * 展示设备列表
	 */
	protected final void showDeviceList() {
		// The hint is removed with GONE so the result layout takes its place.
		searchHintView.setVisibility(View.GONE);
		foundDeviceLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始扫描
	 */
	protected final void startSearch() {
		scanPresenter.checkAndScan(false);
	}

	@Override
	public void onScanFinished() {

	}

	/**
	 * 若搜索到的设备为空，则重新显示搜索提示
	 */
	protected final void showNoDeviceViewIfEmpty() {
		// Runs only when the list is null or empty: it shows the search hint again, restarts the
		// scan and hides the no-device card.
		if (deviceAdapter.getData() == null || deviceAdapter.getData().isEmpty()) {
			// 没有设备，显示搜索提示
			ScanViewUtils.showSearchHint(this, searchHintView, foundDeviceLayout);
			scanPresenter.checkAndScan(false);
			ScanViewUtils.hideCard(this, noDeviceCard);
		}
	}

	/**
	 * 显示搜索到的所有设备的数量
	 */
	protected final void updateSearchResultTitle(int count, int completionNumber) {
		// The format string takes the found count first and completionNumber second.
		searchResultTitle.setText(String.format(getString(R.string.ty_activator_add_device_title), count, completionNumber));
	}

	@Override
	protected void onDestroy() {
		// Scan and animation resources are released after the framework teardown: the ripple is
		// stopped, then the adapter and the presenter are released.
		super.onDestroy();
		rippleView.stop();
		deviceAdapter.release();
		scanPresenter.onDestroy();
	}

	public abstract void onAddAllDeviceClick();

	/**
	 * 设置添加全部菜单可见性
	 *
	 * @param visible 可见性
	 */
	public void setAddAllVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the space of the add-all view, so the header layout
		// does not shift when it toggles.
		if (visible) {
			addAllDeviceView.setVisibility(View.VISIBLE);
		} else {
			addAllDeviceView.setVisibility(View.INVISIBLE);
		}
	}

	public abstract void onNoDeviceClick();

	@Override
	public void showNoDeviceCard() {
		ScanViewUtils.showCard(this, noDeviceCard);
	}

	@Override
	public void showTimeoutPopup() {
		// A popup cannot be attached to a closing activity, so nothing is shown once finish has
		// begun.
		if (isFinishing()) {
			return;
		}
		// The no-device card is hidden first so it does not stay visible behind the timeout popup.
		ScanViewUtils.hideCard(this, noDeviceCard);
		TimeoutPopupWindow.show(this, getString(R.string.ty_activator_scan_device_timeout_content), this, this);
	}

	@Override
	public void onClick(View v) {
		// Each click is reported to the view tracker before it is dispatched by view id.
		ViewTrackerAgent.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_no_device_find) {
			// The tracking map holds linkMode and, if the current device bean has a non-empty
			// category, that category; it is stored under the tracking tag key before the subclass
			// handles the click.
			if (null == noDeviceTextView.getTag()) {
				Map<String, Object> trackMap = new HashMap<>();
				trackMap.put("linkMode", 7);
				if (CurrentHomeManager.getCurrentDeviceBean() != null
						&& !TextUtils.isEmpty(CurrentHomeManager.getCurrentDeviceBean().getCategory())) {
					trackMap.put("category", CurrentHomeManager.getCurrentDeviceBean().getCategory());
				}
				noDeviceTextView.setTag(R.id.network_config_track_business, trackMap);
			}
			onNoDeviceClick();

		} else if (id == R.id.tv_add_all_device) {
			onAddAllDeviceClick();

		} else if (id == R.id.iv_back) {
			// Fresh tracking data from the subclass is attached on each back or next click, before
			// the subclass action runs.
			backButton.setTag(R.id.network_config_track_business, getTrackData());
			onBackClick();

		} else if (id == R.id.btn_next) {
			nextButton.setTag(R.id.network_config_track_business, getTrackData());
			onNextClick();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 5 and 223 rescan whatever the result; 2020 rescans only on RESULT_CANCELED and
		// otherwise goes back; 1234 rescans only on RESULT_OK and otherwise goes back.
		if (requestCode == 5 || requestCode == 223) {
			scanPresenter.checkAndScan(false);
		} else if (requestCode == 2020) {
			if (resultCode == Activity.RESULT_CANCELED) {
				scanPresenter.checkAndScan(false);
			} else {
				onBackPressed();
			}
		} else if (requestCode == 1234) {
			if (resultCode == Activity.RESULT_OK) {
				scanPresenter.checkAndScan(false);
			} else {
				onBackPressed();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 222) {
			// Only the first entry is checked: the scan resumes when it is fine location and
			// granted, and an empty or denied result opens the dialog instead.
			if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
					&& grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 成功
				scanPresenter.checkAndScan(false);
			} else {
				// 权限没打开
				FamilyDialogUtils.showConfirmAndCancelDialog(BlueScanBaseActivity.this,
						getString(R.string.ty_simple_confirm_title),
						getString(R.string.ty_add_device_nopositioning_describe),
						new FamilyDialogUtils.ConfirmAndCancelListener() {
							// Both buttons of the denial dialog close the screen, so scanning
							// never proceeds without location permission.
							@Override
							public void onConfirmClick() {
								finish();
							}

							@Override
							public void onCancelClick() {
								finish();
							}
						});
			}
		}
	}

}
