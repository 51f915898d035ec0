/*
 * Collects a card number in four four-digit fields and returns it to the calling activity. The
 * fields come prefilled from the intent extras when a 16-digit number was read, and can be typed
 * or corrected by hand. One shared text watcher joins all four fields after every edit and shows
 * the Ok button only while the result is 16 characters that pass CCUtils.validCCNumber. Ok runs
 * each field's own validity test, then finishes with RESULT_OK and the joined number under
 * "CARD_NUMBER". A Handler path can also take a raw swipe string, parse it in goCheckCard and fill
 * the same fields.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;

import com.andreabaccega.widget.FormEditText;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.square.MagRead;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIReadCard extends Activity {

    private UIButton mButtonOk, mButtonCancel, mButtonReadCard;
    private FormEditText fieldcard_1, fieldcard_2, fieldcard_3, fieldcard_4;
    private MagRead read;
    private MyProgressDialog pd;
    private ShipmentsDeliveryResponse shipmentsDeliveryResponse;
    /**
     * Messages sent to this handler carry the swipe string in msg.obj; because it is created in
     * onCreate, handleMessage runs on the main thread, where goCheckCard can touch the views.
     */
    private UpdateBytesHandler updateByteshandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.uireadcard);

        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle(getString(R.string.cardreader));

        Bundle bundle = getIntent().getExtras();
        shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) bundle.getSerializable(Constant.OBJECTS);

        CustomClickListener customClickListener = new CustomClickListener();

        fieldcard_1 = (FormEditText) findViewById(R.id.fieldcard_1);
        fieldcard_2 = (FormEditText) findViewById(R.id.fieldcard_2);
        fieldcard_3 = (FormEditText) findViewById(R.id.fieldcard_3);
        fieldcard_4 = (FormEditText) findViewById(R.id.fieldcard_4);
        // Focus starts in the first block so typing can begin at once.
        fieldcard_1.requestFocus();

        // The same watcher instance is attached to all four fields and ignores which one changed:
        // it re-reads every field, so any edit re-judges the whole number.
        TextWatcher fieldValidatorTextWatcherTest = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                goCheckCardHend(fieldcard_1.getText().toString()+fieldcard_2.getText().toString()+fieldcard_3.getText().toString()+fieldcard_4.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        fieldcard_1.addTextChangedListener(fieldValidatorTextWatcherTest);
        fieldcard_2.addTextChangedListener(fieldValidatorTextWatcherTest);
        fieldcard_3.addTextChangedListener(fieldValidatorTextWatcherTest);
        fieldcard_4.addTextChangedListener(fieldValidatorTextWatcherTest);

        mButtonOk = (UIButton) findViewById(R.id.Ok);
        mButtonOk.setTitle(getString(R.string.continu));
        mButtonOk.setImages(R.drawable.ok);
        // Ok stays hidden until the watcher sees a complete number that passes the check.
        mButtonOk.setVisibility(View.INVISIBLE);
        mButtonOk.addClickListener(customClickListener);

        mButtonCancel = (UIButton) findViewById(R.id.Cancel);
        mButtonCancel.setTitle(getString(R.string.back));
        mButtonCancel.setImages(R.drawable.back);
        mButtonCancel.setVisibleShevron(View.GONE);
        mButtonCancel.addClickListener(customClickListener);


        // a 16-digit card swiped on UIHeadReader comes in filled; another is left for typing
        if (bundle.getBoolean("CARD_READ") && bundle.getString("CARD_NUMBER").length() == 16) {
            String card = bundle.getString("CARD_NUMBER");
            // Each setText fires the shared watcher; after the fourth block is set the joined 16
            // digits are checked, so a valid prefilled number shows Ok with no typing.
            fieldcard_1.setText(card.substring(0, 4));
            fieldcard_2.setText(card.substring(4, 8));
            fieldcard_3.setText(card.substring(8, 12));
            fieldcard_4.setText(card.substring(12, 16));
        }

       updateByteshandler = new UpdateBytesHandler();

       goReadCard();
    }

    private void goReadCard() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    private class UpdateBytesHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            goCheckCard((String)msg.obj);
        }
    }
    /**
     * Accepts a string shaped like ";<up to 19 digits>=<7 digits><word chars>?", takes the digits
     * between ';' and '=', and fills the four fields when they pass CCUtils.validCCNumber. If the
     * pattern fails or the check fails, error stays true and the device vibrates.
     */
    private void goCheckCard(String card) {
        boolean error = true;
        Pattern p = Pattern.compile(";\\d{0,19}=\\d{7}\\w*\\?");
        Matcher m;
        m=p.matcher(card);
        if(m.matches()){
            // Example: for ";4111111111111111=2512101?" the '=' is at index 17, so end is 16 and
            // substring(1, 17) yields the 16 digits after the ';'.
            int end=card.indexOf("=")-1;
            card = card.substring(1,end+1);
            if(CCUtils.validCCNumber(card)){
                fieldcard_1.setText(card.substring(0,4));
                fieldcard_2.setText(card.substring(4,8));
                fieldcard_3.setText(card.substring(8,12));
                fieldcard_4.setText(card.substring(12,16));
                error=false;
            }
        }
        if(error) {
            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000);// vibrate for 1 second
        }
    }
    private void goCheckCardHend(String CardHend) {
        // Hiding first means that any edit that breaks the length or checksum hides Ok again, even
        // if it was visible before.
        mButtonOk.setVisibility(View.INVISIBLE);
          // A 15- or 17-character string never reaches the checksum, so Ok stays hidden.
          if(CardHend.length()==16)
              if(CCUtils.validCCNumber(CardHend))
                 mButtonOk.setVisibility(View.VISIBLE);
    }

    // Luhn checksum over the digits of the card number
    public boolean isValidCardNumber(String cardNumber) {
        try {
            // Every non-digit is stripped first, so "4111 1111 1111 1111" and "4111111111111111"
            // are scored the same.
            char[] cNum = cardNumber.replaceAll("\\D", "").toCharArray();
            int len = cNum.length,
                    sum = 0,
                    dig = 0;
            // From the rightmost digit, even offsets add the digit as is; odd offsets double it
            // and reduce it to its digit sum (18 gives 9, 10 gives 1). Example "18": 8 at offset 0
            // adds 8, 1 at offset 1 doubles to 2, so the sum is 10.
            for (int i = --len; i >= 0; --i)
                sum += (((len - i) & 1) == 0) ? dig = Character.getNumericValue(cNum[i]) :
                        ((dig = Character.getNumericValue(cNum[i]) * 2) % 9 == 0 && dig != 0 ? 9 : dig % 9);
            // Requiring a non-zero sum rejects input whose digits are all zero, even though 0 % 10
            // is 0.
            return sum != 0 && sum % 10 == 0;
        } catch (Exception e) {
            // Any exception while scoring is treated as an invalid number.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The positive button only closes the dialog, leaving manual entry; the negative button calls
     * goReadCard.
     */
    private void OpenCardreader() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.atantion));
        builder.setMessage(getString(R.string.cardrirednotsetting));
        builder.setPositiveButton(getString(R.string.cardrirednotsettinghand),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setNegativeButton(getString(R.string.cardrirednotsettingcardinit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goReadCard();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    private class CustomClickListener implements UIButton.ClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Ok:
                    goProcessing();
                    break;
                case R.id.Cancel:
                    goBack();
                    break;
            }
        }
    }

    private void goProcessing() {

        FormEditText[] allFields    = {  fieldcard_1,  fieldcard_2,  fieldcard_3,  fieldcard_4   };
        boolean allValid = true;
        // testValidity() is called before && so it runs on every field and each one shows its own
        // error; writing allValid first would skip the remaining fields after the first failure.
        for (FormEditText field: allFields) { allValid = field.testValidity() && allValid; }
        if (allValid) {
            Intent returnIntent = new Intent();
            // The four blocks are joined with no separator, giving the caller the 16 digits as one
            // string.
            returnIntent.putExtra("CARD_NUMBER", fieldcard_1.getText().toString() + fieldcard_2.getText().toString() + fieldcard_3.getText().toString() + fieldcard_4.getText().toString());
            setResult(RESULT_OK, returnIntent);
            finish();
        }

    }


    public void ShowInfoMessages(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void goBack() {
        // Leaving without setResult hands the caller Android's default RESULT_CANCELED.
        super.onBackPressed();
    }

}
