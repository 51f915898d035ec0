/*
 * Runs the cell step for one shipment through myApplication.postStation. With IO 1 it places the
 * shipment; with any other IO it takes the shipment out. onCreate reads the shipment, the branch
 * list and the list position from the intent, then shows either three size buttons or one working
 * button. A click shows pd and runs Update, which gets a token and sends the insert or remove
 * request. On success, QuestionOpenClose asks for confirmation and sendTokeCompleated sends it. A
 * confirmed insert returns RESULT_OK with POSITION_LIST; a confirmed removal goes on to
 * UI_ATP_CreateTransitBarCodes first.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterDetailTransferBranchDelivery;
import com.quararex.db.ShipmentsPoint24;
import com.quararex.db.Token;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UI_ATP_Processing extends Activity {


    /**
     * Single action button, shown when no size has to be chosen; it starts Update with an empty
     * string as the size argument.
     */
    private UIButton atp_working;
    /**
     * Shipment from Constant.OBJECTS. Its IO value picks insert (1) or remove (anything else) in
     * onCreate, both tasks and the confirm dialog. The size buttons overwrite its size cell before
     * the insert request.
     */
    private ShipmentsPoint24 shipments_apt;
    /**
     * Branch list from Constant.BRANCH. Only element 0 is ever read, so the list must hold at
     * least one entry: onCreate reads it for the title.
     */
    private ArrayList<TransferBranchDelivery> transferBranchDelivery;

    /**
     * Shown before each background task starts and hidden first thing in that task's
     * onPostExecute.
     */
    private MyProgressDialog pd;

    private UIButton atp_open_cell_l, atp_open_cell_m, atp_open_cell_s;

    /**
     * List index received from the caller and handed back unchanged, either in the RESULT_OK
     * intent or to UI_ATP_CreateTransitBarCodes.
     */
    private int POSITION_LIST;


    private ActionBar actionBar;
    private TextView open_cell_info, open_cell_info_1, open_cell_info_2, open_cell_info_3, open_cell_info_4;

    private final String load = "load", change = "change";
    private String PBModes = load;
    private AdapterDetailTransferBranchDelivery adaptor;
    private LinearLayout pushshipments, pullshipments;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_atp_processing);


        actionBar = findViewById(R.id.actionbar);
        atp_working = (UIButton) findViewById(R.id.atp_working);
        atp_open_cell_l = findViewById(R.id.atp_open_cell_l);
        atp_open_cell_m = findViewById(R.id.atp_open_cell_m);
        atp_open_cell_s = findViewById(R.id.atp_open_cell_s);
        open_cell_info = findViewById(R.id.open_cell_info);
        open_cell_info_1 = findViewById(R.id.open_cell_info_1);
        open_cell_info_2 = findViewById(R.id.open_cell_info_2);
        open_cell_info_3 = findViewById(R.id.open_cell_info_3);
        open_cell_info_4 = findViewById(R.id.open_cell_info_4);
        pushshipments = findViewById(R.id.pushshipments);
        pullshipments = findViewById(R.id.pullshipments);

        Bundle extras = getIntent().getExtras();
        // Precondition: the starting intent carries both the shipment and the branch list; every
        // later step dereferences them.
        shipments_apt = (ShipmentsPoint24) extras.getSerializable(Constant.OBJECTS);
        transferBranchDelivery = (ArrayList) extras.getSerializable(Constant.BRANCH);


        open_cell_info.setText(shipments_apt.getNumberShipments());
        atp_open_cell_s.setTitle(getString(R.string.info_open_cell_s));
        atp_open_cell_m.setTitle(getString(R.string.info_open_cell_m));
        atp_open_cell_l.setTitle(getString(R.string.info_open_cell_l));

        // Size choice is offered only when the size cell equals Constant.F1C_TYPEPAY_EMPTY
        // (ignoring case) and IO is 1. Example: IO 1 with a size already set gets the working
        // button and the pull layout instead.
        if (shipments_apt.getSizeCell().compareToIgnoreCase(Constant.F1C_TYPEPAY_EMPTY) == 0 && shipments_apt.getIO() == 1) {

            atp_open_cell_l.setVisibility(View.VISIBLE);
            atp_open_cell_m.setVisibility(View.VISIBLE);
            atp_open_cell_s.setVisibility(View.VISIBLE);
            atp_working.setVisibility(View.GONE);

            pushshipments.setVisibility(View.VISIBLE);
            pullshipments.setVisibility(View.GONE);

        } else {
            atp_open_cell_l.setVisibility(View.GONE);
            atp_open_cell_m.setVisibility(View.GONE);
            atp_open_cell_s.setVisibility(View.GONE);
            atp_working.setVisibility(View.VISIBLE);

            pushshipments.setVisibility(View.GONE);
            pullshipments.setVisibility(View.VISIBLE);


        }


        POSITION_LIST = extras.getInt(Constant.POSITION_LIST);


    /*
    listeners
     */
        CustomClickListener customClickListener = new CustomClickListener();
        atp_working.addClickListener(customClickListener);
        atp_open_cell_l.addClickListener(customClickListener);
        atp_open_cell_s.addClickListener(customClickListener);
        atp_open_cell_m.addClickListener(customClickListener);

        // Texts depend only on IO; the title formats the name of branch 0 into select_push_atp or
        // select_pull_atp.
        if (shipments_apt.getIO() == 1) {

            open_cell_info_1.setText(getString(R.string.open_cell_number));
            open_cell_info_2.setText(getString(R.string.open_cell_info_1));
            open_cell_info_3.setText(getString(R.string.open_cell_info_2));
            open_cell_info_4.setText(getString((R.string.open_cell_info_4)));

            actionBar.setTitle(String.format(getString(R.string.select_push_atp), transferBranchDelivery.get(0).getName()));
            atp_working.setTitle(getString(R.string.pusk_ok));

        } else {
            open_cell_info_1.setText(getString(R.string.open_cell_number));
            open_cell_info_2.setText(getString(R.string.open_cell_info_3));
            open_cell_info_3.setText(getString(R.string.open_cell_info_2));
            open_cell_info_4.setText("");
            actionBar.setTitle(String.format(getString(R.string.select_pull_atp), transferBranchDelivery.get(0).getName()));
            atp_working.setTitle(getString(R.string.pull_ok));
        }

        pd = new MyProgressDialog(this);


    }

    /**
     * Modal alert with a single Ok button. When closed is true, Ok also finishes the activity
     * without calling setResult.
     */
    public void ShowInfoMessages(String messages, final boolean closed) {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(R.string.atantion);
        alertbox.setIcon(R.drawable.question_shield);
        alertbox.setMessage(messages)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (closed) finish();

                    }
                });
        AlertDialog alert = alertbox.create();
        alert.show();
    }

    /**
     * Same alert as ShowInfoMessages(messages, false): Ok only dismisses it.
     */
    public void ShowInfoMessages(String messages) {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(R.string.atantion);
        alertbox.setIcon(R.drawable.question_shield);
        alertbox.setMessage(messages)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = alertbox.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Request 21 is UI_ATP_CreateTransitBarCodes, started after a confirmed removal. Its RESULT_OK
     * ends this screen through myfinish; any other result leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 21:
                if (resultCode == RESULT_OK) myfinish(true);
                break;
        }


    }

    /**
     * First step, the cell request. params[0] is the size letter for inserts ("L", "M", "S" or
     * empty) and is ignored for removals. It returns null on success or the error text, so
     * onPostExecute tells the cases apart by type.
     */
    private class Update extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {


                if (shipments_apt.getIO() == 1) {//Загрузка

                    // Insert looks the token up with atp_plan_getId_in, removal with
                    // atp_plan_getId_out. A null token is turned into an exception so it reaches
                    // the user as a message.
                    Token token = myApplication.atp_plan_getId_in(shipments_apt.getIdRef());

                    if (token == null) throw new Exception(shipments_apt.getNumberShipments() + " : ORDER ID is null !");
                    myApplication.postStation.courierInsert(transferBranchDelivery.get(0).getIdRef(), myApplication.getIdRef(), shipments_apt.getIdRef(), token.getTOKEN_ID(), params[0], myApplication.getIMEI());
                } else {

                    Token token = myApplication.atp_plan_getId_out(shipments_apt.getIdRef());
                    if (token == null) throw new Exception(shipments_apt.getNumberShipments() + " : ORDER ID is null !");
                    myApplication.postStation.courierRemove(transferBranchDelivery.get(0).getIdRef(), myApplication.getIdRef(), shipments_apt.getIdRef(), token.getTOKEN_ID(), myApplication.getIMEI());

                }
                return null;


            } catch (Exception e) {

                // Falls back to toString when the message is null. A failure therefore never comes
                // back as null, which onPostExecute would read as success.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.hide();
            // null means the request went through, so the courier is asked to confirm. A String is
            // shown without closing the screen, so the buttons stay usable for another try.
            if (result == null)
                QuestionOpenClose();
            else if (result.getClass().getName().equals("java.lang.String"))
                ShowInfoMessages((String) result, false);


        }
    }


    /**
     * Confirmation after the cell request; the text depends on IO and ends with the shipment
     * number. The negative button only closes the dialog, so the open request can be sent again
     * from the same buttons. The positive button shows pd and starts sendTokeCompleated.
     */
    private void QuestionOpenClose() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setCancelable(false);
        alertbox.setTitle(R.string.atantion);
        alertbox.setIcon(R.drawable.question_shield);
        alertbox.setMessage(String.format("%s%s", (shipments_apt.getIO() == 1) ? "Підтвердити  вкладення ? \n" : "Підтвердити  забір ? \n", shipments_apt.getNumberShipments()));
        alertbox.setNegativeButton("ПОВТОРИТИ ВІДКРИТТЯ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertbox.setPositiveButton("ПІДТВЕРДИТИ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                pd.show();
                new sendTokeCompleated() .execute("");
                dialog.cancel();

            }
        });
        AlertDialog alert = alertbox.create();
        alert.show();
    }


    /**
     * Second step: sends courierInsertConfirm or courierRemoveConfirm according to IO, without a
     * token. It returns null or the error text, the same way Update does.
     */
    private class sendTokeCompleated extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... params) {
            try {
                if (shipments_apt.getIO() == 1) //Загрузка
                    myApplication.postStation.courierInsertConfirm(transferBranchDelivery.get(0).getIdRef(), myApplication.getIdRef(), shipments_apt.getIdRef(), myApplication.getIMEI());
                else  myApplication.postStation.courierRemoveConfirm(transferBranchDelivery.get(0).getIdRef(), myApplication.getIdRef(), shipments_apt.getIdRef(), myApplication.getIMEI());
                return null;

            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.hide();
            if (result == null) {
                // A confirmed insert ends here. A confirmed removal continues to
                // UI_ATP_CreateTransitBarCodes with the same three extras under request 21,
                // handled in onActivityResult.
                if (shipments_apt.getIO() == 1) myfinish(true);
                else {
                    Intent returnIntent = new Intent(UI_ATP_Processing.this, UI_ATP_CreateTransitBarCodes.class);
                    returnIntent.putExtra(Constant.OBJECTS, shipments_apt);
                    returnIntent.putExtra(Constant.BRANCH, transferBranchDelivery);
                    returnIntent.putExtra(Constant.POSITION_LIST, POSITION_LIST);
                    startActivityForResult(returnIntent, 21);
                }

            }
            else if (result.getClass().getName().equals("java.lang.String")) {
                // After a confirm error, the working button is shown and the size buttons become
                // INVISIBLE. A retry then goes through atp_working, which sends Update an empty
                // size.
                ShowInfoMessages((String) result, false);
                atp_working.setVisibility(View.VISIBLE);
                atp_open_cell_l.setVisibility(View.INVISIBLE);
                atp_open_cell_m.setVisibility(View.INVISIBLE);
                atp_open_cell_s.setVisibility(View.INVISIBLE);

            }

        }
    }

    private class CustomClickListener implements UIButton.ClickListener {


        @Override
        public void onClick(View v) {
            // Each size button first writes its own fixed size-cell string into the shipment, then
            // sends its letter. These strings are the ones getSizeShipments and getSizeShipmentsPB
            // match against.
            switch (v.getId()) {


                case R.id.atp_working:
                    pd.show();
                    new Update().execute("");
                    break;
                case R.id.atp_open_cell_l:
                    shipments_apt.setSizeCell("0xBC1216ACE50E790111E70C05E42359C2");
                    pd.show();
                    new Update()
                            .execute("L");
                    break;
                case R.id.atp_open_cell_m:
                    shipments_apt.setSizeCell("0xBC1216ACE50E790111E70C05E42359C3");
                    pd.show();
                    new Update()
                            .execute("M");
                    break;
                case R.id.atp_open_cell_s:
                    shipments_apt.setSizeCell("0xBC1216ACE50E790111E70C05E42359C4");
                    pd.show();
                    new Update().execute("S");
                    break;


            }


        }
    }


    /**
     * Does nothing when posOK is false. With true, it returns RESULT_OK carrying POSITION_LIST and
     * closes the screen.
     */
    private void myfinish(boolean posOK) {
        if (posOK) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra(Constant.POSITION_LIST, POSITION_LIST);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Maps the size-cell strings written by the click handler to numbers: the L string to 3, the M
     * string to 2, the S string to 1. Any other value, including an empty one, gives 0. The checks
     * are separate ifs, but the three strings differ, so at most one can match.
     */
    public int getSizeShipments(ShipmentsPoint24 shipments) {
        int s = 0;
        if (shipments.getSizeCell().compareToIgnoreCase("0xBC1216ACE50E790111E70C05E42359C2") == 0) {//GUID = {0xBC1216AC, 0xE50E, 0x7901, {0x11,0xE7,0x0C,0x05,0xE4,0x23,0x59,0xC2}};// 3
            s = 3;
        }
        if (shipments.getSizeCell().compareToIgnoreCase("0xBC1216ACE50E790111E70C05E42359C3") == 0) {//GUID = {0xBC1216AC, 0xE50E, 0x7901, {0x11,0xE7,0x0C,0x05,0xE4,0x23,0x59,0xC3}};// 2
            s = 2;
        }
        if (shipments.getSizeCell().compareToIgnoreCase("0xBC1216ACE50E790111E70C05E42359C4") == 0) {//GUID = {0xBC1216AC, 0xE50E, 0x7901, {0x11,0xE7,0x0C,0x05,0xE4,0x23,0x59,0xC4}};// 1
            s = 1;
        }
        return s;
    }

    /**
     * Same matching as getSizeShipments, but it returns the letter. XL is the default for any
     * other size cell.
     */
    public String getSizeShipmentsPB(ShipmentsPoint24 shipments) {
        String s = "XL";
        if (shipments.getSizeCell().compareToIgnoreCase("0xBC1216ACE50E790111E70C05E42359C2") == 0) {//GUID = {0xBC1216AC, 0xE50E, 0x7901, {0x11,0xE7,0x0C,0x05,0xE4,0x23,0x59,0xC2}};// 3
            s = "L";
        }
        if (shipments.getSizeCell().compareToIgnoreCase("0xBC1216ACE50E790111E70C05E42359C3") == 0) {//GUID = {0xBC1216AC, 0xE50E, 0x7901, {0x11,0xE7,0x0C,0x05,0xE4,0x23,0x59,0xC3}};// 2
            s = "M";
        }
        if (shipments.getSizeCell().compareToIgnoreCase("0xBC1216ACE50E790111E70C05E42359C4") == 0) {//GUID = {0xBC1216AC, 0xE50E, 0x7901, {0x11,0xE7,0x0C,0x05,0xE4,0x23,0x59,0xC4}};// 1
            s = "S";
        }
        return s;
    }

}
