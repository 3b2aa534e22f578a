/*
 * Drives the hospital patient and patient-card screens against an in-process StubServer seeded
 * with two hospitals, one patient and no cards, then reads the server's live JSON data to see what
 * the screens sent. setUp builds and configures a fresh server before each test, and tearDown
 * stops it. The helpers open an activity with a "sign" extra plus key/value pairs, fill the
 * patient form and tap the confirm icon, returning the latest toast so validation messages can be
 * asserted. Saves and loads are asynchronous, so each step waits on the main looper through
 * TestSupport.waitFor before checking.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HospitalPatientTest {

	/**
	 * Shared by the seeded patient, the added patient and the add-card extras check;
	 * formChecksStopAtFirstFailure shows the form accepts it, because with it the form moves on to
	 * the birthday check.
	 */
	private static final String ID = "44200019900503001X";
	/**
	 * The app's requests change this server's data object, so the tests read their results
	 * straight from it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The seed patient sits at index 0 with id "1"; patientJob relies on the next patient the
		// server adds getting id "2".
		server = TestSupport.server("{\"hospitals\": [{\"hospital_id\": \"1\", \"name\": \"人民医院\"}, {\"hospital_id\": \"2\", \"name\": \"中医院\"}],"
				+ "\"patients\": [{\"id\": \"1\", \"name\": \"李四\", \"sex\": \"女\", \"id_card\": \"" + ID + "\", \"cellphone\": \"13900139000\", \"birthday\": \"1985-1-1\"}], \"cards\": []}");
		// Must run before any activity is built so that the screens' requests reach this server.
		TestSupport.configure(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T extends Activity> T open(Class<T> c, String... extras) {
		// Every activity gets sign "hospital_patient" before the pairs are added, so a pair keyed
		// "sign" would replace it.
		Intent intent = new Intent().putExtra("sign", "hospital_patient");
		// Extras are read as key, value pairs, for example ("id", "2"); an odd count makes the
		// last key read past the array.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start and resume until it is visible, so its
		// views can be found and clicked.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	private static String fill(Activity a, String phone, String id, String birthday) {
		text(a, R.id.patient_edit_name).setText("王五");
		text(a, R.id.patient_edit_sex).setText("男");
		text(a, R.id.patient_edit_card).setText(id);
		text(a, R.id.patient_edit_phone).setText(phone);
		text(a, R.id.patient_edit_brithday).setText(birthday);
		// Name and sex are fixed, so the cases differ only in phone, ID card and birthday.
		return confirm(a);
	}

	/** Taps the confirm icon; the latest toast. */
	private static String confirm(Activity a) {
		// findViewWithTag compares with equals, so the confirm icon's tag must be the Integer 4.
		a.getWindow().getDecorView().findViewWithTag(4).performClick();
		// If this tap shows no toast, this returns whichever toast came before.
		return ShadowToast.getTextOfLatestToast();
	}

	private JSONArray data(String key) throws Exception {
		return server.data.getJSONArray(key);
	}

	@Test
	public void patientJob() throws Exception {
		final Activity add = open(HospitalEidtPatientActivity.class);
		fill(add, "13800138000", ID, "1990-5-3");
		// The screen finishes only after a successful save, so finishing stands for "saved".
		assertTrue(TestSupport.waitFor(add::isFinishing));
		// The edit step later reads the cellphone from this same object, so the test relies on the
		// server updating stored patients in place.
		JSONObject added = data("patients").getJSONObject(1);
		assertEquals("王五", added.getString("name"));
		// Written straight into server data, this card links patient "2" to hospital "2", so the
		// edit screen has one card row to show.
		data("cards").put(new JSONObject().put("id", "7").put("patient_id", "2").put("hospital_id", "2").put("card_num", "C7"));

		final Activity edit = open(HospitalEidtPatientActivity.class, "id", "2");
		// The form layout becomes visible only once the patient has loaded.
		assertTrue(TestSupport.waitFor(() -> edit.findViewById(R.id.patient_edit_layout).isShown()));
		assertEquals("1990-5-3", text(edit, R.id.patient_edit_brithday).getText().toString());
		LinearLayout cards = (LinearLayout) edit.findViewById(R.id.patient_edit_patient_card_info_container);
		// The card row shows the hospital's name looked up from hospital_id, not the card number.
		assertEquals("中医院", ((TextView) cards.getChildAt(0)).getText().toString());
		text(edit, R.id.patient_edit_phone).setText("");
		// An empty phone blocks the save, so the screen stays open for the corrected value.
		assertEquals("手机号不能为空", confirm(edit));
		text(edit, R.id.patient_edit_phone).setText("13700137000");
		confirm(edit);
		assertTrue(TestSupport.waitFor(edit::isFinishing));
		assertEquals("13700137000", added.getString("cellphone"));

		final Activity delete = open(HospitalEidtPatientActivity.class, "id", "2");
		assertTrue(TestSupport.waitFor(() -> delete.findViewById(R.id.patient_edit_layout).isShown()));
		delete.findViewById(R.id.patient_edit_delete_btn).performClick();
		assertTrue(TestSupport.waitFor(delete::isFinishing));
		assertEquals(1, data("patients").length());
		// Deleting the patient also removed its card from the server.
		assertEquals(0, data("cards").length());
	}

	@Test
	public void cardJob() throws Exception {
		final Activity add = open(HospitalEditPatientCardActivity.class, "patient_id", "1", "name", "李四");
		add.findViewById(R.id.patient_edit_hospital).performClick();
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// Item 1 is the second hospital, so the saved card should carry hospital_id "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		text(add, R.id.patient_edit_card).setText("C1");
		confirm(add);
		assertTrue(TestSupport.waitFor(add::isFinishing));
		JSONObject card = data("cards").getJSONObject(0);
		assertEquals("2", card.getString("hospital_id"));

		final Activity edit = open(HospitalEditPatientCardActivity.class, "id", card.getString("id"), "patient_id", "1", "hospital_id", "2", "card_num", "C1");
		// The hospital name appears only after hospital_id "2" is resolved against the loaded
		// hospital list.
		assertTrue(TestSupport.waitFor(() -> "中医院".equals(text(edit, R.id.patient_edit_hospital).getText().toString())));
		assertEquals("C1", text(edit, R.id.patient_edit_card).getText().toString());
		text(edit, R.id.patient_edit_card).setText("C2");
		confirm(edit);
		assertTrue(TestSupport.waitFor(edit::isFinishing));
		assertEquals("C2", card.getString("card_num"));

		final Activity delete = open(HospitalEditPatientCardActivity.class, "id", card.getString("id"), "patient_id", "1", "hospital_id", "2");
		delete.findViewById(R.id.patient_edit_delete_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(delete::isFinishing));
		assertEquals(0, data("cards").length());
	}

	@Test
	public void formChecksStopAtFirstFailure() {
		assertTrue(CheckUtil.checkPHONE("13800138000"));
		// Ten digits fail where eleven pass.
		assertFalse(CheckUtil.checkPHONE("1380013800"));
		assertFalse(CheckUtil.checkIDCard("442000199005030011"));
		Activity a = open(HospitalEidtPatientActivity.class);
		// Each later call corrects the field that failed before it, so phone is checked before ID
		// card and ID card before birthday.
		assertEquals("手机号格式不正确", fill(a, "1380013800", "442000199005030011", ""));
		assertEquals("身份证号码格式不正确", fill(a, "13800138000", "442000199005030011", ""));
		assertEquals("生日不能为空", fill(a, "13800138000", ID, ""));
		// None of the failing confirms finished the screen.
		assertFalse(a.isFinishing());
	}

	@Test
	public void datePickerAndAddCardExtras() throws Exception {
		final FragmentActivity a = open(HospitalEidtPatientActivity.class, "id", "1", "hospital_id", "2");
		assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.patient_edit_layout).isShown()));
		a.findViewById(R.id.patient_edit_brithday).performClick();
		// The date picker is a DialogFragment; running pending transactions attaches it so it can
		// be found by its tag.
		a.getSupportFragmentManager().executePendingTransactions();
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datepicker")).getDialog();
		// DatePicker months start at 0, so month 4 is May, and the field shows "1990-5-3" without
		// zero padding.
		picker.updateDate(1990, 4, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> "1990-5-3".equals(text(a, R.id.patient_edit_brithday).getText().toString())));

		a.findViewById(R.id.patient_edit_add_card_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The add-card screen gets the hospital_id passed into this screen and the ID card of the
		// loaded patient.
		assertEquals("select", next.getStringExtra("from"));
		assertEquals("2", next.getStringExtra("hospital_id"));
		assertEquals(ID, next.getStringExtra("id_card"));
	}
}
