/*
 * Hosts three tab fragments (home, addict and password) in one container, switched by the bottom
 * menu buttons. Each fragment is created on first use and after that is hidden or shown rather
 * than replaced, so a tab keeps its state while another is visible. The home and addict fragments
 * receive the title bar and bottom menu as header and footer views. The title bar's right button
 * opens the lock switch menu only while home is shown. The service connector is bound on creation.
 */
package com.mu.app.lock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.fragment.AddictFragment;
import com.mu.app.lock.activity.fragment.HomeFragment;
import com.mu.app.lock.activity.fragment.PasswordFragment;
import com.mu.app.lock.activity2.BaseFragmentActivity;
import com.mu.app.lock.activity2.HidingScrollFragment;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.LogisticsConnector;
import com.mu.app.lock.security.LockSwitchMenu;
import com.mu.app.lock.security.TitleBarHolder;

/**
 * Similar to the main page of the home page, a UI which contains three TAB pages.
 * 类似于首页主界面，包含三个TAB页面切换的UI
 */
public class MainActivity extends BaseFragmentActivity {
	
	/**
	 * True only while the home tab is current. The menu click does nothing otherwise.
	 */
	private boolean               homeVisible;
	private View                  bottomMenu;
	private View                  homeButton;
	private View                  addictButton;
	private View                  passButton;
	private View                  topButton;
	private View                  titleBarView;
	/**
	 * View id of the last tapped bottom button. A second tap on the button with this id does
	 * nothing.
	 */
	private int                   selectedId;
	private TitleBarHolder        titleBar;
	private FragmentManager       fragmentManager;
	private Fragment                     homeFragment;
	private Fragment                     addictFragment;
	private Fragment                     passFragment;
	/**
	 * Fragment now shown. switchTab hides it in the same transaction that shows the next one.
	 */
	private Fragment                     currentFragment;
	private LockSwitchMenu      switchMenu;

	@Override
	protected void onCreate(Bundle saved) {
		// Saved tab fragments are not restored: the screen builds its home tab anew below.
		super.onCreate(null);
		setContentView(R.layout.main);
		LogisticsConnector.getInstance().bind(getApplicationContext());
		// initViews must run first, because the home fragment is given titleBarView and
		// bottomMenu, which are found there.
		initViews();
		addHomeFragment();
	}
	
	private void addHomeFragment() {
		fragmentManager  = getSupportFragmentManager();
		homeFragment     = new HomeFragment();
		((HidingScrollFragment)homeFragment).setHeaderView(titleBarView);
		((HidingScrollFragment)homeFragment).setFooterView(bottomMenu);
		// The home fragment is added without hiding anything and becomes the first fragment
		// switchTab hides.
		currentFragment  = homeFragment;
		FragmentTransaction transaction = fragmentManager
				                .beginTransaction();
		transaction.add(R.id.m_container, currentFragment);
		transaction.commit();
	}
	
	private void initViews() {
		bottomMenu   = findViewById(R.id.bottom_menu);
		homeButton   = findViewById(R.id.b_home);
		addictButton = findViewById(R.id.b_addict);
		passButton   = findViewById(R.id.b_pass);
		topButton    = findViewById(R.id.b_top);
		titleBarView = findViewById(R.id.m_title_bar);
		titleBar     = new TitleBarHolder(titleBarView, null);
		titleBar.hideBack();
		titleBar.setBackgroundSelected(isTitleBarColored());
		switchMenu = new LockSwitchMenu(this);
		titleBar.showSetting();
		homeVisible  = true;
		bindHomeButton();
		bindAddictButton();
		bindPassButton();
		bindTopButton();
		bindMenuClick();
		// The switch-on dialog is requested only after every button and the menu click have been
		// bound.
		if (!AppPrefs.isSwitchOn()) {
			switchMenu.showSwitchOnDialog();
		}
	}
	
	private void switchTab(int tab) {
		// The previous fragment is kept so it can be hidden in the same transaction that shows the
		// new one.
		Fragment    last = currentFragment;
		switch (tab) {
		case 1:
			// Home may already exist from addHomeFragment, and the other two are built on their
			// first tap.
			if (homeFragment == null) {
				homeFragment     = new HomeFragment();
				((HidingScrollFragment)homeFragment).setHeaderView(titleBarView);
				((HidingScrollFragment)homeFragment).setFooterView(bottomMenu);
			}
			currentFragment  = homeFragment;
			// Only the home tab shows the setting icon and leaves the right title view
			// unclickable. The addict and password tabs hide the icon and make the view clickable.
			titleBar.setSubtitle(getString(R.string.t_home));
			titleBar.showSetting();
			titleBar.setRightClickable(false);
			homeVisible = true;
			break;
		case 2:
			if (addictFragment == null) {
				addictFragment   = new AddictFragment();
				((HidingScrollFragment)addictFragment).setHeaderView(titleBarView);
				((HidingScrollFragment)addictFragment).setFooterView(bottomMenu);
			}
		    currentFragment  = addictFragment;
		    titleBar.setSubtitle(getString(R.string.h_lock_addict));
		    homeVisible = false;
		    titleBar.hideSetting();
			titleBar.setRightClickable(true);
			break;
		case 3:
			if (passFragment == null) {
				// Unlike the other two tabs, the password fragment gets no header or footer view.
				passFragment     = new PasswordFragment();
			}
			currentFragment  = passFragment;
			titleBar.setSubtitle(getString(R.string.t_pass));
			homeVisible = false;
			titleBar.setRightClickable(true);
			titleBar.hideSetting();
			break;
		}
		// The more icon is hidden on every switch, whichever tab is chosen.
		titleBar.hideMore();
		FragmentTransaction transaction = null;
		// Fade animations are set only when a fragment is first added. Switching back to a
		// fragment that is already added happens with no custom animation.
		if (currentFragment.isAdded()) {
			transaction    = fragmentManager.beginTransaction();
		} else {
			transaction = fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		}
		
		// Hidden rather than removed, so the fragment stays added and keeps its views and state.
		transaction.hide(last);
		if (!currentFragment.isAdded()) {
			transaction.add(R.id.m_container, currentFragment);
		} else {
			transaction.show(currentFragment);
		}
		transaction.commit();
	}
	
	private void bindHomeButton() {
		if (homeButton != null) {
			// Home is highlighted at start without setting selectedId, which stays 0 until a
			// bottom button is tapped.
			updateTabSelection(homeButton.getId());
			homeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = homeButton.getId();
					// The guard means a repeated tap on the current tab neither redraws the
					// highlight nor runs a transaction.
					if (selectedId != id) {
						selectedId = id;
						updateTabSelection(id);
						switchTab(1);
					}
				}
				
			});
		}
	}
	
	private void bindAddictButton() {
		if (addictButton != null) {
			addictButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = addictButton.getId();
					// Same guard as the home button, and it shows tab 2, the addict fragment.
					if (selectedId != id) {
						selectedId = id;
						updateTabSelection(id);
						switchTab(2);
					}
				}
				
			});
		}
	}
	
	private void bindPassButton() {
		if (passButton != null) {
			passButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = passButton.getId();
					// Same guard again, and it shows tab 3, the password fragment.
					if (selectedId != id) {
						selectedId = id;
						updateTabSelection(id);
						switchTab(3);
					}
				}
				
			});
		}
	}
	
	private void bindTopButton() {
		if (topButton != null) {
			topButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The top button only changes the highlight. It does not switch the fragment, but
					// a tap on the tab shown then highlights that tab again.
					selectedId = topButton.getId();
					updateTabSelection(topButton.getId());
				}
				
			});
		}
	}
	
	private void bindMenuClick() {
		titleBar.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The top of the right title view is passed so the menu can be placed below
				// it.
				if (switchMenu != null && homeVisible) {
					int    top = titleBar.getRightTop();
					switchMenu.showMenu(top);
				}
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return "MainActivity";
	}
	
	/**
	 * Marks the image and label of the matching button as selected and those of the other three as
	 * unselected. An id outside the four clears all of them.
	 */
	private void updateTabSelection(int viewId) {
		boolean homeSelected = false;
		boolean addictSelected = false;
		boolean passSelected = false;
		boolean topSelected = false;
		switch(viewId) {
		case R.id.b_home:
			homeSelected = true;
			break;
		case R.id.b_addict:
			addictSelected = true;
			break;
		case R.id.b_pass:
			passSelected = true;
			break;
		case R.id.b_top:
			topSelected = true;
			break;
		default:
		break;
		}
		findViewById(R.id.bh_img).setSelected(homeSelected);
		findViewById(R.id.tx_home).setSelected(homeSelected);
		findViewById(R.id.bc_img).setSelected(addictSelected);
		findViewById(R.id.tx_addict).setSelected(addictSelected);
		findViewById(R.id.bp_img).setSelected(passSelected);
		findViewById(R.id.tx_pass).setSelected(passSelected);
		findViewById(R.id.bt_img).setSelected(topSelected);
		findViewById(R.id.tx_top).setSelected(topSelected);
	}

}
