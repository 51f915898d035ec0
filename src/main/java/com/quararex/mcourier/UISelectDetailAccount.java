/*
 * Offers four choices, account detail or penalty detail for either the previous or the current
 * month, and opens the matching detail screen. onCreate builds the button titles from the current
 * and previous month names. A click builds a two-timestamp period string for the chosen month and
 * passes it, with the same title, to UIShowDetailAccount or UIShowDetailPenaltyAccount. The titles
 * are fixed when the screen is created, while the period is worked out at click time.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.meestexpress.mcourier.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UISelectDetailAccount extends Activity {

	private ActionBar actionBar;
	private UIButton myButtonDetailAccountsPrebMonth;
	private UIButton myButtonDetailAccountsThisMonth;
	private UIButton myButtonPenaltyPrevMonth;
	private UIButton myButtonPenaltyThisMonth;
	/**
	 * Titles computed once in onCreate and reused as the title extra, so the detail screen shows
	 * the same month label as the button that opened it.
	 */
	private String TitlePrevMonth;
	private String TitlePenaltyPrevMonth;
	private String TitlePrevThisMonth;
	private String TitlePenaltThisMonth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uiselectdetailaccount);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.ui_detailAccountSelect));
		
		CustomClickListener clickListener = new CustomClickListener();

		// "MMMM yyyy" gives a localized month name and a four-digit year for the titles.
		SimpleDateFormat wmon = new SimpleDateFormat("MMMM yyyy");
		//get month for request
		Calendar c = Calendar.getInstance();
		TitlePrevThisMonth=String.format(getString(R.string.ui_detailAccount), wmon.format(c.getTime()));
		TitlePenaltThisMonth=String.format(getString(R.string.ui_PenaltydetailAccount), wmon.format(c.getTime()));
		// Calendar.add rolls back across a year boundary, so in January the previous-month titles
		// name December of the prior year.
		c.add(Calendar.MONTH, -1);
		TitlePrevMonth=String.format(getString(R.string.ui_detailAccount), wmon.format(c.getTime()));
		TitlePenaltyPrevMonth=String.format(getString(R.string.ui_PenaltydetailAccount), wmon.format(c.getTime()));
		//Options
		myButtonDetailAccountsPrebMonth= (UIButton) findViewById(R.id.myButtonDetailAccountsPrevMonth);
		myButtonDetailAccountsPrebMonth.setTitle(TitlePrevMonth);
		myButtonDetailAccountsPrebMonth.setImages(R.drawable.b114);
		myButtonDetailAccountsPrebMonth.addClickListener(clickListener);
		
		myButtonDetailAccountsThisMonth= (UIButton) findViewById(R.id.myButtonDetailAccountsThisMonth);
		myButtonDetailAccountsThisMonth.setTitle(TitlePrevThisMonth);
		myButtonDetailAccountsThisMonth.setImages(R.drawable.b114);
		myButtonDetailAccountsThisMonth.addClickListener(clickListener);
		
		//Penalty
		myButtonPenaltyPrevMonth= (UIButton) findViewById(R.id.myButtonPenaltyPrevMonth);
		myButtonPenaltyPrevMonth.setTitle(TitlePenaltyPrevMonth);
		myButtonPenaltyPrevMonth.setImages(R.drawable.b114);
		myButtonPenaltyPrevMonth.addClickListener(clickListener);
		
		myButtonPenaltyThisMonth= (UIButton) findViewById(R.id.myButtonPenaltyThisMonth);
		myButtonPenaltyThisMonth.setTitle(TitlePenaltThisMonth);
		myButtonPenaltyThisMonth.setImages(R.drawable.b114);
		myButtonPenaltyThisMonth.addClickListener(clickListener);

	}

	private class CustomClickListener implements UIButton.ClickListener {

		@Override
		public void onClick(View view) {
			// Only year and month are formatted, with a trailing dash, so the literal 01 that
			// follows gives the first of the month. Calendar.add clamps the day (a 31st moved into
			// a 30-day month becomes the 30th), but that has no effect on the result.
			SimpleDateFormat w = new SimpleDateFormat("yyyy-MM-");
			//get month for request
			Calendar cthis = Calendar.getInstance();
			// Every Calendar in this method is moved forward by 2000 years before formatting, so a
			// current year Y appears as Y+2000. Both ends of each range get the same shift.
			cthis.add(Calendar.YEAR, 2000);
			String periodToDay=null;
			switch (view.getId()) {
				case R.id.myButtonDetailAccountsPrevMonth:
					Calendar c = Calendar.getInstance();
					c.add(Calendar.YEAR, 2000);
					c.add(Calendar.MONTH, -1);
					// The previous-month range runs from the first of last month up to the first
					// of this month. With current month 03, it is {ts '<shifted year>-02-01
					// 00:00:00'},{ts '<shifted year>-03-01 00:00:00'}.
					periodToDay=String.format("{ts '%s01 00:00:00'},{ts '%s01 00:00:00'}", w.format(c.getTime()),w.format(cthis.getTime()));
					OpendetailAccount(periodToDay,TitlePrevMonth);
					break;
				case R.id.myButtonDetailAccountsThisMonth :
					c = Calendar.getInstance();
					c.add(Calendar.YEAR, 2000);
					c.add(Calendar.MONTH, 1); //plus month
					// The current-month range runs from the first of this month to the first of
					// next month. In December the +1 month also advances the year, so the end
					// falls in January of the next shifted year.
					periodToDay=String.format("{ts '%s01 00:00:00'},{ts '%s01 00:00:00'}", w.format(cthis.getTime()),w.format(c.getTime()));
					OpendetailAccount(periodToDay,TitlePrevThisMonth);
					break;
				case R.id.myButtonPenaltyPrevMonth:
					c = Calendar.getInstance();
					c.add(Calendar.YEAR, 2000);
					c.add(Calendar.MONTH, -1);
					periodToDay=String.format("{ts '%s01 00:00:00'},{ts '%s01 00:00:00'}", w.format(c.getTime()),w.format(cthis.getTime()));
					// The penalty cases build the same ranges as the account cases and differ only
					// in the target screen and the title.
					OpendetailAccountPenalty(periodToDay,TitlePenaltyPrevMonth);
					break;
				case R.id.myButtonPenaltyThisMonth :
					c = Calendar.getInstance();
					c.add(Calendar.YEAR, 2000);
					c.add(Calendar.MONTH, 1); //plus month
					periodToDay=String.format("{ts '%s01 00:00:00'},{ts '%s01 00:00:00'}", w.format(cthis.getTime()),w.format(c.getTime()));
					OpendetailAccountPenalty(periodToDay,TitlePenaltThisMonth);
					break;
			}
		}
	}
	
	/**
	 * Both openers pass the period under Constant.FILTER and the label under Constant.TITLE; the
	 * penalty variant differs only in the activity class it starts.
	 */
	private void OpendetailAccount(String filter,String title) {
		Intent intent = new Intent(UISelectDetailAccount.this, UIShowDetailAccount.class);
		intent.putExtra(Constant.TITLE,title);
		intent.putExtra(Constant.FILTER,filter);
		startActivity(intent);
	}
	private void OpendetailAccountPenalty(String filter,String title) {
		Intent intent = new Intent(UISelectDetailAccount.this, UIShowDetailPenaltyAccount.class);
		intent.putExtra(Constant.TITLE,title);
		intent.putExtra(Constant.FILTER,filter);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
