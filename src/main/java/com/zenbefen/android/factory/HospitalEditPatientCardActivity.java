/*
 * Shows a form for adding or editing a patient's hospital card and sends add, update or delete
 * requests to URLs built from the api_data configuration. onCreate copies the launching bundle
 * into fields, and an empty id puts the screen in add mode. getHospitalData fetches the hospital
 * list into hospitals, which is used both to label the preset hospital and to fill a selection
 * dialog through MyAdapter. Picking a hospital overwrites hospital_id, which the confirm menu
 * later sends. Each request reports back through success and error listeners that show toasts and
 * then either finish the screen or navigate on.
 */
package com.zenbefen.android.factory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.bean.HospitalBean;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HospitalJsonParse;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class HospitalEditPatientCardActivity extends BaseSimpleActivity {

    @InjectByName
    private TextView patient_edit_delete_btn;

    @InjectByName
    private EditText patient_edit_card;

    @InjectByName
    private TextView patient_edit_hospital;

    @InjectByName
    private TextView patient_edit_name;

    @InjectByName
    private TextView patient_edit_phone;

    @InjectByName
    private LinearLayout patient_edit_patient_card_info_container;

    @InjectByName
    private LinearLayout patient_edit_patient_card_info_layout;

    /**
     * Card record id. When empty, it selects add mode: the add title, a hidden delete button, and
     * addCard instead of updateCard. deleteCard and updateCard append it as the id parameter.
     */
    private String id;
    private String name;
    private String cellphone;
    /**
     * Starts with the bundle value and is replaced when a hospital is picked in the selector.
     * addCard and updateCard refuse to send while it is empty.
     */
    private String hospital_id;
    private String hospital_name;
    private String card_num;
    private String patient_id;
    private String id_card;

    /**
     * When non-empty, a successful add opens the booking confirmation page instead of finishing
     * this screen.
     */
    private String from;

    /**
     * Registered in onCreate with the confirm icon; onMenuClick routes it to addCard or
     * updateCard.
     */
    private final int MENU_CONFIRM = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.addMenu(MENU_CONFIRM, R.drawable.navbar_icon_sure_selector);
        View convertView = getLayoutInflater().inflate(R.layout.hospital_patient_card_detail, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        initBaseViews();
        // setListeners must run after this because it dereferences the InjectByName view fields.
        Injection.init(this);
        setListeners();
        // Bundle values may be absent; later steps test id and hospital_id for emptiness rather
        // than null alone.
        id = bundle.getString("id");
        name = bundle.getString("name");
        cellphone = bundle.getString("cellphone");
        hospital_id = bundle.getString("hospital_id");
        hospital_name = bundle.getString("hospital_name");
        card_num = bundle.getString("card_num");
        patient_id = bundle.getString("patient_id");
        from = bundle.getString("from");
        id_card = bundle.getString("id_card");
        patient_edit_name.setText(name);
        patient_edit_phone.setText(cellphone);
        patient_edit_card.setText(card_num);
        if (Util.isEmpty(id)) {
            actionBar.setTitle("添加就诊卡");
            patient_edit_delete_btn.setVisibility(View.GONE);
        } else {
            actionBar.setTitle("编辑就诊卡");
        }
        // The list is fetched now only so the preset hospital's name can be shown. Without a
        // preset, the fetch waits until the hospital field is tapped.
        if (!TextUtils.isEmpty(hospital_id)) {
            getHospitalData();
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Menu ids other than -2 and MENU_CONFIRM do nothing.
            case -2:
                finish();
                break;
            // Uses the same empty-id test as onCreate, so the title and the chosen request always
            // agree.
            case MENU_CONFIRM:
                if (Util.isEmpty(id)) {
                    addCard();
                } else {
                    updateCard();
                }
                break;
            default:
                break;
        }
    }

    private void setListeners() {
        // Deletion asks for confirmation first: the positive button runs deleteCard and then
        // dismisses, the negative one only dismisses. The button is hidden in add mode, so a
        // delete is only offered when an id exists.
        patient_edit_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMAlert.showAlert(HospitalEditPatientCardActivity.this, "是否删除该就诊人信息？", "警告", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCard();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // With a cached, non-empty list the selector opens at once. Otherwise the list is fetched,
        // and that fetch opens the selector only while hospital_id is still empty.
        patient_edit_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hospitals != null && hospitals.size() > 0) {
                    showSelector();
                } else {
                    getHospitalData();
                }
            }
        });
    }

    private void addCard() {
        // Stores the trimmed text back into card_num. The card number is checked before the
        // hospital, so at most one validation toast appears.
        card_num = patient_edit_card.getText().toString().trim();
        if (Util.isEmpty(card_num)) {
            showToast("就诊卡号不能为空");
        } else if (Util.isEmpty(hospital_id)) {
            showToast("医院不能为空");
        } else {
            String url = "";
            try {
                // Only the card number goes through Util.enCodeUtf8; patient_id and hospital_id
                // are appended as they stand, e.g. base +
                // "&patient_id=7&hospital_id=3&card_num=<encoded>".
                url = ConfigureUtils.getUrl(api_data, "card_add") + "&patient_id=" + patient_id + "&hospital_id=" + hospital_id + "&card_num=" + Util.enCodeUtf8(card_num);
            } catch (UnsupportedEncodingException e) {
            }
            Log.d("app_factory", "url = " + url);
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String responseInfo) {
                    // Util.isValidData decides success here, not just the arrival of a response.
                    if (Util.isValidData(mContext, responseInfo)) {
                        showToast("添加成功");
                        // When opened from the booking flow, this forwards patient_id, id_card and
                        // name to the confirmation page via Go2Util, and this screen stays open.
                        if (!TextUtils.isEmpty(from)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("patient_id", patient_id);
                            bundle.putString("id_card", id_card);
                            bundle.putString("name", name);
                            Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalBookingConfirmation", null), "", "", bundle);
                        } else {
                            finish();
                        }
                    } else {
                        showToast("添加失败");
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    // The failure toast always shows; the connection error toast is added only
                    // when Util.isConnected returns true.
                    showToast("添加失败");
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection);
                    }
                }
            });
        }
    }

    private void deleteCard() {
        // Delete needs only the record id; the card number and hospital are not sent.
        String url = ConfigureUtils.getUrl(api_data, "card_delete") + "&id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String responseInfo) {
                if (Util.isValidData(mContext, responseInfo)) {
                    showToast("删除成功");
                    finish();
                } else {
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


    private void updateCard() {
        card_num = patient_edit_card.getText().toString().trim();
        if (Util.isEmpty(card_num)) {
            showToast("就诊卡号不能为空");
        } else if (Util.isEmpty(hospital_id)) {
            showToast("医院不能为空");
        } else {
            String url = "";
            try {
                // Same parameters as addCard plus the record id, so the server knows which card to
                // change.
                url = ConfigureUtils.getUrl(api_data, "card_update") + "&patient_id=" + patient_id + "&hospital_id=" + hospital_id + "&card_num=" + Util.enCodeUtf8(card_num) + "&id=" + id;
            } catch (UnsupportedEncodingException e) {
            }
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String responseInfo) {
                    if (Util.isValidData(mContext, responseInfo)) {
                        showToast("编辑成功");
                        finish();
                    } else {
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
    }


    /**
     * Null until the first successful fetch, and replaced on every later fetch.
     */
    private List<HospitalBean> hospitals;

    private void getHospitalData() {
        // Passes 1000 as the count parameter of the list request.
        String url = ConfigureUtils.getUrl(api_data, "hospital_list") + "&count=" + 1000;
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String obj) {
                if (Util.isValidData(mContext, obj)) {
                    hospitals = HospitalJsonParse.getHospitalList(obj);
                    // Sets the label for each hospital whose id equals hospital_id, so with
                    // duplicates the last one wins. If nothing matches, the label is left
                    // unchanged.
                    for (HospitalBean hospital : hospitals) {
                        if (hospital.getHospital_id().equals(hospital_id)) {
                            patient_edit_hospital.setText(hospital.getName());
                        }
                    }
                    // True only when the fetch came from tapping the field with no hospital
                    // chosen, so the user sees the selector as soon as data arrives.
                    if (TextUtils.isEmpty(hospital_id)) {
                        showSelector();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    private MyAdapter adapter;

    private void showSelector() {
        // A new adapter over the current list is built on every call, so it always reflects the
        // latest fetch.
        adapter = new MyAdapter(hospitals);
        if (adapter != null) {
            new AlertDialog.Builder(this).setTitle("选择医院").setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the adapter position of the tapped row. The change is only local;
                    // the server sees the new hospital_id when confirm is pressed.
                    HospitalBean bean = (HospitalBean) adapter.getItem(which);
                    patient_edit_hospital.setText(bean.getName());
                    hospital_id = bean.getHospital_id();
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Supplies one text row per hospital to the selector dialog. It holds the list it was given
     * and reads it on every call.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HospitalBean> list;

        public MyAdapter(List<HospitalBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return null == list ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the dialog listener works from positions, so ids are not
            // needed.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh row on each call instead of reusing convertView, which is acceptable
            // for a short dialog list.
            LinearLayout layout = new LinearLayout(HospitalEditPatientCardActivity.this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(Util.dip2px(10), Util.dip2px(10), Util.dip2px(10), Util.dip2px(10));
            TextView name = new TextView(HospitalEditPatientCardActivity.this);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Zero width with weight 1 makes the name stretch across the whole row, so long names
            // wrap inside the padding.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layout.addView(name, params);
            HospitalBean hospital = list.get(position);
            name.setText(hospital.getName());
            return layout;
        }
    }
}
