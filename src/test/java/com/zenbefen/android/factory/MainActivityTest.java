/*
 * Configures a drawerList template with three modules, builds MainActivity and checks its sliding
 * menu, the menu clicks, the home toggle and the right button. Only two rows appear, so the module
 * flagged "more" is left out of the menu. Clicking the "News" entry gives a toast, and the patient
 * entry starts HospitalEidtPatientActivity with the module's sign as an extra.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuOpensModules() throws Exception {
		TestSupport.configure(new JSONObject("{\"template\": {\"temp_name\": \"drawerList\", \"mainModule\": \"news\"}, \"modules\": ["
				+ "{\"sign\": \"news\", \"name\": \"新闻\", \"ui\": \"News\"},"
				+ "{\"sign\": \"patient\", \"name\": \"就诊人\", \"ui\": \"HospitalEidtPatient\"},"
				+ "{\"sign\": \"about\", \"name\": \"关于\", \"ui\": \"About\", \"more\": \"1\"}]}"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.getSlidingMenu().getMenu();
		// "about" carries "more": "1" and is absent.
		assertEquals(2, menu.getChildCount());
		assertEquals("新闻", ((TextView) menu.getChildAt(0)).getText().toString());
		assertEquals("就诊人", ((TextView) menu.getChildAt(1)).getText().toString());

		// A module whose screen is not in this app gets a toast.
		ShadowToast.reset();
		shadowOf(menu).performItemClick(0);
		assertEquals("该功能不在本应用中", ShadowToast.getTextOfLatestToast());
		// The hospital module opens its activity.
		shadowOf(menu).performItemClick(1);
		Intent patient = shadowOf(main).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.HospitalEidtPatientActivity", patient.getComponent().getClassName());
		assertEquals("patient", patient.getStringExtra("sign"));

		// Each toHome call flips the menu: the first opens it and the second closes it.
		main.toHome();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.toHome();
		assertFalse(main.getSlidingMenu().isMenuShowing());

		main.rightClick();
		// rightClick opens the settings screen.
		assertEquals("com.zenbefen.android.factory.SettingForCZActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
