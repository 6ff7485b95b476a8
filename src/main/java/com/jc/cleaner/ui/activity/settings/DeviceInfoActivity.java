/*
 * Shows a grouped list of device facts in five sections: basic, storage, CPU, GPU and battery. The
 * GPU vendor and renderer strings are read from an OpenGL context, so initViews attaches a
 * GLSurfaceView whose renderer is this activity. When its surface is created on the GL thread, the
 * two strings are stored and populateList is posted to the main-thread handler. populateList then
 * builds title, value and divider items through buildDeviceInfoItems and fillSection, and hands
 * them to an expandable adapter. onDestroy removes a post that is still pending, so the list is
 * never built for a destroyed activity.
 */
package com.jc.cleaner.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.base.BaseActivity;
import com.jc.cleaner.ui.adapter.DeviceInfoAdapter;
import com.jc.cleaner.ui.adapter.DeviceInfoDividerItem;
import com.jc.cleaner.ui.adapter.DeviceInfoTitleItem;
import com.jc.cleaner.ui.adapter.DeviceInfoValueItem;
import com.jc.cleaner.utils.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceInfoActivity extends BaseActivity implements GLSurfaceView.Renderer{

    /**
     * Index i of this array, of iconResIds and of the case numbers in fillSection all describe the
     * same section, so the three must keep the same length and order; a title with no matching
     * case gets a header with no rows.
     */
    private static final int[] titleResIds = {
            R.string.device_info_basic_title, // 基本信息
            R.string.device_info_storage_title, // 存储信息
            R.string.device_info_cpu_title, // CPU
            R.string.device_info_gpu_title, // GPU
            R.string.battery_state_card_title, // Battary
    };

    private static final int[] iconResIds = {
            R.drawable.ic_device_base,
            R.drawable.ic_device_storage,
            R.drawable.ic_device_cpu,
            R.drawable.ic_device_gpu,
            R.drawable.ic_device_battery,
    };

    private LinearLayout toolBar;
    private FrameLayout backButton;
    private String titleText;
    private TextView titleView;
    private RecyclerView recyclerView;
    private DeviceInfoAdapter adapter;

    /**
     * Written on the GL thread in onSurfaceCreated and read on the main thread by fillSection case
     * 3; the handler post between the two orders the write before the read.
     */
    private String glVendor, glRenderer;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and runs
     * loadRunnable where views may be touched.
     */
    private Handler handler = new Handler();
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            populateList();
        }
    };

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, DeviceInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        toolBar=(LinearLayout)findViewById(R.id.tool_bar_main_ll);
        backButton=(FrameLayout)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The surface exists only to obtain a GL context, and it must be attached to the window
        // through the container; otherwise onSurfaceCreated never fires and the list stays empty.
        GLSurfaceView tempSurface = new GLSurfaceView(this);
        tempSurface.setRenderer(this);
        ViewGroup container = (ViewGroup) findViewById(R.id.temp_surface);
        container.addView(tempSurface);

        titleView=(TextView)findViewById(R.id.enter_title_tv);
        titleText =getResources().getString(R.string.device_info);

        toolBar.setBackgroundColor(statusBarColor);
        titleView.setText(titleText);

        // The layout manager and adapter are set later in populateList, once the GPU strings
        // exist.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("deviceInfo");
    }

    /**
     * Produces two top-level entries per section: the title, holding its value rows as sub-items,
     * followed by a divider. The five sections therefore give ten entries, alternating title and
     * divider.
     */
    private List<MultiItemEntity> buildDeviceInfoItems() {
        Resources resource = getResources();
        // A new DeviceInfo is made on every build, so values such as the battery level reflect the
        // moment the list is built.
        DeviceInfo deviceInfo = new DeviceInfo(this);
        ArrayList<MultiItemEntity> data = new ArrayList<>();

        for (int i=0; i<titleResIds.length; i++) {
            DeviceInfoTitleItem titleItem = new DeviceInfoTitleItem(iconResIds[i], resource.getString(titleResIds[i]));
            fillSection(i, titleItem, resource, deviceInfo);
            data.add(titleItem);
            data.add(new DeviceInfoDividerItem());
        }

        return data;
    }

    private void fillSection(int section, DeviceInfoTitleItem titleItem, Resources resource, DeviceInfo deviceInfo) {
        switch (section) {
            case 0:
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.brand), deviceInfo.getBrand()));
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.Model), deviceInfo.getModel()));
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.android), deviceInfo.getAndroidVersion()));
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.resolution), deviceInfo.getScreenResolution()));
                break;

            case 1:
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.ram), deviceInfo.getMemoryInfo()));
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.internal_storage), deviceInfo.getStorageInfo()));
                break;

            case 2:
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.model), deviceInfo.getCpuHardware()));
                // The core count is read once and reused, both for its own row and as the input to
                // the frequency-range lookup.
                int cpuCount = deviceInfo.getCpuCount();
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.cores),String.valueOf(cpuCount)));
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.clock_range),deviceInfo.getCpuFrequencyRange(cpuCount)));
                break;

            case 3:
                // These two fields are set only in onSurfaceCreated, and populateList is posted
                // only from there, so they are filled by the time this case runs.
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.oem), glVendor));
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.version), glRenderer));
                break;

            case 4:
                // The level is shown as a number followed by a percent sign; for example, 57
                // becomes "57%".
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.battery_level), deviceInfo.getBatteryLevel() + "%"));
                titleItem.addSubItem(new DeviceInfoValueItem(resource.getString(R.string.temperature), deviceInfo.getBatteryTemperatureText()));
                break;
        }
    }

    private void populateList() {
        List<MultiItemEntity> data = buildDeviceInfoItems();
        adapter = new DeviceInfoAdapter(data);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Expanding every title right after the adapter is attached shows all value rows without
        // the user tapping the headers.
        adapter.expandAll();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // glGetString needs the GL context to be current on this thread, which holds inside
        // renderer callbacks; the results go to fields because views can't be changed from the GL
        // thread.
        glVendor = gl.glGetString(GL10.GL_VENDOR);
        glRenderer = gl.glGetString(GL10.GL_RENDERER);
        // GLSurfaceView can call onSurfaceCreated again after its EGL context is lost, and each
        // call posts another rebuild with a fresh adapter.
        handler.post(loadRunnable);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // do nothing
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops a post that onSurfaceCreated queued but that has not run yet, so populateList
            // can't touch views after destroy.
            handler.removeCallbacks(loadRunnable);
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_info;
    }
}
