/*
 * Shows saved track records in a pull-to-refresh list and lets the user open one or delete
 * several. Records are read from the LitePal table, entries with an empty stop time, zero mileage
 * or zero run time are dropped, and the rest are reversed and handed to RecordsAdapter; onRefresh
 * repeats that load. Tapping the edit text toggles edit mode. In edit mode, item clicks and the
 * select-all box change each record's select flag, and selectedCount tracks how many are set.
 * Outside edit mode a click opens TrackActivity, and deleting removes selected rows from the
 * adapter list and, by start time, from the Records and LocationPoint tables.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symera.balance.adapter.RecordsAdapter;
import com.symera.balance.entity.LocationPoint;
import com.symera.balance.entity.Records;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 历史记录
 */
public class RecordsActivity extends AppCompatActivity implements RecordsAdapter.OnItemClickListener,
        OnRefreshListener {
    private static final String TAG = RecordsActivity.class.getSimpleName();//设置日志TAG
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.editTv)
    TextView editTv;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.allSelectCb)
    CheckBox allSelectCb;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;
    @BindView(R.id.bottomLy)
    LinearLayout bottomLy;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Created in initRecyclerView, after initView has already attached the checkbox listener that
     * uses it.
     */
    private RecordsAdapter recordsAdapter;
    /**
     * Kept equal to the number of flagged items by the item click handler, selectAllMain (list
     * size), unSelectAllMain, the delete dialog and onRefresh (reset to 0); the delete button does
     * nothing while it is 0.
     */
    private int selectedCount = 0;//记录已经选择的item
    private static final int MODE_CHECK = 0;//定义item的默认模式，即普通模式
    private static final int MODE_EDIT = 1;//定义item的编辑模式
    /**
     * Mirrors editorStatus and is handed to the adapter by updateEditMode.
     */
    private int mEditMode = MODE_CHECK;
    private boolean editorStatus = false;
    /**
     * Filtered and reversed copy of the table that initRecyclerView and onRefresh hand to the
     * adapter; the select-all listener compares selectedCount against its size.
     */
    private List<Records> recordsList = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so the delayed runnable in initRecyclerView
     * runs there and may touch views.
     */
    private Handler handler = new Handler();
    private Activity self = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        // Must run after setContentView and before initView, because it fills the @BindView fields
        // that initView and initRecyclerView use.
        ButterKnife.bind(this);
        // Registers with the application's activity list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        //防止息屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // Values 1 to 3 call setLightStatusBar with true, 4 with false; any other value leaves the
        // status bar unchanged.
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
        // initView starts the refresh spinner, and initRecyclerView stops it two seconds after the
        // first load.
        initView();
        initRecyclerView();
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the translucent flag is cleared, content is laid out behind the
        // status bar, and the window paints the bar white; on KitKat only the translucent flag is
        // set.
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

    private void initView() {
        swipeToLoadLayout.setLoadingMore(false);// 调用这个方法结束底部刷新动作
        // call refresh
        swipeToLoadLayout.setRefreshing(true);//单纯的调用loadMore和setRefreshing的方法时，不会调用到接口的onLoadMore和onRefresh的回调方法
        swipeToLoadLayout.setOnRefreshListener(this);
        // This also fires for setChecked calls from onItemClickListener. Unchecking the box there
        // runs unSelectAllMain, which clears every selection and resets selectedCount to 0.
        allSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking selects every item; unchecking clears them only when all are selected.
                // Example: with 3 items all selected, deselecting one drops selectedCount to 2
                // before the box is unchecked, so 2 != 3 and the other two stay selected.
                if (isChecked) {
                    //点击了全选的checkbox
                    selectAllMain();
                } else if (selectedCount == recordsList.size()) {
                    //点击了全不选的checkbox
                    unSelectAllMain();
                }
            }
        });
    }

    /**
     * 初始化RecylerView
     */
    public void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(self, LinearLayoutManager.VERTICAL, false);
        swipeTarget.setLayoutManager(mLayoutManager);
        swipeTarget.addItemDecoration(new RecycleViewDivider(
                self, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.colorStroke)));
        recordsAdapter = new RecordsAdapter(self);
        recordsAdapter.setOnItemClickListener(this);
        swipeTarget.setAdapter(recordsAdapter);
        // Reads every stored record; the loop below then drops incomplete ones.
        recordsList.addAll(DataSupport.findAll(Records.class));
        //过滤无效数据
        int k = recordsList.size();
        // Removing at i shifts later items left, so i and k both step back to recheck the same
        // slot. Example: 4 records with slot 1 invalid: it is removed, i returns to 1 and k
        // becomes 3, so the record moved into slot 1 is checked next. A null stop time passes the
        // empty-string test and is kept.
        for (int i = 0; i < k; i++) {
            if ("".equals(recordsList.get(i).getStop_time()) || recordsList.get(i).getTotalMileage() == 0
                    || recordsList.get(i).getRun_time() == 0) {
                recordsList.remove(i);
                i--;
                k--;
            }
        }
        // Reverses the order findAll returned before display.
        Collections.reverse(recordsList);
        recordsAdapter.notifyAdapter(recordsList, false);
        // Hides the spinner started in initView after 2000 ms, whether or not a pull refresh
        // happened meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * RecordsActivity_ViewBinding routes clicks on all three views here; the id picks the action.
     */
    @OnClick({R.id.backImg, R.id.editTv, R.id.deleteBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.editTv:
                updateEditMode();
                break;
            case R.id.deleteBtn:
                // Without any selection the confirmation dialog is never shown.
                if (selectedCount == 0)
                    return;
                showDeleteDialog();
                break;
        }
    }

    /**
     * 显示自定义的删除对话框，即反馈到直接在Activity中实现
     */
    public void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView content = view.findViewById(R.id.contentTv);
        TextView cancel = view.findViewById(R.id.cancelTv);
        TextView confirm = view.findViewById(R.id.confirmTv);
        content.setText(getResources().getString(R.string.confirm_to_delete));
        confirm.setText(getResources().getString(R.string.confirm));
        cancel.setText(getResources().getString(R.string.cancel));
        content.setGravity(Gravity.CENTER);
        // Back key or outside touch dismisses the dialog without deleting anything; only the
        // confirm button deletes.
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(view);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the adapter's list from the end so each removal only shifts items already
                // visited. Example: with items 0 and 2 of 3 selected, index 2 goes first, then
                // index 0, and index 1 is still checked.
                for (int i = recordsAdapter.getRecords().size(); i > 0; i--) {
                    Records data = recordsAdapter.getRecords().get(i - 1);
                    if (data.isSelect()) {
                        recordsAdapter.getRecords().remove(data);
                        // Deletes every Records and LocationPoint row whose start_time equals this
                        // record's, so rows sharing a start time go together.
                        DataSupport.deleteAll(Records.class, "start_time = ?", data.getStart_time());
                        DataSupport.deleteAll(LocationPoint.class, "start_time = ?", data.getStart_time());
                        selectedCount--;
                    }
                }
                // Every selected item has been removed, so the count restarts from 0.
                selectedCount = 0;
                // The bottom bar is hidden only when nothing is left; editorStatus and the edit
                // text keep their edit-mode state.
                if (recordsAdapter.getRecords().size() == 0) {
                    bottomLy.setVisibility(View.GONE);
                }
                // Redraws from the adapter's own list; recordsList itself is only rebuilt by
                // onRefresh.
                recordsAdapter.notifyDataSetChanged();//刷新数据
                builder.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 切换编辑模式 顶部编辑/完成 改变
     */
    private void updateEditMode() {
        // Leaving edit mode does not clear selections or selectedCount. They are still set when
        // edit mode is entered again.
        if (editorStatus) {
            editTv.setText(getResources().getString(R.string.edit));
            bottomLy.setVisibility(View.GONE);
            editorStatus = false;
            mEditMode = MODE_CHECK;
        } else {
            editTv.setText(getResources().getString(R.string.complete));
            bottomLy.setVisibility(View.VISIBLE);
            editorStatus = true;
            mEditMode = MODE_EDIT;
        }
        // Only the mode changes here; the select flags on the records are left as they were.
        recordsAdapter.setEditMode(mEditMode);
    }

    /**
     * 全选操作
     */
    private void selectAllMain() {
        // Guards against the checkbox firing before initRecyclerView has created the adapter.
        if (recordsAdapter == null) {
            return;
        }
        // Flags every item in the adapter's list and sets selectedCount to its size, so a later
        // uncheck of the box passes the size test and clears them all.
        for (int i = 0, j = recordsAdapter.getRecords().size(); i < j; i++) {
            recordsAdapter.getRecords().get(i).setSelect(true);
        }
        selectedCount = recordsAdapter.getRecords().size();
        recordsAdapter.notifyDataSetChanged();//刷新数据
    }

    /**
     * 全不选操作
     */
    private void unSelectAllMain() {
        if (recordsAdapter == null) {
            return;
        }
        // Clears the select flag on every item; selectedCount is reset to 0 below.
        for (int i = 0, j = recordsAdapter.getRecords().size(); i < j; i++) {
            recordsAdapter.getRecords().get(i).setSelect(false);
        }
        selectedCount = 0;
        recordsAdapter.notifyDataSetChanged();//刷新数据
    }

    @Override
    public void onItemClickListener(int position, List<Records> list) {
        // position indexes the list supplied by the adapter, and the flags are changed on that
        // same list.
        Records data = list.get(position);
        if (editorStatus) {
            if (!data.isSelect()) {
                selectedCount++;
                data.setSelect(true);//实时更新list中的bean对象数据
                // Selecting the last unselected item checks the box, whose listener then runs
                // selectAllMain and sets every flag and the count to the list size.
                if (selectedCount == list.size()) {
                    allSelectCb.setChecked(true);
                }
            } else {
                data.setSelect(false);
                selectedCount--;//即将要出去的话，当前选中的item数目减一
                // The box listener fires only if the box was checked before this call.
                allSelectCb.setChecked(false);
            }
            recordsAdapter.notifyDataSetChanged();//刷新数据
        } else {
            // Outside edit mode the click opens TrackActivity, passing the record's start time,
            // mileage and run time under the keys startTime, mileage and runTime.
            Intent intent = new Intent();
            intent.setClass(self, TrackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("startTime", data.getStart_time());
            bundle.putDouble("mileage", data.getTotalMileage());
            bundle.putInt("runTime", data.getRun_time());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the spinner if the activity leaves the foreground while it is still running, for
        // example before the delayed stop from initRecyclerView has fired.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Rebuilds recordsList from the table with the same filter and reverse as
        // initRecyclerView.
        recordsList.clear();
        recordsList.addAll(DataSupport.findAll(Records.class));
        // Logs the unfiltered row count at error level.
        Log.e(TAG, recordsList.size() + "");
        //过滤无效数据
        int k = recordsList.size();
        for (int i = 0; i < k; i++) {
            if ("".equals(recordsList.get(i).getStop_time()) || recordsList.get(i).getTotalMileage() == 0
                    || recordsList.get(i).getRun_time() == 0) {
                recordsList.remove(i);
                i--;
                k--;
            }
        }
        Collections.reverse(recordsList);
        // The count is reset before the box is unchecked. The box listener therefore calls
        // unSelectAllMain only when the box was checked and the reloaded list is empty (0 == 0).
        selectedCount = 0;
        allSelectCb.setChecked(false);
        recordsAdapter.notifyAdapter(recordsList, false);
        // Ends the pull spinner right after the synchronous reload.
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels any OkHttpUtils requests tagged with this activity, alongside the registry
        // removal above.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
