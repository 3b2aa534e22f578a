/*
 * Checks that the points adapter turns each day bean into one list row, holding the date and one
 * card per item, where each card shows the number from the credit text coloured by its sign. The
 * helpers build beans and find cards and number fields inside a row. The test fills a ListView
 * hosted in a Robolectric activity, then inflates rows itself through getView.
 */
package com.zenbefen.android.factory.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.MyJiFenBean;
import com.zenbefen.android.factory.bean.MyJiFenItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyJiFenAdapterTest {

	/**
	 * The credit text is passed as given, so a null credit reaches the adapter unchanged.
	 */
	private static MyJiFenItemBean item(String title, String remark, String credit) {
		MyJiFenItemBean b = new MyJiFenItemBean();
		b.setTitle(title);
		b.setRemark(remark);
		b.setCredit1(credit);
		return b;
	}

	/**
	 * The varargs are copied into an ArrayList, so the bean holds a growable list rather than the
	 * fixed-size view that Arrays.asList returns.
	 */
	private static MyJiFenBean day(String date, MyJiFenItemBean... items) {
		MyJiFenBean b = new MyJiFenBean();
		b.setDateline(date);
		b.setLists(new ArrayList<MyJiFenItemBean>(Arrays.asList(items)));
		return b;
	}

	/** The card at index in the day's row. */
	private static View card(View row, int index) {
		// Cards are children of the content group in item order, so index 0 is the day's first
		// item.
		return ((ViewGroup) row.findViewById(R.id.myjifen_list_content)).getChildAt(index);
	}

	private static TextView num(View card) {
		return (TextView) card.findViewById(R.id.jifen_num_tv);
	}

	@Test
	public void listsDaysWithTheirPoints() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(host);
		MyJiFenAdapter adapter = new MyJiFenAdapter(host);
		list.setAdapter(adapter);
		host.setContentView(list);
		// Three items over two days give a count of 2, so the list has one row per day, not one
		// per item.
		adapter.appendData(new ArrayList<MyJiFenBean>(Arrays.asList(
				day("2024-05-01", item("兑换", "兑换礼品", "-5积分"), item("签到", "", "+10积分")),
				day("2024-05-02", item("分享", "", null)))));
		assertEquals(2, list.getCount());

		// A null convertView makes the adapter inflate a fresh row rather than reuse one of the
		// list's own.
		View first = adapter.getView(0, null, list);
		assertEquals("2024-05-01", ((TextView) first.findViewById(R.id.jifen_date)).getText().toString());
		View minus = card(first, 0), plus = card(first, 1);
		assertEquals("兑换", ((TextView) minus.findViewById(R.id.jifen_name)).getText().toString());
		// "-5积分" is shown as "-5": the trailing text after the number is dropped and the sign is
		// kept.
		assertEquals("-5", num(minus).getText().toString());
		assertEquals(Color.parseColor("#dd5858"), num(minus).getCurrentTextColor());
		// A non-empty remark leaves the detail layout visible, while the empty remark on the next
		// card hides it.
		assertEquals(View.VISIBLE, minus.findViewById(R.id.jifen_detail_layout).getVisibility());
		assertEquals("+10", num(plus).getText().toString());
		assertEquals(Color.parseColor("#3bc697"), num(plus).getCurrentTextColor());
		assertEquals(View.GONE, plus.findViewById(R.id.jifen_detail_layout).getVisibility());

		View second = adapter.getView(1, null, list);
		assertEquals(1, ((ViewGroup) second.findViewById(R.id.myjifen_list_content)).getChildCount());
		// A null credit is shown as "+0", so a missing value counts as zero and is given a plus
		// sign.
		assertEquals("+0", num(card(second, 0)).getText().toString());
	}
}
