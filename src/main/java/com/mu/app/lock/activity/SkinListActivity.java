/*
 * Lists a fixed set of six skins in a two-column grid, each wrapped in a StateCounter and shown by
 * an AnimatedRecyclerAdapter with SkinHolder items. The skin report id is read in onCreate and
 * compared again in onStop, so a theme change made here is sent once through StatEvents. Each
 * skin's preview drawable depends on the password model stored in AppPrefs.
 */
package com.mu.app.lock.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.BaseActivity;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.SkinPrefs;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.m.Skif;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.adapter.AnimatedRecyclerAdapter;
import com.mu.app.lock.counter.BaseCounter;
import com.mu.app.lock.counter.StateCounter;
import com.mu.app.lock.home.adapter.SkinHolder;
import com.mu.app.lock.home.adapter.SpaceItemDecoration;
import com.mu.app.lock.stats.StatEvents;

import java.util.ArrayList;
import java.util.List;

public class SkinListActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private AnimatedRecyclerAdapter adapter;
    private TitleBarHolder titlePresenter;
    private int skinType;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.skin_list_layer);
        titlePresenter=new TitleBarHolder(findViewById(R.id.skin_title),this);
        titlePresenter.setBackgroundSelected(isTitleBarColored());
        titlePresenter.setTitle(getString(R.string.skin_title));
        recyclerView=(RecyclerView)findViewById(R.id.recycle_view);
        // Two columns, with SpaceItemDecoration spacing the cells by 4dp converted to pixels.
        GridLayoutManager layoutManager=new GridLayoutManager(getApplicationContext(),2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPxApp(4.0F)));
        adapter=new AnimatedRecyclerAdapter<>(SkinHolder.createFactory());
        recyclerView.setAdapter(adapter);
        // A snapshot of the current skin id, which onStop compares against.
        skinType=SkinPrefs.getSkinReportId();
        loadSkins();
        // The list is filled synchronously in loadSkins, so the loading view can be hidden
        // straight away.
        hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        int reportId = SkinPrefs.getSkinReportId();
        // The new id is sent and then stored, so stopping again without a change sends nothing.
        // For example, opening at 1 and choosing 3 sends 3, and a later stop still at 3 sends no
        // event.
        if (skinType != reportId) {
            StatEvents.sendThemeId(reportId);
            skinType = reportId;
        }
    }

    //隐藏加载视图
    public void hideLoading() {
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    //假数据,类型在skif中
    private void loadSkins() {
        List<BaseCounter> skifs=new ArrayList<>();
        // Each Skif gets a display name, a resource name rsn, an id from 1 to 6 and a type. Type 4
        // entries also set wsd to a drawable, while the type 1 and type 2 entries leave it unset.
        Skif default_def=new Skif();
        default_def.name="默认";
        default_def.rsn="moren";
        default_def.id=1;
        default_def.type=1;
        // cgy is the stored password model. Model 1 picks the _g preview and any other value picks
        // the _n one, and every skin below follows the same rule.
        default_def.cgy= AppPrefs.getPwsModel();
        default_def.rsd= default_def.cgy == 1 ? R.drawable.skin_def_g: R.drawable.skin_def_n;
            //还有很多变量没有赋值

        Skif net_sky=new Skif();
        net_sky.name="墨黑流体线";
        net_sky.type=4;
        net_sky.cgy= AppPrefs.getPwsModel();
        net_sky.wsd=R.drawable.cap_shipin;
        net_sky.rsn="muhei";
        net_sky.id=2;
        net_sky.rsd= net_sky.cgy == 1 ? R.drawable.skin_wall_g : R.drawable.skin_wall_n;

        Skif net_baolan=new Skif();
        net_baolan.name="深蓝地球";
        net_baolan.type=4;
        net_baolan.cgy= AppPrefs.getPwsModel();
        net_baolan.wsd=R.drawable.baolan;
        net_baolan.rsn="baolan";
        net_baolan.id=3;
        net_baolan.rsd= net_baolan.cgy == 1 ? R.drawable.baolan_g : R.drawable.baolan_n;

        Skif fense=new Skif();
        fense.name="粉色墙";
        fense.type=4;
        fense.cgy= AppPrefs.getPwsModel();
        fense.wsd=R.drawable.fense;
        fense.rsn="fense";
        fense.id=4;
        fense.rsd= fense.cgy == 1 ? R.drawable.fense_g : R.drawable.fense_n;

        Skif yong=new Skif();
        yong.name="yong";
        yong.type=2;
        yong.cgy= AppPrefs.getPwsModel();
        yong.rsn="yong";
        yong.id=5;
        yong.rsd= yong.cgy == 1 ? R.drawable.yong_g : R.drawable.young_n;

        Skif meteor=new Skif();
        meteor.name="流星雨";
        meteor.type=4;
        meteor.cgy= AppPrefs.getPwsModel();
        meteor.wsd=R.drawable.meteor;
        meteor.rsn="meteor";
        meteor.id=6;
        meteor.rsd= meteor.cgy == 1 ? R.drawable.meteor_g : R.drawable.meteor_n;
        // The order of adding is the grid order, starting with id 1.
        skifs.add(new StateCounter(default_def));
        skifs.add(new StateCounter(net_sky));
        skifs.add(new StateCounter(net_baolan));
        skifs.add(new StateCounter(fense));
        skifs.add(new StateCounter(yong));
        skifs.add(new StateCounter(meteor));
        adapter.setItems(skifs,true);

    }



}
