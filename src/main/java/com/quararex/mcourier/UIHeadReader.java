/*
 * Reads a card from a magnetic stripe reader, or lets the user go on without one, and passes the
 * resulting card number back to its caller. The MagRead reader is created in onCreate and started
 * by the read button. It is stopped before leaving the screen, and stopped and released in
 * onDestroy. Decoded track text reaches goCheckCard through UpdateBytesHandler. A track that
 * matches and passes the number check opens UIReadCard with the number and expiry, while a bad
 * read makes the device vibrate. UIReadCard's RESULT_OK is forwarded back with its CARD_NUMBER
 * extra.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;

import com.markupartist.android.widget.ActionBar;
import com.quararex.meestexpress.mcourier.R;
import com.square.MagRead;
import com.square.MagReadListener;

import java.util.regex.Pattern;

public class UIHeadReader extends Activity {
	private TextView infogoreadcard;
	private UIButton buttonReadCard, buttonContinue, buttonReturn;

	/**
	 * Built in onCreate on the UI thread, so messages posted from the reader callback are handled
	 * on that thread, whichever thread sends them.
	 */
	private UpdateBytesHandler updateByteshandler;

	private MagRead read;

	@Override
	protected void onDestroy() {
		read.stop();
		read.release();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		

		setContentView(R.layout.uiheadreadcard);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(String.format(getString(R.string.applicationname),com.quararex.myApplication.VERSION));

		CustomClickListener listener = new CustomClickListener();

		infogoreadcard = (TextView) findViewById(R.id.infogoreadcard);

		buttonReadCard = (UIButton) findViewById(R.id.buttonReadCard);
		buttonReadCard.setVisibleShevron(View.INVISIBLE);
		buttonReadCard.addClickListener(listener);
		buttonReadCard.setTitle(this
				.getString(R.string.startreadfromcardreader));
		buttonReadCard.setImages(R.drawable.scancard);

		buttonContinue = (UIButton) findViewById(R.id.buttonContinue);
		buttonContinue.setVisibleShevron(View.INVISIBLE);
		buttonContinue.addClickListener(listener);
		buttonContinue.setTitle(this.getString(R.string.continu));
		buttonContinue.setImages(R.drawable.next);

		buttonReturn = (UIButton) findViewById(R.id.buttonReturn);
		buttonReturn.setVisibleShevron(View.INVISIBLE);
		buttonReturn.addClickListener(listener);
		buttonReturn.setTitle("");
		buttonReturn.setImages(R.drawable.back);

		updateByteshandler = new UpdateBytesHandler();

		read = new MagRead();
		read.addListener(new MagReadListener() {
			public void updateBytes(String str) {
				Message msg = new Message();
				msg.obj = str;
				updateByteshandler.sendMessage(msg);
			}

			// Only byte-level updates are acted on; this callback is left empty.
			public void updateBits(String str) {

			}
		});

	}

	private class UpdateBytesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			goCheckCard((String) msg.obj);
		}
	}

	private class CustomClickListener implements UIButton.ClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonReadCard: {
				goReadCard();
				break;
			}
			case R.id.buttonContinue: {
				goContinue();
				break;
			}
			case R.id.buttonReturn: {
				goBack();
				break;
			}
			}
		}
	}

	private void goCheckCard(String raw) {
		boolean CardVINOK = false;
		
		// Accepts text that is exactly ';', up to 19 digits, '=', seven digits, any word
		// characters and a closing '?'; matches() requires the whole string to fit.
		Pattern pattern1 = Pattern.compile(";\\d{0,19}=\\d{7}\\w*\\?");
		java.util.regex.Matcher matc1 = pattern1.matcher(raw);
		if (matc1.matches()) {
			// Takes the digits between the leading ';' and the first '='.
			String CardVIN = raw.substring(1, raw.indexOf("="));
			
			if (CCUtils.validCCNumber(CardVIN)) {
				// With a number of length n the '=' sits at index n+1, so this takes the four
				// characters after it: if they are 2712, the year is 27 and the month is 12.
				String CardVIT = raw.substring(CardVIN.length() + 2,
						CardVIN.length() + 6);
				String CardVITY = CardVIT.substring(0, 2);
				String CardVITM = CardVIT.substring(2, 4);
				CardVINOK = true;
				goContinueCardRead(CardVIN, CardVITY, CardVITM);
			}
		}
		
		// Any read that fails the pattern or the number check gives a one-second vibration, and
		// the screen stays where it is.
		if (!CardVINOK) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(1000);
		}

	}

	/**
	 * Doubles every second digit from the right and folds it to one digit: 7 gives 14, and 14 % 9
	 * = 5 = 1+4, while 9 gives 18, a multiple of 9, which is kept as 9. Returns true only when the
	 * sum is non-zero and a multiple of 10, so an input with no digits gives false; a null input
	 * throws inside the try and also gives false.
	 */
	public boolean isValidCardNumber(String cardNumber) {
		try {
			// only the digits take part in the Luhn check
			String digits = cardNumber.replaceAll("\\D", "");
			int sum = 0, digit = 0, addend = 0;
			boolean timesTwo = false;

			for (int i = digits.length() - 1; i >= 0; i--) {
				digit = Integer.parseInt(digits.substring(i, i + 1));
				if (timesTwo) {
					addend = digit * 2;
					if (addend % 9 == 0 && addend != 0)
						addend = 9;
					else
						addend = addend % 9;
				} else {
					addend = digit;
				}
				sum += addend;
				timesTwo = !timesTwo;
			}

			int modulus = sum != 0 && sum % 10 == 0 ? 1 : 0;
			return (modulus == 0) ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the CARD_NUMBER result from UIReadCard to this activity's caller and closes.
		if (resultCode == RESULT_OK) {

			Intent intent = new Intent();
			intent.putExtra("CARD_NUMBER", data.getStringExtra("CARD_NUMBER"));
			setResult(RESULT_OK, intent);
			finish();

		}
	}

	/**
	 * Restores the read button and hides the reading prompt each time the screen comes back, for
	 * example after UIReadCard finishes without a result.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		buttonReadCard.setVisibility(View.VISIBLE);
		infogoreadcard.setVisibility(View.INVISIBLE);
	}

	/**
	 * The reader is stopped before leaving; the intent carries CARD_READ false and no card fields.
	 */
	private void goContinue() {
		read.stop();
		Intent intent = new Intent(this, UIReadCard.class);
		intent.putExtra("CARD_READ", false);
		startActivityForResult(intent, 0);
	}

	private void goContinueCardRead(String card, String cardVITY,
			String cardVITM) {
		read.stop();
		Intent intent = new Intent(this, UIReadCard.class);
		intent.putExtra("CARD_READ", true);
		intent.putExtra("CARD_NUMBER", card);
		intent.putExtra("CARD_EXP_YEAR", cardVITY);
		intent.putExtra("CARD_EXP_MONTH", cardVITM);

		startActivityForResult(intent, 0);
	}

	/**
	 * Stopped before start, so each tap begins from a stopped reader; the button stays hidden and
	 * the prompt shown until onResume resets them.
	 */
	private void goReadCard() {
		read.stop();
		buttonReadCard.setVisibility(View.INVISIBLE);
		infogoreadcard.setVisibility(View.VISIBLE);

		read.start();

	}

	private void goBack() {
		read.stop();
		super.onBackPressed();
	}

}
