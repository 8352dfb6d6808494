/*
 * Lets the user pick a region from an alphabetical list and returns the chosen name to the caller.
 * Rows are loaded from the LitePal RegionModel table, sorted with PinyinComparator and shown
 * through RegionAdapter. Touching a letter on the side bar scrolls the list to the first entry
 * whose sort key starts with that letter. Tapping a row puts the region's name in the nationality
 * extra, sets RESULT_OK and finishes, so the caller receives it through onActivityResult.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.adapter.RegionAdapter;
import com.symera.balance.bean.RegionModel;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PinyinComparator;
import com.symera.balance.util.PinyinUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 选择国籍
 */
public class RegionActivity extends AppCompatActivity {
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.regionLv)
    ListView regionLv;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    private RegionAdapter adapter;
    /**
     * Last index found by alphaIndexer; it is returned again when a letter has no match, so the
     * list stays where it was.
     */
    private int currentPosition = 0;//记录选择键盘对应的匹配项
    /**
     * Sorted list shown by the adapter; row positions and alphaIndexer results index into it
     * directly.
     */
    private List<RegionModel> regionModels = new ArrayList<>();
    private Activity self = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        //防止息屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case 1:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 2:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 3:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 4:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }
        regionLv.setTextFilterEnabled(true);
        regionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("nationality", regionModels.get(i).getRegionName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Moves the list so the matched entry is at the top; with no match, the last
                // matched index is used again.
                if (alphaIndexer(s) >= 0) {
                    int position = alphaIndexer(s);
                    if (position != -1) {
                        regionLv.setSelection(position);
                    }
                }
            }
        });
        // Rows are loaded and sorted before the adapter is created, because clicks and side-bar
        // touches index this same list.
        regionModels.addAll(DataSupport.findAll(RegionModel.class));
        Collections.sort(regionModels, new PinyinComparator());
        adapter = new RegionAdapter(self, regionModels);
        regionLv.setAdapter(adapter);
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // Same window setup as in RecordsActivity: white status bar drawn by the window on
        // Lollipop and later, translucent bar on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //查找首字母对应的item位置，未找到时返回上次的位置
    public int alphaIndexer(String s) {
        // The letter is lower-cased, so sort keys are matched in lower case, and the first match
        // in list order wins. Example: for keys "ab", "ba", "bc" and letter "B", the search
        // compares with "b" and returns 1.
        for (int i = 0; i < regionModels.size(); i++) {
            if (regionModels.get(i).getRegionSortKey().startsWith(s.toLowerCase())) {
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }

    /**
     * 从资源数组初始化地区数据
     */
    private void initData() {
        String[] array = getResources().getStringArray(R.array.region_code_list);
        for (String anArray : array) {
            String[] arr = anArray.split("\\*");//以*分隔名称与代码
            String regionName = arr[0];
            String regionCode = arr[1];
            String pingYin = PinyinUtil.getPingYin(regionName);
            RegionModel model = new RegionModel(regionName, regionCode, pingYin);
            regionModels.add(model);
        }
        Collections.sort(regionModels, new PinyinComparator());
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    /**
     * Removes the registration made in onCreate and cancels OkHttpUtils requests tagged with this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
