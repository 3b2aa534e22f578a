/*
 * Lets the user create or edit one patient record. With no "id" in the launch bundle it acts as an
 * add form. Otherwise it reloads the record on every resume, fills the form and lists the
 * patient's cards. The confirm menu reads the form, validates it and sends an add or update
 * request, and the delete button sends a delete request; a valid response to either closes the
 * screen. Loaded and submitted values live in shared string fields, which the card buttons later
 * pass on to the card editing screen.
 */
package com.zenbefen.android.factory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.bean.HospitalPatientCardBean;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HospitalJsonParse;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalEidtPatientActivity extends BaseSimpleActivity{

	@InjectByName
	private EditText patient_edit_name;
	
	@InjectByName
	private TextView patient_edit_sex;
	
	@InjectByName
	private EditText patient_edit_card;
	
	@InjectByName
	private EditText patient_edit_phone;
	
	@InjectByName
	private TextView patient_edit_brithday;
	
	@InjectByName
	private TextView patient_edit_delete_btn;
	
	@InjectByName
	private TextView patient_edit_add_card_btn;
	
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_layout;
	
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_container;
	
	@InjectByName
	private ScrollView patient_edit_layout;
	
	/**
	 * An empty or missing id selects add mode. It is set once in onCreate and then decides both
	 * which request the confirm menu sends and whether onResume loads data.
	 */
	private String patient_id;
	
	/**
	 * These hold whichever happened last: a form read in addPatient or updatePatient, or a server
	 * parse in parseData. The card buttons send name and cellphone from here, so they carry the
	 * most recent of those values.
	 */
	private String name;
	private String cellphone;
	private String hospital_id;
	private String id_card;
	private String sex;
	private String birthday;
	
	/**
	 * One picker instance serves every birthday click; its pick listener is registered once, in
	 * setListeners.
	 */
	private DatePickerFragment dialog;
	/**
	 * Stays null until a response with a readable card_info arrives; a later failed card parse
	 * keeps the previous list.
	 */
	private List<HospitalPatientCardBean> list;
	/**
	 * The same id is given to addMenu and matched in onMenuClick, so tapping that menu item
	 * reaches the confirm branch.
	 */
	private final int MENU_CONFIRM = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.addMenu(MENU_CONFIRM, R.drawable.navbar_icon_sure_selector);
		// 获取view容器，填充布局文件
		View view = this.getLayoutInflater().inflate(R.layout.hospital_patient_detail, null);
		this.setContentView(view);
		view.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		this.initBaseViews();
		// Fills the annotated view fields from the content view set above; it runs before
		// setListeners, which calls methods on those fields.
		Injection.init(this);
		// Created before setListeners, because setListeners registers the pick listener on this
		// instance.
		dialog = new DatePickerFragment();
		setListeners();
		
		patient_id = bundle.getString("id");
		hospital_id = bundle.getString("hospital_id");
		// In add mode there is nothing to load, so the form shows at once, the loading layout is
		// hidden, and the delete and add-card buttons are removed. In edit mode the form stays
		// hidden until setData runs, and the loading layout until a response arrives.
		if (Util.isEmpty(patient_id)) {
			actionBar.setTitle("添加就诊人");
			patient_edit_layout.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
			patient_edit_delete_btn.setVisibility(View.GONE);
			patient_edit_add_card_btn.setVisibility(View.GONE);
		}else {
			actionBar.setTitle("编辑就诊人");
		}
		
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			this.finish();
			break;
		case MENU_CONFIRM:
			if (Util.isEmpty(patient_id)) {
				addPatient();
			}else {
				updatePatient();
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Reloads on every resume, not only the first, so coming back from the card screen shows
		// the current card list.
		if (!Util.isEmpty(patient_id)) {
			getData();
		}
		super.onResume();
	}
	
	private void setListeners(){
		patient_edit_delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deletePatient();
			}
		});
		
		patient_edit_add_card_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("patient_id", patient_id);
				bundle.putString("name", name);
				bundle.putString("cellphone", cellphone);
				// hospital_id comes from the launch bundle; only when it is present are the
				// "select" origin and the id card number also passed on.
				if (!TextUtils.isEmpty(hospital_id)) {
					bundle.putString("hospital_id", hospital_id);
					bundle.putString("from", "select");
					bundle.putString("id_card", id_card);
				}
				Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalEditPatientCard", null), "", "", bundle);
			}
		});
		
		patient_edit_sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choice index picks from this array. The preselected item 0 only marks the
				// dialog and does not fill the field until the user taps an item.
				final String[] sex = {"男","女"};
				AlertDialog.Builder builder = new AlertDialog.Builder(HospitalEidtPatientActivity.this);
				builder.setTitle("选择性别");
				builder.setSingleChoiceItems(sex, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						patient_edit_sex.setText(sex[which]);
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		patient_edit_brithday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
		
		dialog.setOnPickDateListener(new DatePickerFragment.OnPickDate() {
			
			@Override
			public void onPick(int year, int monthOfYear, int dayOfMonth) {
				// Numbers are joined without zero padding; for example a pick of 1990, 5, 3 gives
				// "1990-5-3".
				patient_edit_brithday.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
			}
		});
	}
	
	private void addPatient(){
		name = patient_edit_name.getText().toString().trim();
		sex = patient_edit_sex.getText().toString().trim();
		id_card = patient_edit_card.getText().toString().trim();
		cellphone = patient_edit_phone.getText().toString().trim();
		birthday = patient_edit_brithday.getText().toString().trim();
		// Checks stop at the first failure: each emptiness check runs before its format check, the
		// phone format is checked before the id card format, and birthday is checked last.
		if (Util.isEmpty(name)) {
			showToast("姓名不能为空");
			return;
		}
		if (Util.isEmpty(sex)) {
			showToast("性别不能为空");
			return;
		}
		if (Util.isEmpty(id_card)) {
			showToast("身份证号码不能为空");
			return;
		}
		if (Util.isEmpty(cellphone)) {
			showToast("手机号不能为空");
			return;
		}
		if (!CheckUtil.checkPHONE(cellphone)) {
			showToast("手机号格式不正确");
			return;
		}
		if (!CheckUtil.checkIDCard(id_card)) {
			showToast("身份证号码格式不正确");
			return;
		}
		if (Util.isEmpty(birthday)) {
			showToast("生日不能为空");
			return;
		}
		String url = "";
		try {
			// Each form value is UTF-8 encoded before it is appended; the access token is appended
			// as it is.
			url = ConfigureUtils.getUrl(api_data, "patient_add") + "&patient_name=" + Util.enCodeUtf8(name) + "&sex=" + Util.enCodeUtf8(sex) + "&id_card=" + Util.enCodeUtf8(id_card) +"&cellphone=" + Util.enCodeUtf8(cellphone) +"&birthday=" + Util.enCodeUtf8(birthday) +"&access_token=" + Variable.SETTING_USER_TOKEN;
		} catch (UnsupportedEncodingException e) {
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String obj) {
				// Util.isValidData decides success. On an invalid response the screen stays open
				// with the form content kept, so the user can retry.
				if (Util.isValidData(mContext, obj)) {
					showToast("添加成功");
					finish();
				}else {
					showToast("添加失败");
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				showToast("添加失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}
	
	private void deletePatient(){
		// Sends the request straight away with no confirmation step; the id is appended unencoded.
		String url = ConfigureUtils.getUrl(api_data, "patient_delete") + "&id=" + patient_id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String obj) {
				if (Util.isValidData(mContext, obj)) {
					showToast("删除成功");
					finish();
				}else {
					showToast("删除失败");
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				showToast("删除失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}
	
	private void updatePatient(){
		// 读取用户编辑后的内容
		name = patient_edit_name.getText().toString().trim();
		sex = patient_edit_sex.getText().toString().trim();
		id_card = patient_edit_card.getText().toString().trim();
		cellphone = patient_edit_phone.getText().toString().trim();
		birthday = patient_edit_brithday.getText().toString().trim();
		// The same checks as addPatient, in the same order.
		String error = Util.isEmpty(name) ? "姓名不能为空" : Util.isEmpty(sex) ? "性别不能为空" : Util.isEmpty(id_card) ? "身份证号码不能为空"
				: Util.isEmpty(cellphone) ? "手机号不能为空" : !CheckUtil.checkPHONE(cellphone) ? "手机号格式不正确"
				: !CheckUtil.checkIDCard(id_card) ? "身份证号码格式不正确" : Util.isEmpty(birthday) ? "生日不能为空" : null;
		// error holds the message of the first failing check, for example an empty name is
		// reported even when the phone is also malformed; null means every check passed.
		if (error != null) {
			showToast(error);
			return;
		}
		String url = "";
		try {
			// Same query as in addPatient, plus the record id, so the server updates this record
			// rather than creating one.
			url = ConfigureUtils.getUrl(api_data, "patient_update") + "&patient_name=" + Util.enCodeUtf8(name) + "&sex=" + Util.enCodeUtf8(sex) + "&id_card=" + Util.enCodeUtf8(id_card) +"&cellphone=" + Util.enCodeUtf8(cellphone) +"&birthday=" + Util.enCodeUtf8(birthday) +"&access_token=" + Variable.SETTING_USER_TOKEN +"&id=" + patient_id;
		} catch (UnsupportedEncodingException e) {
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String obj) {
				if (Util.isValidData(mContext, obj)) {
					showToast("编辑成功");
					finish();
				}else {
					showToast("编辑失败");
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				showToast("编辑失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}
	
	private void getData(){
		String url = ConfigureUtils.getUrl(api_data, "patient_detail") + "&id=" + patient_id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String obj) {
				// The loading layout is hidden on both success and error. An invalid response
				// skips setData, so the form stays hidden.
				mRequestLayout.setVisibility(View.GONE);
				if (Util.isValidData(mContext,obj)) {
					setData(obj);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				mRequestLayout.setVisibility(View.GONE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}
	
	/**
	 * Expects a JSON array whose first element is the patient. It returns false if the array or
	 * that element cannot be read, and in that case some fields may already have been overwritten.
	 * The card list is parsed separately, so a bad or missing card_info does not fail the whole
	 * load.
	 */
	private boolean parseData(String json){
		JSONObject patient;
		try {
			patient = new JSONArray(json).getJSONObject(0);
			name = JsonUtil.parseJsonBykey(patient, "name");
			sex = JsonUtil.parseJsonBykey(patient, "sex");
			id_card = JsonUtil.parseJsonBykey(patient, "id_card");
			cellphone = JsonUtil.parseJsonBykey(patient, "cellphone");
			birthday = JsonUtil.parseJsonBykey(patient, "birthday");
		} catch (Exception e) {
			return false;
		}
		try {
			list = HospitalJsonParse.getPatientCardList(patient.getString("card_info"));
		} catch (Exception e) {
		}
		return true;
	}
	
	private void setData(String json){
		// The form becomes visible even when parseData fails, in which case the fields keep
		// whatever they showed before.
		patient_edit_layout.setVisibility(View.VISIBLE);
		if (parseData(json)) {
			patient_edit_name.setText(name);
			patient_edit_sex.setText(sex);
			patient_edit_card.setText(id_card);
			patient_edit_phone.setText(cellphone);
			patient_edit_brithday.setText(birthday);
			
			// A null or empty list hides the whole card section.
			if (list != null && list.size() > 0) {
				patient_edit_patient_card_info_layout.setVisibility(View.VISIBLE);
				// Old rows are cleared first, because onResume can call this again and would
				// otherwise add duplicate rows.
				patient_edit_patient_card_info_container.removeAllViews();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					final HospitalPatientCardBean bean = list.get(i);
					View view = getLayoutInflater().inflate(R.layout.hospital_patient_card_item, null);
					TextView item_name = (TextView)view.findViewById(R.id.item_name);
					item_name.setText(bean.getHospital_name());
					patient_edit_patient_card_info_container.addView(view);
					// The click handler reads the bean back from this tag instead of the loop
					// variable.
					view.setTag(bean);
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							HospitalPatientCardBean bean = (HospitalPatientCardBean)v.getTag();
							Bundle bundle = new Bundle();
							bundle.putString("id", bean.getId());
							bundle.putString("patient_id", bean.getPatient_id());
							// Name and cellphone come from the patient fields, not from the card,
							// so they reflect the last load or submit attempt.
							bundle.putString("name", name);
							bundle.putString("cellphone", cellphone);
							bundle.putString("card_num", bean.getCard_num());
							bundle.putString("hospital_name", bean.getHospital_name());
							bundle.putString("hospital_id", bean.getHospital_id());
							Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalEditPatientCard", null), "", "", bundle);
						}
					});
				}
			}else {
				patient_edit_patient_card_info_layout.setVisibility(View.GONE);
			}
		}
	}
}
