package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the menu lists the modules; a fragment module shows in the content, any
 * other module opens through Go2Util.
 */
public class MainActivity extends BaseSlidingActivity implements HomeEvent {

	private final List<String> signs = new ArrayList<String>();
	private final Map<String, Fragment> fragments = new HashMap<String, Fragment>();
	private String currentSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.main_content);
		setContentView(content);

		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, Map<String, String>> entry : ConfigureUtils.app_datas.entrySet()) {
			signs.add(entry.getKey());
			names.add(entry.getValue().get("name"));
		}
		ListView menu = new ListView(this);
		menu.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuBackground", "#333333"));
		menu.setAdapter(new ArrayAdapter<String>(this, R.layout.main_menu_item, names));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openModule(signs.get(position));
			}
		});
		setBehindContentView(menu);

		String sign = getIntent().getStringExtra("sign");
		openModule(TextUtils.isEmpty(sign) ? ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "mainModule", "") : sign);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!TextUtils.isEmpty(intent.getStringExtra("sign"))) {
			openModule(intent.getStringExtra("sign"));
		}
	}

	/** Shows the module's fragment com.zenbefen.android.factory.<ui>Fragment, or opens it with Go2Util. */
	public void openModule(String sign) {
		getSlidingMenu().showContent();
		Fragment fragment = fragments.get(sign);
		if (fragment == null) {
			String ui = ConfigureUtils.getSingleValue(ConfigureUtils.getModuleData(sign), "ui", "");
			try {
				fragment = (Fragment) Class.forName(MainActivity.class.getPackage().getName() + "." + ui + "Fragment").newInstance();
			} catch (Exception e) {
				Go2Util.goTo(this, Go2Util.join(sign, ui, null), "", "", null);
				return;
			}
			Bundle args = new Bundle();
			args.putString("sign", sign);
			fragment.setArguments(args);
			fragments.put(sign, fragment);
		}
		currentSign = sign;
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentSign);
	}

	@Override
	public void toHome() {
		getSlidingMenu().toggle();
	}

	@Override
	public void rightClick() {
		Go2Util.goTo(this, Go2Util.join(currentSign, "SettingForCZ", null), "", "", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentFragment() instanceof ModuleBackEvent) {
			((ModuleBackEvent) getCurrentFragment()).back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
