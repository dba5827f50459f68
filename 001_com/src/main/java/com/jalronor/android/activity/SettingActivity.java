package com.jalronor.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.SettingsActions;
import com.jalronor.android.adapter.SettingDataListener;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.ItemEventListener;
import com.jalronor.android.view.SettingListView;
import com.smartbar.support.util.SmartBarHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings screen for one tab: index 0 shows the common list, any other index the live list. Each
 * row's tag is also the action code that onEvent passes to SettingsActions.
 */
public class SettingActivity extends MRBaseActivity implements ItemEventListener {
    public SettingListView listView = null;
    private TextView titleView;
    int tabIndex = 0;
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        this.titleView = (TextView) this.findViewById(R.id.SettingCurrentTextView);

        this.listView = (SettingListView) this.findViewById(R.id.SettingListView);

        // With no extras, tabIndex stays 0 and the common tab is shown.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            tabIndex = bundle.getInt("index");
        }

        // A missing or empty title falls back to the tab's own name, so index 0 gets the common
        // label and every other index the live one.
        if (Utility.stringIsEmpty(title))
            title = tabIndex == 0 ? this.getString(R.string.setting_tab_common) : this.getString(R.string.setting_tab_live);
        this.titleView.setText(title);

        this.listView.setAdapter(new SettingDataListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    /**
     * The list is built off the UI thread once the window is attached. SettingListLoader posts the
     * result back through handler.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Utility.runInBackground(new SettingListLoader(this));
    }

    @Override
    protected void onDestroy() {
        // Both views are cleared before super.onDestroy. Queued SettingListUpdater and
        // SettingListFocusRunnable check listView for null, so after this they do nothing.
        this.titleView = null;
        if (this.listView != null) {
            this.listView.releaseData();
            this.listView = null;
        }

        super.onDestroy();
    }

    /**
     * Each tag matches a tag set in buildCommonItems or buildLiveItems. The activity is passed
     * only for the tags shown with this; the rest get null. Unknown tags are ignored.
     */
    @Override
    public final void onEvent(int tag, Object extra) {
        switch (tag) {
            case 5001:
                SettingsActions.handleAction(5001, extra, this);
                break;
            case 5002:
                SettingsActions.handleAction(5002, extra, this);
                break;
            case 5003:
                SettingsActions.handleAction(5003, extra, null);
                break;
            case 5004:
                SettingsActions.handleAction(5004, extra, null);
                break;
            case 5005:
                SettingsActions.handleAction(5005, extra, this);
                break;
            case 5006:
                SettingsActions.handleAction(5006, extra, null);
                break;
            case 5007:
                SettingsActions.handleAction(5007, extra, null);
                break;
            case 5008:
                SettingsActions.handleAction(5008, extra, null);
                break;
            case 5009:
                SettingsActions.handleAction(5009, extra, null);
                break;
            case 5010:
                SettingsActions.handleAction(5010, extra, this);
                break;
            case 5011:
                SettingsActions.handleAction(5011, extra, this);
                break;
            case 5012:
                SettingsActions.handleAction(5012, extra, null);
                break;
            case 5013:
                SettingsActions.handleAction(5013, extra, null);
                break;
            // Tags 5014 and 5027 to 5031 pass no extra, only the activity.
            case 5014:
                SettingsActions.handleAction(5014, null, this);
                break;
            case 5015:
                SettingsActions.handleAction(5015, extra, this);
                break;
            case 5016:
                SettingsActions.handleAction(5016, extra, null);
                break;
            case 5017:
                SettingsActions.handleAction(5017, extra, this);
                break;
            case 5018:
                SettingsActions.handleAction(5018, extra, null);
                break;
            case 5019:
                SettingsActions.handleAction(5019, extra, null);
                break;
            case 5020:
                SettingsActions.handleAction(5020, extra, this);
                break;
            case 5021:
                SettingsActions.handleAction(5021, extra, null);
                break;
            case 5022:
                SettingsActions.handleAction(5022, extra, null);
                break;
            case 5023:
                SettingsActions.handleAction(5023, extra, null);
                break;
            case 5024:
                SettingsActions.handleAction(5024, extra, this);
                break;
            case 5025:
                SettingsActions.handleAction(5025, extra, this);
                break;
            case 5026:
                SettingsActions.handleAction(5026, extra, this);
                break;
            case 5027:
                SettingsActions.handleAction(5027, null, this);
                break;
            case 5028:
                SettingsActions.handleAction(5028, null, this);
                break;
            case 5029:
                SettingsActions.handleAction(5029, null, this);
                break;
            case 5030:
                SettingsActions.handleAction(5030, null, this);
                break;
            case 5031:
                SettingsActions.handleAction(5031, null, this);
                break;
            case 5032:
                SettingsActions.handleAction(5032, extra, null);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Rows are added in this order. Several depend on app type, build type, DEBUG or device, so a
     * row's position in the list is not fixed across builds.
     */
    protected final ArrayList buildCommonItems() {
        ArrayList items = new ArrayList();

        FunctionItemData itemData = null;
        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_clearhistory_title);
        itemData.tag = 5001;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_decode_title);
        // The stored decode value is used directly as the row position, so it has to be 0 or 1 to
        // match the two values.
        itemData.setItems(this.getResources().getStringArray(R.array.controlpanle_playdecode), new Object[] {0, 1});
        itemData.index = ServerSettings.getPlayDecode();
        itemData.tag = 5003;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_frame_title);
        // Labels run default, full, stretch, but the stored values are 1, 3, 2. The stored value
        // is therefore mapped back to a position below rather than used as the index.
        itemData.setItems(new String[] { this.getString(R.string.choiceview_framechange_default_title),
                this.getString(R.string.choiceview_framechange_full_title),
                this.getString(R.string.choiceview_framechange_stretch_title) }, new Object[] { 1, 3, 2 });
        // Only 1 and 3 map to positions 0 and 1. Any other value, including the default 2, selects
        // stretch at position 2.
        int frameValue = ServerSettings.getConfigInt("config_frame", 2);
        if (frameValue == 1)
            itemData.index = 0;
        else if (frameValue == 3)
            itemData.index = 1;
        else
            itemData.index = 2;
        itemData.tag = 5004;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_videodefinition_title);
        // Values are VideoDefinition ordinals in the order None, BluRay, HD2, HD, SD. The chain
        // below inverts that, and any unknown ordinal lands on None at position 0.
        itemData.setItems(this.getResources().getStringArray(R.array.setting_videodefinition), new Object[] { VideoDefinition.VideoDefinition_None.ordinal(), VideoDefinition.VideoDefinition_BluRay.ordinal(), VideoDefinition.VideoDefinition_HD2.ordinal(), VideoDefinition.VideoDefinition_HD.ordinal(), VideoDefinition.VideoDefinition_SD.ordinal() });
        int definitionValue = ServerSettings.getConfigInt("config_videodefinition", VideoDefinition.VideoDefinition_None.ordinal());
        if (definitionValue == VideoDefinition.VideoDefinition_BluRay.ordinal())
            itemData.index = 1;
        else if (definitionValue == VideoDefinition.VideoDefinition_HD2.ordinal())
            itemData.index = 2;
        else if (definitionValue == VideoDefinition.VideoDefinition_HD.ordinal())
            itemData.index = 3;
        else if (definitionValue == VideoDefinition.VideoDefinition_SD.ordinal())
            itemData.index = 4;
        else
            itemData.index = 0;
        itemData.tag = 5012;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_setting_webvideosourcechoicemethod_title);
        itemData.setItems(this.getResources().getStringArray(R.array.setting_webvideosourcechoicemethod), new Object[] {0, 1});
        // Only a stored 1 selects the second option; every other value shows the first.
        if (ServerSettings.getConfigInt("config_webvideosourcechoicemethod", 0) == 1)
            itemData.index = 1;
        else
            itemData.index = 0;
        itemData.tag = 5018;
        items.add(itemData);

        if (ServerSettings.isStandardApp() || Utility.DEBUG) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_bootstartup_title);
            // Values 1, 0 and -1 sit at positions 0, 1 and 2. A missing or unparsable preference
            // parses to -1 and shows the third option.
            itemData.setItems(this.getResources().getStringArray(R.array.open_close_default), new Object[] {1, 0, -1});
            int bootstartupValue = Utility.parseInt(PreferenceUtil.getString(this, "shared_jalronor", "key_bootstartup"), -1);
            if (bootstartupValue == 0)
                itemData.index = 1;
            else if (bootstartupValue == 1)
                itemData.index = 0;
            else
                itemData.index = 2;
            itemData.tag = 5017;
            items.add(itemData);
        }

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_allow3g_title);
        // Value 0 allows the mobile network, so it sits under the "on" label at position 1.
        itemData.setItems(this.getResources().getStringArray(R.array.open_close), new Object[] {1, 0});
        itemData.index = ServerSettings.getConfigBoolean("NetworkConfig", true) ? 1 : 0;
        itemData.tag = 5019;
        items.add(itemData);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && SmartBarHelper.hasSmartBar()) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_smartbar_title);
            // Values here are false, true, so a true setting selects position 1, the reverse of
            // the network row above.
            itemData.setItems(this.getResources().getStringArray(R.array.open_close), new Object[] {false, true});
            itemData.index = ServerSettings.getConfigBoolean("config_smartbar_enable", true) ? 1 : 0;
            itemData.tag = 5024;
            items.add(itemData);
        }

        if (ServerSettings.isUpgradeEnabled()) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_checkversion_title);
            itemData.tag = 5002;
            items.add(itemData);
        }

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_clearcache_title);
        itemData.tag = 5011;
        try {
            // The cache size becomes the row description. Any failure while measuring leaves it
            // null instead of stopping the list build.
            itemData.desc = Formatter.formatFileSize(this, SettingsActions.getFileSize(new File(ServerSettings.getCachePath())));
        } catch (Exception e) {
            itemData.desc = null;
        }
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_resetplugin_title);
        itemData.tag = 5025;
        items.add(itemData);

        if (!ServerSettings.hasDefaultLibs()) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_resetlibs_title);
            itemData.tag = 5026;
            items.add(itemData);
        }

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_restoredata_title);
        itemData.tag = 5028;
        items.add(itemData);

        if (Utility.DEBUG || ServerSettings.getBuildType() == BuildType.Dev || ServerSettings.getBuildType() == BuildType.Beta){
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.weixin_bind_title);
            itemData.tag = 5029;
            items.add(itemData);
        }

        // On top of the debug, dev or beta check, this row also needs API 14 or later, a non-TV
        // device and the MoliTVHD app type.
        if ((Utility.DEBUG || ServerSettings.getBuildType() == BuildType.Dev || ServerSettings.getBuildType() == BuildType.Beta) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !Utility.isTV() && Utility.getAppType() == AppType.MoliTVHD) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.gamehall);
            itemData.tag = 5031;
            items.add(itemData);
        }

        if (Utility.DEBUG || ServerSettings.getBuildType() == BuildType.Dev || ServerSettings.getBuildType() == BuildType.Beta) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_about_title);
            itemData.tag = 5014;
            items.add(itemData);
        }

        // Dev builds only; DEBUG alone does not add this row.
        if (ServerSettings.getBuildType() == BuildType.Dev) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_testinterface_title);
            itemData.tag = 5015;
            items.add(itemData);
        }

        //dev测试项目
        if (Utility.DEBUG) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_copydata_title);
            itemData.tag = 5027;
            items.add(itemData);

            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_enable_title);
            itemData.setItems(this.getResources().getStringArray(R.array.open_close), new Object[] {0, 1});
            itemData.index = ServerSettings.getConfigBoolean("config_enable_lua_parse", false) ? 1 : 0;
            itemData.tag = 5021;
            items.add(itemData);

            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_enable_parse_srv);
            itemData.setItems(this.getResources().getStringArray(R.array.open_close), new Object[]{0, 1});
            itemData.index = ServerSettings.getConfigBoolean("config_enable_parse_service", false) ? 1 : 0;
            itemData.tag = 5022;
            items.add(itemData);
        }

        return items;
    }

    /**
     * Builds the live tab in a fixed order. Only the ISP row depends on DEBUG.
     */
    protected final ArrayList buildLiveItems() {
        ArrayList items = new ArrayList();
        FunctionItemData itemData = null;

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_switchsource_title);
        itemData.setItems(this.getResources().getStringArray(R.array.open_close), new Object[] {false, true});
        // Values are false, true, so the default true selects position 1.
        itemData.index = ServerSettings.getConfigBoolean("config_switchsource", true) ? 1 : 0;
        itemData.tag = 5006;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_decode_title);
        itemData.setItems(this.getResources().getStringArray(R.array.controlpanle_playdecode), new Object[] {0, 1});
        // The stored value is used directly as the position, so it has to be 0 or 1.
        itemData.index = ServerSettings.getConfigInt("config_playlive_decode", ServerSettings.getDefaultDecodeLive());
        itemData.tag = 5007;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_frame_title);
        itemData.setItems(new String[] { this.getString(R.string.choiceview_framechange_default_title),
                this.getString(R.string.choiceview_framechange_full_title),
                this.getString(R.string.choiceview_framechange_stretch_title) }, new Object[] { 1, 3, 2 });
        // The default is stretch (2) on 4:3 screens and full (3) otherwise.
        int frameValue = ServerSettings.getConfigInt("config_frame_live", AppHelper.isFourThreeScreen() ? 2 : 3);
        // The mapping differs from the common tab: 1 goes to 0, 2 to 2, and anything else,
        // including 3, to position 1.
        if (frameValue == 1)
            itemData.index = 0;
        else if (frameValue == 2)
            itemData.index = 2;
        else
            itemData.index = 1;
        itemData.tag = 5009;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_province_title);
        String[] provinceItems = this.getResources().getStringArray(R.array.province);
        // Province names are both labels and values. A stored province is matched ignoring case;
        // an empty or unmatched value keeps position 0.
        itemData.setItems(provinceItems, provinceItems);
        itemData.index = 0;
        String provinceValue = ServerSettings.getProvince();
        if (!Utility.stringIsEmpty(provinceValue)) {
            for (int index = 0; index < provinceItems.length; index++) {
                if (provinceItems[index].equalsIgnoreCase(provinceValue)) {
                    itemData.index = index;
                    break;
                }
            }
        }
        itemData.tag = 5008;
        items.add(itemData);

        if (Utility.DEBUG) {
            itemData = new FunctionItemData();
            itemData.title = this.getString(R.string.setting_isp_title);
            // Same lookup as the province row, but for the ISP list.
            String[] ispItems = this.getResources().getStringArray(R.array.isp);
            itemData.setItems(ispItems, ispItems);
            itemData.index = 0;
            String ispValue = ServerSettings.getIsp();
            if (!Utility.stringIsEmpty(ispValue)) {
                for (int index = 0; index < ispItems.length; index++) {
                    if (ispItems[index].equalsIgnoreCase(ispValue)) {
                        itemData.index = index;
                        break;
                    }
                }
            }
            itemData.tag = 5032;
            items.add(itemData);
        }

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_innerlive_title);
        itemData.setItems(this.getResources().getStringArray(R.array.setting_innerlive), new Object[] {0, 1, 2});
        // This row and the two after it use the stored int as the position directly, so it must
        // stay within the option count: 0 to 2, 0 to 2, then 0 to 1.
        itemData.index = ServerSettings.getConfigInt("config_innerlive", 0);
        itemData.tag = 5013;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_playpriority_title);
        itemData.setItems(this.getResources().getStringArray(R.array.setting_playpriority), new Object[] {0, 1, 2});
        itemData.index = ServerSettings.getConfigInt("config_live_playpriority", 0);
        itemData.tag = 5016;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_customupdownbtn_title);
        itemData.setItems(this.getResources().getStringArray(R.array.setting_customupdownbtn), new Object[] {0, 1});
        itemData.index = ServerSettings.getConfigInt("config_customupdownbtn", 0);
        itemData.tag = 5023;
        items.add(itemData);

        itemData = new FunctionItemData();
        itemData.title = this.getString(R.string.setting_livelist_title);
        itemData.tag = 5010;
        items.add(itemData);
        return items;
    }
}
