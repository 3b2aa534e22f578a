/*
 * Builds a screen fragment whose root RelativeLayout holds a content view supplied by a subclass
 * and a HogeActionBar set up from the app's configuration maps. onCreateView creates that root
 * once and keeps it in rootLayout. Later calls detach it from any old parent and return it again.
 * initActionBar chooses the left icon, title, right menu and colors from the main UI style and
 * from the module data looked up by sign. onMenuClick reads the same module data to route taps. An
 * arguments Bundle with "sign" must be set before the view is created, and the hosting activity is
 * cast to HomeEvent for the fallback actions.
 */
package com.zenbefen.android.factory.actionbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

public class HogeActionBarFragment extends Fragment implements HogeActionBar.OnMenuClickListener {

    protected HogeActionBar actionBar;
    /**
     * View id given to the action bar so the content's RelativeLayout.BELOW rule can refer to it.
     */
    private final int ACTIONBAR_ID = 1;

    /**
     * Menu id passed to addMenu for the right-side button and matched again in onMenuClick.
     */
    protected final int MENU_INFO = 1;
    /**
     * Read from the template config at construction; onMenuClick compares it with sign to choose
     * between the user-center screen and rightClick.
     */
    private String mainModule;
    /**
     * Module key read from the fragment arguments on every onCreateView; all configuration lookups
     * here use it.
     */
    protected String sign = null;
    /**
     * Kept between onCreateView calls, so the views and action bar setup are built once per
     * fragment instance.
     */
    protected RelativeLayout rootLayout = null;

    public HogeActionBarFragment() {
        mainModule = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "mainModule", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null, so the fragment needs an arguments Bundle before it is
        // shown.
        sign = getArguments().getString("sign");
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(lp);

            actionBar = new HogeActionBar(getActivity(), null);
            actionBar.setMenuClickListener(this);
            actionBar.setId(ACTIONBAR_ID);

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (isBelowActionBar()) {
                lp.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
            }
            // Content is added before the action bar, so the bar is drawn on top when
            // isBelowActionBar returns false and the content fills the root.
            rootLayout.addView(getContentView(inflater), lp);
            rootLayout.addView(actionBar);
            initActionBar();
        }

        // The cached root may still be attached to an earlier container; removing it lets the
        // framework add it again without an IllegalStateException for a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        if (parent != null) {
            parent.removeView(rootLayout);
        }

        return rootLayout;
    }

    protected void initActionBar() {
        Map<String, String> data = ConfigureUtils.getModuleData(sign);
        //如果是右滑并且不是二级模块才会隐藏
        if (ConfigureUtils.getMainUI() == MainUI.drawerRight) {
            Map<String, String> map = ConfigureUtils.app_datas.get(sign);
            if (map == null || ConfigureUtils.isMoreModule(sign)) {
            } else {
                actionBar.setVisibility(View.INVISIBLE);
                return;
            }
        }

        // 设置左侧ActionBar
        switch (ConfigureUtils.getMainUI()) {
            // Modules missing from app_datas or counted as more-modules get a back icon; others
            // get the left setting icon only when navigate_left_action is configured.
            case tabbed:
                Map<String, String> map = ConfigureUtils.app_datas.get(sign);
                if (map == null || ConfigureUtils.isMoreModule(sign)) {
                    actionBar.setActionView(R.drawable.nav_back_selector);
                } else {
                    String leftAction = ConfigureUtils.getMultiValue(data, "attrs/navigate_left_action", "");
                    if (!TextUtils.isEmpty(leftAction)) {
                        actionBar.setActionView(R.drawable.navbar_icon_leftsetting);
                    }
                }
                break;
            case drawerList:
            case drawer2:
                // Level-2 modules show a back icon; top-level drawer modules show the modules
                // icon.
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(data, "attrs/moduleIsLevel2", ""))) {
                    actionBar.setActionView(R.drawable.nav_back_selector);
                } else {
                    actionBar.setActionView(R.drawable.navbar_icon_modules_selector);

                }
                break;
            default:
                break;
        }


        if ("1".equals(ConfigureUtils.getMultiValue(data, "attrs/shouldShowNavLogo", "0"))) {
            // Logo width is 40dp times this factor. The factor is 1 by default, or
            // navigate_magin_percent (default 4) when navigate_magin_left is "center", which gives
            // a 160dp by 40dp logo.
            int navigate_magin_percent = 1;
            if ("center".equals(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navigate_magin_left", "left"))) {
                navigate_magin_percent = Integer.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navigate_magin_percent", "4"));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.toDip(40) * navigate_magin_percent, Util.toDip(40));
            ImageView img = new ImageView(getActivity());
            img.setLayoutParams(params);
            img.setImageResource(R.drawable.daohanglogo);
            actionBar.setTitleView(img);

        } else if (!"drop".equals(ConfigureUtils.getMultiValue(data, "attrs/columnStyle", ""))) {
            // When data is null, the name fallback is an empty string instead of a map lookup.
            actionBar.setTitle(ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(data, "attrs/navBarTitle", ""), data != null ? data.get("name") : ""));
        }

        // 设置右侧ActionBar
        switch (ConfigureUtils.getMainUI()) {
            case tabbed:
                // A configured right action shows the right setting icon; otherwise the info icon
                // appears only with a user center and outside more-modules.
                String rightAction = ConfigureUtils.getMultiValue(data, "attrs/navigate_right_action", "");
                if (!TextUtils.isEmpty(rightAction)) {
                    actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_rightsetting);
                } else {
                    if (ConfigureUtils.isHasUserCenter() && !ConfigureUtils.isMoreModule(sign)) {
                        actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);
                    }
                }

                break;
            case drawerList:
            case drawer2:
                // Level-2 drawer modules get no right menu. The others use the right action icon
                // if one is configured, then the info icon when a user center exists, then the
                // setting icon.
                if (!ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(data, "attrs/moduleIsLevel2", ""))) {
                    if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(data, "attrs/navigate_right_action", ""))) {
                        actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_rightsetting);
                    } else {
                        if (ConfigureUtils.isHasUserCenter()) {
                            actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);
                        } else {
                            actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_settingselector);
                        }
                    }
                }

                break;
            default:
                break;
        }

        actionBar.setDividerColor(ConfigureUtils.getMultiColor(data, "attrs/dividerColor", "#666666"));
        // A module-level navBarBackground overrides the template-wide one.
        if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(data, "attrs/navBarBackground", ""))) {
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", ""));
        } else {
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(data, "attrs/navBarBackground", ""));
        }

        // Alpha is navBgAlpha scaled to 0-255: "0.5" gives 127 after the int cast truncates 127.5.
        // 1.0f is the fallback passed to toFloat.
        actionBar.getBackground().setAlpha((int) (255 * ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "navBgAlpha", "1"), 1.0f)));
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
    }

    /**
     * Subclass hook that supplies the view placed in the root; the base returns null.
     */
    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Subclass hook; returning false drops the BELOW rule, so the content sits under an overlaying
     * action bar.
     */
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public void onMenuClick(int mid, View v) {
        Map<String, String> data = ConfigureUtils.getModuleData(sign);
        String navigate_left_action = ConfigureUtils.getMultiValue(data, "attrs/navigate_left_action", "");
        String navigate_right_action = ConfigureUtils.getMultiValue(data, "attrs/navigate_right_action", "");
        switch (mid) {
            // Handled as the left action. A configured navigate_left_action is opened; otherwise
            // the weather screen opens when the module shows weather and the app has it, and in
            // all other cases the activity's toHome is called.
            case -2:
                if (!TextUtils.isEmpty(navigate_left_action)) {
                    Go2Util.goTo(getActivity(), Go2Util.join(sign, "", null), navigate_left_action, "", null);
                } else {
                    if ("1".equals(ConfigureUtils.getMultiValue(data, "showWeather", "0")) && ConfigureUtils.isHasWeather()) {
                        Go2Util.goTo(getActivity(), Go2Util.join(sign, "Weather", null), "", "", null);
                    } else {
                        ((HomeEvent) getActivity()).toHome();
                    }

                }
                break;
            // A right action of "goSign" triggers check-in, and any other non-empty action is
            // opened. With no action, drawerList modules other than the main module open the user
            // center, and every other case calls rightClick.
            case MENU_INFO:
                if (!TextUtils.isEmpty(navigate_right_action)) {
                    if ("goSign".equals(navigate_right_action)) {
                        ConfigureUtils.checkInBase(getActivity(), sign);
                    } else {
                        Go2Util.goTo(getActivity(), Go2Util.join(sign, "", null), navigate_right_action, "", null);
                    }
                } else {
                    if (ConfigureUtils.getMainUI() == MainUI.drawerList && !mainModule.equals(sign)) {
                        Go2Util.goUserCenterActivity(getActivity(), sign);
                    } else {
                        ((HomeEvent) getActivity()).rightClick();
                    }
                }
                break;
        }
    }

    /**
     * Valid only after onCreateView has built rootLayout; earlier calls throw NullPointerException.
     */
    protected View findViewById(int id) {
        return rootLayout.findViewById(id);
    }

}
