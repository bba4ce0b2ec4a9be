/*
 * Shows one of four fragments in R.id.main_container at a time, switching them through selectTab,
 * which commits show/hide transactions and recolours the bottom tab icons, labels and action-bar
 * title layouts that share the same index. While the left fragment is shown, its call and message
 * pages are chosen through selectTopTab. On the call page the tab-0 icon tracks whether the call
 * fragment's T9 keyboard is visible, kept in sync by showDialpad, hideDialpad, switchDialpad and
 * toggleDialpad. onCreate runs an update check and posts an ImLoginRequestEvent that this
 * activity's own subscriber turns into an IM login. On API 23 and above it may request call-log
 * and contacts permissions, so the fragments are created either at the end of onCreate or in
 * onRequestPermissionsResult.
 */
package com.pritario.lulu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.common.AppPreferences;
import com.pritario.lulu.data.ImLoginManager;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.entity.VersionInfo;
import com.pritario.lulu.event.ImLoginRequestEvent;
import com.pritario.lulu.event.IMLoginEvent;
import com.pritario.lulu.fragment.ContactsFragment;
import com.pritario.lulu.fragment.DiscoverFragment;
import com.pritario.lulu.fragment.LeftFragment;
import com.pritario.lulu.fragment.MeFragment;
import com.pritario.lulu.utils.DialogUtils;
import com.pritario.lulu.utils.HighlightUtils;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.utils.UpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts four bottom-tab fragments (left, contacts, me, discover) in R.id.main_container. The action bar
 * carries call/message top tabs for the left fragment.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private LeftFragment leftFragment;
	private ContactsFragment contactsFragment;
	private MeFragment meFragment;
	private DiscoverFragment discoverFragment;
	private List<Fragment> fragments;
	/**
	 * Set by showCallOnlyTab and cleared by showAllTabs; while true, the contacts tab's icon and
	 * label are hidden and callIcon is shown in their place, and onTabClicked reapplies that
	 * layout when tab 0 is tapped.
	 */
	private boolean keypadVisible;
	private final int initialTab = 1;
	/**
	 * One action-bar title layout per tab, filled by initActionBar; selectTab keeps only the
	 * selected one visible.
	 */
	View[] tabLayouts = new View[4];
	private ImageView[] tabIcons = new ImageView[4];
	private TextView[] tabLabels = new TextView[4];
	private View[] tabContainers = new View[4];
	/**
	 * Stays -1 until the first selectTab call, which then only shows the default fragment; after
	 * that it is the index to hide when another tab is chosen.
	 */
	private int currentTab = -1;
	private int defaultTab=0;
	/**
	 * The bundle key under which the support FragmentActivity saves its fragments; onCreate sets
	 * it to null before super.onCreate so no fragment is restored.
	 */
	public final String fragmentsStateKey = "android:support:fragments";
	
	
	
	public static void start(BaseActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
	}

	/**
	 * Runs from the ImLoginRequestEvent subscriber, which onCreate reaches only when getUserInfo
	 * is non-null; the stored user's IM token is passed to ImLoginManager.
	 */
	private void loginIm() {
		UserInfoEntity info = UserApi.getInstance().getUserInfo();

		ImLoginManager.getInstance().login(info.getIm_token());
	}

	TextView callTextView, messageTextView;
	private ImageView callIcon;
	ImageView addMomentView;

	/**
	 * Must run before initViews, which attaches click listeners to callTextView, messageTextView
	 * and addMomentView found here. Indexes 2 and 3 take title_layout4 and title_layout3, the same
	 * swap initViews uses.
	 */
	private void initActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View actionbarLayout = View.inflate(this, R.layout.actionbar_main, null);
		tabLayouts[0]=actionbarLayout.findViewById(R.id.title_layout1);
		tabLayouts[1]=actionbarLayout.findViewById(R.id.title_layout2);
		tabLayouts[2]=actionbarLayout.findViewById(R.id.title_layout4);
		tabLayouts[3]=actionbarLayout.findViewById(R.id.title_layout3);
		
		callTextView = (TextView) actionbarLayout.findViewById(R.id.call_tv);
		messageTextView = (TextView) actionbarLayout.findViewById(R.id.message_tv);
		addMomentView = (ImageView) actionbarLayout
				.findViewById(R.id.add_moment);
		getSupportActionBar().setCustomView(actionbarLayout, layoutParams);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}
	 /**
	  * Index 2 takes the views with suffix 4 and index 3 those with suffix 3, matching the
	  * fragment order (me at 2, discover at 3) and onTabClicked's mapping of tab4 to 2 and tab3 to
	  * 3.
	  */
	 private void initViews() {
			callIcon = (ImageView) findViewById(R.id.call_iv);
			tabIcons[0] = (ImageView) findViewById(R.id.iv1);
			tabIcons[1] = (ImageView) findViewById(R.id.iv2);
			tabIcons[2] = (ImageView) findViewById(R.id.iv4);
			tabIcons[3] = (ImageView) findViewById(R.id.iv3);
			tabLabels[0]=(TextView) findViewById(R.id.tv1);
			tabLabels[1]=(TextView) findViewById(R.id.tv2);
			tabLabels[2]=(TextView) findViewById(R.id.tv4);
			tabLabels[3]=(TextView) findViewById(R.id.tv3);
			tabContainers[0]=findViewById(R.id.tab1);
			tabContainers[1]=findViewById(R.id.tab2);
			tabContainers[2]=findViewById(R.id.tab4);
			tabContainers[3]=findViewById(R.id.tab3);

			callTextView.setOnClickListener(this);
			messageTextView.setOnClickListener(this);
			addMomentView.setOnClickListener(this);
			callIcon.setOnClickListener(this);
	}
	@SuppressWarnings("deprecation")
	public void selectTopTab(int flag) {
		switch (flag) {
		case 0:
			callTextView.setBackgroundResource(android.R.color.white);
			messageTextView.setBackgroundResource(R.color.actionbar_bg);
			callTextView.setTextColor(getResources().getColor(
					R.color.actionbar_bg));
			messageTextView.setTextColor(getResources().getColor(
					R.color.common_text_gray));
			
			// If the call fragment is already attached, its current keyboard state is reapplied to
			// the tab-0 icon; otherwise the icon is set to the keyboard-shown drawable without
			// touching the fragment.
			if (leftFragment.getCallFragment().isAdded()) {
				switchDialpad();
			} else {
				tabIcons[0].setBackgroundResource(R.drawable.ic_dial_keybord_show);
			}
			leftFragment.showCallTab();
			break;
		case 1:
			callTextView.setBackgroundResource(R.color.actionbar_bg);
			messageTextView.setBackgroundResource(android.R.color.white);
			callTextView.setTextColor(getResources().getColor(
					R.color.common_text_gray));
			messageTextView.setTextColor(getResources().getColor(
					R.color.actionbar_bg));
			
			
			
			// On the message page the tab-0 icon becomes the message icon instead of a keyboard
			// icon.
			tabIcons[0].setBackgroundResource(R.drawable.ic_tab_message_pressed);
			leftFragment.showMessageTab();
			break;

		default:
			break;
		}

	}

	/**
	 * All four fragments are added hidden, one transaction each, and only the default tab is then
	 * shown. Calling this twice would add a second set.
	 */
	public void initFragments() {
		leftFragment = new LeftFragment();
		contactsFragment = new ContactsFragment();
		meFragment = new MeFragment();
		discoverFragment = new DiscoverFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(leftFragment);
		fragments.add(contactsFragment);
		fragments.add(meFragment);
		fragments.add(discoverFragment);
		// Each fragment is added and hidden in its own transaction. Commits are asynchronous but
		// run in order, so the show queued by selectTab lands after all four adds.
		for (Fragment fragment : fragments) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_container, fragment).hide(fragment).commit();
		}
		selectTab(defaultTab);
	}

	/**
	 * Positions 0..3 index fragments, tabIcons, tabLabels, tabContainers, tabLayouts, normalIcons
	 * and pressedIcons alike.
	 */
	public void selectTab(int position) {
		// First selection only shows the default fragment; all were added hidden
		if(currentTab == -1 && position == defaultTab){	
			currentTab = defaultTab;
			getSupportFragmentManager().beginTransaction()
			.show(fragments.get(position)).commit();
			return;
		}
		// Shows the new fragment and hides the old one in a single transaction. For example, with
		// currentTab 0 and position 2, meFragment is shown, leftFragment is hidden and currentTab
		// becomes 2.
		if (currentTab != position) {
			getSupportFragmentManager().beginTransaction()
					.show(fragments.get(position))
					.hide(fragments.get(currentTab)).commit();
			currentTab = position;
		}
		// Every unselected tab gets its normal icon, normal label colour and a hidden title
		// layout. The selected tab gets the pressed colour and a visible layout. Tab 0 never uses
		// pressedIcons: its icon is a keyboard icon when the left fragment is on its call page and
		// the message icon otherwise.
		for (int i = 0; i < tabIcons.length; i++) {
			if(i!=position){
				tabLayouts[i].setVisibility(View.GONE);
				tabIcons[i].setBackgroundResource(normalIcons[i]);
				tabLabels[i].setTextColor(getResources().getColor(R.color.bottom_text_color_normal));
			}else{
				tabLabels[position].setTextColor(getResources().getColor(R.color.bottom_text_color_pressed));
				tabLayouts[position].setVisibility(View.VISIBLE);
				if(i==0){
					if(leftFragment.isPageSelected()){
						switchDialpad();	
					} else{
						tabIcons[0].setBackgroundResource(R.drawable.ic_tab_message_pressed);
					}
				}else{
					tabIcons[i].setBackgroundResource(pressedIcons[position]);
				}
				
			}
			
		}
		
		
	}
	
	/**
	 * Flips the T9 keyboard; onTabClicked calls it when tab 0 is tapped while the call page is
	 * already showing.
	 */
	public void toggleDialpad() {
        if (leftFragment.getCallFragment().isT9KeyboardVisible()) {
        	hideDialpad();
        } else {
        	showDialpad();
        }
    }

    // Re-applies the current dialpad state and its tab icon
    public void switchDialpad() {
        if (leftFragment.getCallFragment().isT9KeyboardVisible()) {
        	showDialpad();
        } else {
        	hideDialpad();
        }
    }
	/**
	 * Hides the keyboard and sets the matching tab-0 icon in one step, so the icon and keyboard
	 * cannot drift apart.
	 */
	public void hideDialpad(){
		leftFragment.getCallFragment().hideT9Keyboard();
		tabIcons[0].setBackgroundResource(R.drawable.ic_dial_keybord_hidden);
	}
	public void showDialpad(){
		leftFragment.getCallFragment().showT9Keyboard();
		tabIcons[0].setBackgroundResource(R.drawable.ic_dial_keybord_show);
	}
	/**
	 * The keypadVisible check makes repeated calls do nothing; callIcon's click is routed to the
	 * call fragment's dialInput.
	 */
	public void showCallOnlyTab() {
		if (!keypadVisible) {
			keypadVisible = true;
			tabLabels[1].setVisibility(View.GONE);
			tabIcons[1].setVisibility(View.GONE);
			callIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverses showCallOnlyTab only if it was applied.
	 */
	public void showAllTabs() {
		if (keypadVisible) {
			keypadVisible = false;
			callIcon.setVisibility(View.GONE);
			tabLabels[1].setVisibility(View.VISIBLE);
			tabIcons[1].setVisibility(View.VISIBLE);
		}
	}




	@Override
	public void onBackPressed() {
		// Sends the task to the background instead of finishing, so the back key does not reach
		// onDestroy or its IM logout.
		moveTaskToBack(true);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the four listeners set in initViews.
		switch (v.getId()) {
		case R.id.call_tv:
			selectTopTab(0);
			break;
		case R.id.message_tv:
			selectTopTab(1);
			break;
		case R.id.add_moment:
			startActivity(new Intent(MainActivity.this,
					AddMomentActivity.class));
			break;
		case R.id.call_iv:
			leftFragment.getCallFragment().dialInput();
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			LogUtils.logVerbose("MainActivity", "系统回收恢复回来的");
			// Drop saved fragment state so the fragments are created anew
			savedInstanceState.putParcelable(fragmentsStateKey, null);
		}
		// Registered before super.onCreate. A normal upgrade prompt appears only for a version
		// newer than the stored ignored one, while a forced upgrade leaves the choice between
		// downloading and closing this activity.
		HighlightUtils.checkUpdate(this, false, new UpdateListener() {

					@Override
					public void showUpgradeDialog(
							final VersionInfo versionInfo) {
						// Example: with ignored version 5 and an offered version 6, the dialog
						// appears; cancelling stores 6, so version 6 is not offered again but
						// version 7 would be.
						if (AppPreferences.getInstance().getIgnoreVersion() < versionInfo
								.getVersionCode()) {
							DialogUtils
									.showConfirmDialog(MainActivity.this,
											"升级提示",
											"发现新版本:"
													+ versionInfo
															.getVersionName()
													+ "，是否升级？",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													HighlightUtils
															.downloadUpdate(MainActivity.this,
																	versionInfo
																			.getVersionName(),
																	versionInfo
																			.getUrl());
												}
											},
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													AppPreferences
															.getInstance()
															.setIgnoreVersion(
																	versionInfo
																			.getVersionCode());
												}
											});
						}

					}

					@Override
					public void showForcedUpgrade(
							final VersionInfo versionInfo) {
						// Both buttons lead away from normal use: confirm starts the download and
						// cancel finishes the activity.
						DialogUtils
								.showConfirmDialog(MainActivity.this,
										"重要升级提示",
										"很抱歉，由于软件存在重大问题，为了避免给您带来麻烦，需要需要立刻升级,点击确定下载最新版本",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												HighlightUtils
														.downloadUpdate(MainActivity.this,
																versionInfo
																		.getVersionName(),
																versionInfo
																		.getUrl());

											}
										},
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}

								);
					}

					// No update and notices need no UI here.
					@Override
					public void onNoUpdate(VersionInfo versionInfo) {

					}

					@Override
					public void onNotice(String notice) {

					}

				});
		// Runs after the fragment state was cleared, so the framework restores no fragments.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		// The order matters: initViews uses views that initActionBar looks up.
		initActionBar();
		initViews();
		// A logged-in user connects to IM on entering; a visitor does not.
		if (UserApi.getInstance().getUserInfo() != null) {
			EventBus.getDefault().post(new ImLoginRequestEvent());
		}
		// If either permission is missing, both are requested and onCreate returns without
		// fragments; onRequestPermissionsResult then creates them. Below API 23 fragments are
		// created at once.
		if (Build.VERSION.SDK_INT >= 23) {
			String[] mPermissionList = new String[] {
					Manifest.permission.READ_CALL_LOG,
					Manifest.permission.READ_CONTACTS };
			boolean hasPermission = true;
			for (String permission : mPermissionList) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					hasPermission = false;
					break;
				}
			}
			if (!hasPermission) {
				requestPermissions(mPermissionList, 1);
				return;
			}
		}
		initFragments();

	}

	@Override
	protected void onDestroy() {
		// Logs out of IM on every destroy, including recreation; the next onCreate posts a new
		// login request if user info exists.
		super.onDestroy();
		ImLoginManager.getInstance().logout();
	}

	/**
	 * Only logs the result; any result type not listed is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IMLoginEvent event) {
		switch (event.getResultType()) {
		case SUCCESS:
			LogUtils.logVerbose("IMLoginEvent", "SUCCESS");
			break;
		case ERROR:
			LogUtils.logVerbose("IMLoginEvent", "ERROR");
			break;
		case TOKEN_ERR:
			LogUtils.logVerbose("IMLoginEvent", "TOKEN_ERR");
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ImLoginRequestEvent event) {

		loginIm();
	}

	/**
	 * Request code 1 is the one onCreate uses. Denied permissions are named in a toast: if both
	 * are denied, the text is read_call_log, then and, then read_contacts, formatted into
	 * no_permission. Fragments are created whether or not anything was granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (Build.VERSION.SDK_INT >= 23) {
			switch (requestCode) {
			case 1:
				String mPermission = null;
				if (checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
					mPermission = getString(R.string.read_call_log);
				}
				if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					if (mPermission == null) {
						mPermission = getString(R.string.read_contacts);
					} else {
						mPermission += getString(R.string.and)
								+ getString(R.string.read_contacts);
					}
				}

				if (mPermission != null) {
					Toast.makeText(
							this,
							String.format(getString(R.string.no_permission),
									mPermission), Toast.LENGTH_SHORT).show();
				}
				initFragments();
			}
		}
	}
	/**
	 * Ordered call, contacts, me, discover to match the fragments list and the tab view arrays.
	 */
	int[] normalIcons={R.drawable.ic_tab_call_normal,R.drawable.ic_tab_contacts_normal,R.drawable.ic_tab_me_normal,R.drawable.ic_tab_discover_normal};
	int[] pressedIcons={R.drawable.ic_dial_keybord_show,R.drawable.ic_tab_contacts_pressed,R.drawable.ic_tab_me_pressed,R.drawable.ic_tab_discover_pressed};
	/**
	 * Tapping tab 1 while tab 0 is current switches to the call page if the message page is
	 * showing, and otherwise toggles the dialpad.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.tab1:
			if (currentTab == 0) {
				if (!leftFragment.isPageSelected()) {
					selectTopTab(0);
				} else {
					if (leftFragment.isPageSelected()) {
						toggleDialpad();
					} 
				}
			} else {
				selectTab(0);
			}
			// Restores the call-only layout, which a tap on tab 3 or tab 4 may have undone while
			// keypadVisible stayed true.
			if (keypadVisible) {
				tabLabels[1].setVisibility(View.GONE);
				tabIcons[1].setVisibility(View.GONE);
				callIcon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tab2:
			selectTab(1);
			break;
		case R.id.tab3:
		case R.id.tab4:
			// Leaving for the me or discover tab restores the contacts tab views without clearing
			// keypadVisible.
			if (keypadVisible) {
				tabLabels[1].setVisibility(View.VISIBLE);
				tabIcons[1].setVisibility(View.VISIBLE);
				callIcon.setVisibility(View.GONE);
			}
			// tab3 maps to index 3 (discover) and tab4 to index 2 (me).
			selectTab(view.getId() == R.id.tab3 ? 3 : 2);
			break;
		}
	}
}
