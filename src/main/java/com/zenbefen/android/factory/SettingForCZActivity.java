/*
 * A settings screen whose rows (notification switch, cache clearing, guide, about us, feedback,
 * rating, recommending, update check) are shown or hidden by ConfigureUtils flags, and whose
 * clicks are handed to one UserSettingUtil helper. Depending on the module's "ui" value, onCreate
 * trims entries from the shared static Variable.solidify list and keeps a copy in solidify_this,
 * which onDestroy writes back. onCreate must run its steps in order: setContentView,
 * Injection.init, initView (which creates settingUtil), then initData (which uses it). onResume
 * matches the on/off images to Variable.IS_RECEIVE_NOTIFY each time the screen returns.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class SettingForCZActivity extends BaseSimpleActivity {

    /**
     * None of the annotated view fields below is assigned in this class, so they must be filled by
     * Injection.init before initView first reads them.
     */
    @InjectByName
    private Button setting_score_btn, setting_recommend_btn, setting_feedback_btn, setting_aboutus_btn, setting_update_btn, setting_new_lead_btn;
    @InjectByName
    private LinearLayout setting_notify_btn, setting_clear_btn,setting_score_btn_layout, setting_feedback_btn_layout, setting_update_btn_layout, setting_clear_btn_layout,setting_new_lead_layout;
    @InjectByName
    private TextView setting_support_name, setting_clear_cache_size;
    @InjectByName
    private ImageView btn_off_layout, btn_on_layout;

    /**
     * Created in initView, then used by initData and every click listener, so it is null until
     * initView has run.
     */
    private UserSettingUtil settingUtil;
    /**
     * Snapshot of Variable.solidify taken before any removal. It stays null when "ui" matches
     * neither branch, and then onDestroy leaves the shared list as it is.
     */
    public List<String> solidify_this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // With "MineForXZ" four entries are removed, and with "MineForCZ" only "gengxin". The copy
        // is taken before removing, because the removals change the static list that other code
        // reads for as long as this screen lives.
        if (module_data != null && ("MineForXZ").equals(ConfigureUtils.getMultiValue(module_data, "ui", ""))) {
            solidify_this = new ArrayList<>(Variable.solidify);
            Variable.solidify.remove("pingfen");
            Variable.solidify.remove("yijian");
            Variable.solidify.remove("tuijian");
            Variable.solidify.remove("inviterUser");
        } else if (module_data != null && ("MineForCZ").equals(ConfigureUtils.getMultiValue(module_data, "ui", ""))) {
            solidify_this = new ArrayList<>(Variable.solidify);
            Variable.solidify.remove("gengxin");
        }
        // Injection.init follows setContentView so the layout's views exist before the fields are
        // filled.
        setContentView(R.layout.set_activity_cz);
        Injection.init(this);
        initView();
        initData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("设置");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Exactly one of the two images is visible, and the check is repeated on every resume so a
        // change made while away shows up.
        if (Variable.IS_RECEIVE_NOTIFY) {
            btn_on_layout.setVisibility(View.VISIBLE);
            btn_off_layout.setVisibility(View.GONE);
        } else {
            btn_on_layout.setVisibility(View.GONE);
            btn_off_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the support name and cache size text through settingUtil, so it must follow initView.
     */
    private void initData() {
        settingUtil.getTechnicalSupport(setting_support_name);
        settingUtil.getCacheSize(setting_clear_cache_size);
    }

    private void initView() {
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        // Each row is hidden (GONE, taking no space) when its ConfigureUtils flag is false.
        setting_clear_btn_layout.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_new_lead_layout.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        setting_aboutus_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        setting_score_btn_layout.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        setting_update_btn_layout.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);

        // This overrides the isHasGuide result set above: the guide row is shown only when the
        // guide picture list is not empty, whatever that flag returned.
        if(ConfigureUtils.getGuidePicPath().size()==0){
        	setting_new_lead_layout.setVisibility(View.GONE);
        }else{
        	setting_new_lead_layout.setVisibility(View.VISIBLE);
        }
        setListener();
    }

    private void setListener()
    {
        // The listener sits on the whole notification row, and both images are passed so the
        // helper can swap which one shows.
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // 消息通知
                settingUtil.setPushSwitcher(btn_on_layout, btn_off_layout);
            }
        });

        // The click goes to the clear button, while visibility was set on setting_clear_btn_layout
        // in initView.
        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                //清除缓存
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        setting_new_lead_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                //新手导航
                settingUtil.goGuide();
            }
        });

        setting_aboutus_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                //关于我们
                settingUtil.goAboutUs();
            }
        });

        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            //意见反馈
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFeedbackAgent();
            }
        });

        setting_score_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                //去评分
                settingUtil.goScoreAction();
            }
        });
        setting_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                //推荐给好友
                settingUtil.goRecommendbyShare();
            }
        });
        setting_update_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                //检测更新
                settingUtil.goCheckUpdate();
            }
        });
    }

    /**
     * Puts the snapshot back as Variable.solidify before super.onDestroy, undoing the removals
     * made in onCreate. It assigns the copy itself, a different list object from the one that was
     * trimmed.
     */
    @Override
    protected void onDestroy() {
    	if(solidify_this!=null){
            Variable.solidify = solidify_this;
    	}
        super.onDestroy();
    }
}
