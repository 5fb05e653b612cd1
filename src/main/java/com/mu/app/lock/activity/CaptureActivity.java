/*
 * Lists captured pictures in a vertical RecyclerView whose rows are built by the CaptureHolder
 * factory and whose data CaptureListPresenter loads. The presenter also registers an observer on
 * the application context, and onDestroy unregisters it. A tapped row opens CapDetailActivity with
 * that capture, and that screen then loads every capture of the same day.
 */
package com.mu.app.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.BaseActivity;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.m.Ctif;
import com.mu.app.lock.security.CaptureListPresenter;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.adapter.GenericRecyclerAdapter;
import com.mu.app.lock.home.adapter.CaptureHolder;

/**
 * Displays the list of captured pictures.
 */
public class CaptureActivity extends BaseActivity 
		implements CaptureClickListener {
	
	private View                 titleView;
	private View                 goTopView;
	private RecyclerView         recyclerView;
	private GenericRecyclerAdapter              adapter;
	private TitleBarHolder       titleBar;
	private CaptureListPresenter controller;

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		setContentView(R.layout.capture_content);
		initViews();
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
		// The observer was registered on the application context, so it is unregistered on that
		// same context. The null check covers a destroy that happens before initViews has run.
		if (controller != null) {
			controller.unregisterObserver(getApplicationContext());
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void initViews() {
		recyclerView = (RecyclerView)findViewById(R.id.capture_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 
				LinearLayoutManager.VERTICAL, false));
		// The adapter is given a holder factory that receives this activity, and it is attached
		// before the presenter is created with it.
		adapter = new GenericRecyclerAdapter<>(CaptureHolder.createFactory(this));
		
		recyclerView.setAdapter(adapter);
		goTopView        = findViewById(R.id.go_top);
		titleView        = findViewById(R.id.cap_title_bar);
		titleBar         = new TitleBarHolder(titleView, this);
		titleBar.showMore();
		titleBar.setTitle(getString(R.string.camera_title));
		titleBar.setBackgroundSelected(isTitleBarColored());
		// The presenter needs the adapter and title bar, so it is built after both. loadCaps then
		// fills the list, and registerObserver is paired with the unregister call in onDestroy.
		controller = new CaptureListPresenter(this, adapter, titleBar);
		controller.loadCaps();
		controller.registerObserver(getApplicationContext());
	}
	
	@Override
	public <T> void onItemClick(T data) {
		// Null data is ignored. Otherwise the capture is put in the intent under cap_detail_info,
		// the key CapDetailActivity reads.
		if (data != null) {
			Ctif    ctif = (Ctif)data;
			Intent  intent = new Intent(getApplicationContext(), 
					CapDetailActivity.class);
			intent.putExtra("cap_detail_info", ctif);
			startActivity(intent);
		}
	}
	
}
