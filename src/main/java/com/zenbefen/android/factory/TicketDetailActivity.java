/*
 * Shows the details of one show. The id comes from the launching bundle; the code requests the
 * "ticket_detail" URL for that id, parses the first ShowBean from the response and fills the
 * title, venue, address, time, picture and HTML content. The screen switches between three views:
 * the content scroll view, the request layout and a failure layout that retries when tapped. The
 * parsed bean is the state everything else shares: the dial, share and comment buttons and the
 * comment count fetched in onResume all do nothing until it is non-null.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ShowBean;
import com.zenbefen.android.factory.comment.CommentCountProcessor;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.TicketJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

public class TicketDetailActivity extends BaseSimpleActivity {

    private ImageView mShareImageView;
    private ImageView mCommentImageView;
    private ImageView mIndexPic;
    private LinearLayout mDialLayout;
    private RelativeLayout mDetailCotentLayout;
    /**
     * Image options built once in onCreate and reused for the poster picture.
     */
    private DisplayImageOptions options;
    /**
     * Null until the first successful parse, and kept at its last value when a later parse fails.
     */
    private ShowBean bean;
    private TextView mShowTitle, mVenue, mAddress, mShowTime,mOPenCloseConent;
    private TextView mContent;
    /**
     * Copied out of bundle in onCreate because the share and comment handlers replace bundle with
     * a new Bundle.
     */
    private String showId;
    private ScrollView mScrollView;
    private View mLine1,mLine2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_detail_layout);
        // Must be read before any click handler reassigns the inherited bundle field.
        showId = bundle.getString("id");
        // The same default logo is used while loading, for an empty URI and on failure. Images are
        // cached in memory and on disc, and RGB_565 stores two bytes per pixel instead of four for
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_logo_50)
                .showImageForEmptyUri(R.drawable.default_logo_50)
                .showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // initView finds the views that setListener and the response callbacks touch, so loading
        // starts last.
        initView();
        setListener();
        loadDataFromNet();
    }

    private void initView() {
        initBaseViews();
        // Called explicitly here, so the override below sets the action bar title.
        initActionBar();
        mShareImageView = (ImageView) findViewById(R.id.share_img);
        mCommentImageView = (ImageView) findViewById(R.id.comment_img);
        mLine1 = findViewById(R.id.detail_content_line1);
        mLine2 = findViewById(R.id.detail_content_line2);

        // Both divider lines take the template's "colorScheme/secondary" color, with white as the
        // default.
        mLine1.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/secondary","#ffffff"));
        mLine2.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/secondary","#ffffff"));

        mScrollView = (ScrollView) findViewById(R.id.content_layout);
        mIndexPic = (ImageView) findViewById(R.id.index_pic);
        mShowTime = (TextView) findViewById(R.id.show_time);
        mShowTitle = (TextView) findViewById(R.id.title);
        mVenue = (TextView) findViewById(R.id.venue);
        mAddress = (TextView) findViewById(R.id.address);
        mContent = (TextView) findViewById(R.id.content);
        mDialLayout = (LinearLayout) findViewById(R.id.dial_layout);
        mDetailCotentLayout = (RelativeLayout) findViewById(R.id.detail_content_layout);
        mOPenCloseConent = (TextView) findViewById(R.id.open_close_content);

        // The title, the expand/collapse label and the dial bar share the module's
        // "attrs/button_backgroundcolor", defaulting to white.
        mShowTitle.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        mOPenCloseConent.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        mDialLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("演出详情");
    }

    private void setListener() {
        // Retry: shows the request layout, hides content and failure, and then repeats the same
        // request.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollView.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                loadDataFromNet();
            }
        });

        mDialLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before the first successful parse does nothing.
                if (bean == null) {
                    return;
                }
                String tel = bean.getTel();
                // Shows a one-entry list holding the booking phone number. Choosing index 0 starts
                // ACTION_CALL on a "tel:" URI, which Android allows only with the CALL_PHONE
                // permission.
                MMAlert.showAlert(TicketDetailActivity.this, "订票热线", new String[]{tel}, null,
                        new MMAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getTel()));
                                        startActivity(dialIntent);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
            }
        });

        mDetailCotentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle is driven by the label text. When it reads "详情" the content expands
                // to unlimited lines and the label becomes "收回"; any other text collapses the
                // content back to 3 lines. The first state depends on the label's initial text in
                // the layout.
                if (mOPenCloseConent.getText().toString().equals("详情")) {
                    mOPenCloseConent.setText("收回");
                    mContent.setMaxLines(Integer.MAX_VALUE);
                } else {
                    mOPenCloseConent.setText("详情");
                    mContent.setMaxLines(3);
                }
            }
        });

        mShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {

                    // Joins title, show time, venue, address and the share_by_user string with two
                    // spaces, for example "T  S  V  A  " followed by that string.
                    StringBuilder builder = new StringBuilder();
                    builder.append(bean.getTitle());
                    builder.append("  ");
                    builder.append(bean.getShow_time());
                    builder.append("  ");
                    builder.append(bean.getVenue());
                    builder.append("  ");
                    builder.append(bean.getAddress());
                    builder.append("  ");
                    builder.append(getString(R.string.share_by_user));

                    String content = builder.toString();
                    // This replaces the activity's bundle field. The incoming "id" is already
                    // copied into showId, so later code must not read extras from bundle.
                    bundle = new Bundle();
                    bundle.putString("content", content);
                    // A null image URL is sent as an empty string.
                    bundle.putString("pic_url", bean.getImgUrl() == null ? "" : bean.getImgUrl());
                    bundle.putString("module", "piaowu");
                    bundle.putString("title", bean.getTitle());
                    Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
                }
            }
        });
        mCommentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    // Replaces bundle as well. The title is sent with all spaces removed, and both
                    // unique ids are fixed to "ticket".
                    bundle = new Bundle();
                    bundle.putString("content_id", bean.getId());
                    bundle.putString("content_title", bean.getTitle().replace(" ", ""));
                    bundle.putString("app_uniqueid", "ticket");
                    bundle.putString("mod_uniqueid", "ticket");
                    Go2Util.goToComment(mContext, sign, true, bundle);
                }
            }
        });
    }

    private void loadDataFromNet() {
        // The detail endpoint from api_data with "&id=" and showId appended; for example, showId
        // "42" adds "&id=42".
        String url = ConfigureUtils.getUrl(api_data, "ticket_detail") + "&id=" + showId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                setDataToView(response);
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // The isFinishing check skips all UI work once the activity is closing. The toast
                // tells "no connection" apart from other errors using Util.isConnected.
                if (!isFinishing()) {
                    if (!Util.isConnected()) {
                        showToast(getResources().getString(R.string.no_connection));
                    } else {
                        showToast(getResources().getString(R.string.error_connection));
                    }
                    // After an error only the failure layout is left visible, and tapping it
                    // retries.
                    mScrollView.setVisibility(View.GONE);
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The content view is shown before parsing. If parsing throws, including on an empty list at
     * get(0), bean keeps its earlier value and the failure view, which retries on a tap, replaces
     * the content.
     */
    private void setDataToView(String data) {
        mScrollView.setVisibility(View.VISIBLE);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        try {
            bean = TicketJsonUtil.getShowBeanList(data).get(0);
            mShowTitle.setText(bean.getTitle());
            mVenue.setText(bean.getVenue());
            mAddress.setText(bean.getAddress());
            mShowTime.setText(bean.getShow_time());
            // Asks Util.getImageUrlByWidthHeight for a 210 by 300 version of the picture.
            ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean.getImgUrl(), 210, 300), mIndexPic, options);
            // The content is rendered as HTML and not as plain text.
            mContent.setText(Html.fromHtml(bean.getContent()));
        } catch (Exception e) {
            e.printStackTrace();
            mScrollView.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The count is fetched only when bean is already set. On the first resume, before the request
     * returns, nothing is fetched; later resumes, for example after returning from the comment
     * screen, refresh it.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onResume() {
        super.onResume();

        if (bean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("content_id", bean.getId());
            // Same title rule as the comment screen (spaces removed), but the unique ids here are
            // sign rather than "ticket", and cmid carries showId.
            map.put("content_title", bean.getTitle().replace(" ", ""));
            map.put("app_uniqueid", sign);
            map.put("mod_uniqueid", sign);
            map.put("cmid", showId);
            CommentCountProcessor commentCountProcessor = new CommentCountProcessor();
            commentCountProcessor.getCommentCount(mContext, map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {

                        // Only a positive arg1 shows and fills the count view; zero or a negative
                        // count leaves it as it was.
                        case 2000:
                            if (msg.arg1 > 0) {
                                TextView commentCount = (TextView) findViewById(R.id.comment_list_count);
                                commentCount.setVisibility(View.VISIBLE);
                                commentCount.setText(String.valueOf(msg.arg1));
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }
}
