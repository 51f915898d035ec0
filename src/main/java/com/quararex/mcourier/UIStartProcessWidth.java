/*
 * Records the measured weight and size of one shipment, requires a photo first, and then sends
 * both the photo and the figures. onCreate reads a Shipments object and a barcode from the
 * launching intent and picks a layout. It uses one form with weight, width, height and length, or
 * one panel per parcel with weight and volume for parcel orders 1 to 4. It then asks for a photo
 * through the camera, and onActivityResult processes the image and reveals the save button. On
 * save, CustomClickListener checks the fields and starts ProcessingTask, which builds a JSON
 * object from the same monoformat/WriteMode choice made in onCreate, uploads the photo, then the
 * weight, and reports the outcome in a dialog.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.dina.ui.widget.UIButton;

import com.andreabaccega.widget.FormEditText;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.JsonObject;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;
import com.quararex.Constant;
import com.quararex.Utils;
import com.quararex.db.Shipments;
import com.quararex.db.ShipmentsParcels;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class UIStartProcessWidth extends Activity {
    /**
     * Output file for the camera. goProcessFoto creates it before the capture starts, and
     * onActivityResult reads it afterwards and then sets it to null once the file has been
     * renamed.
     */
    public File mImageFile;
    private Shipments shipments;
    private TextView supmentsWeight;
    /**
     * Name returned by myApplication.reameTempFile after a successful capture, and sent with
     * pushFoto. The save button only becomes visible after this is assigned.
     */
    private String newFileName;
    private FormEditText weight, width, height, length;
    private BadgeView mButtonBadge;
    private UIButton mButtonGoAction;
    private MyProgressDialog pd;
    public int CountSaveFoto = 0;
    private int shipmemtsScanParcels, POSITION_LIST;
    private TextView ShipmentsNumber, weightvolume;
    private EditText weight_0, weight_1, weight_2, weight_3, volume_0, volume_1, volume_2, volume_3;
    /**
     * True when the single form is used for a single parcel or for a shipment without a parcel
     * list. It is decided once in onCreate and read again by the click validation and by
     * ProcessingTask, so all three must agree.
     */
    private boolean monoformat = false;
    /**
     * Running totals over the parcel list, filled only by the multi-panel loop in onCreate and
     * shown in the header.
     */
    private double calcweight = 0;
    private double calcvolume = 0;
    private String shipmentsBarcode;
    /**
     * volumes2 holds the volume worked out from the three dimensions by the text watcher. It
     * starts at 0 and is sent through getVolumes2.
     */
    private double volumes, volumes2;
    private static final String SMALL_SMALL_SMALL = "<small><small><small>";
    /**
     * Copied from shipments.getModeWrite(). Value 0 always gives the single form. Value 1 also
     * gives the single form, prefilled with the first parcel's dimensions and an empty weight.
     * Other values depend on the parcel list.
     */
    private int WriteMode = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the screen from the intent extras and ends by asking for the photo, so the prompt
     * appears each time the activity is created, including after a configuration change.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bBundle = getIntent().getExtras();
        // The intent must carry both Constant.OBJECTS and Constant.BARCODE. Without any extras,
        // bBundle is null and this line throws.
        shipments = (Shipments) bBundle.getSerializable(Constant.OBJECTS);
        shipmentsBarcode = bBundle.getString(Constant.BARCODE);
        WriteMode = shipments.getModeWrite();
        // Example: WriteMode 2 with a parcel list and getCounts() of 3 leaves monoformat false and
        // gives the multi-panel layout. The same shipment with a count of 1, or with no parcel
        // list, gives the single form.
        if (WriteMode == 0) {
            monoformat = true;
        } else {
            if (shipments.getShipemnsParcels() != null) {
                if (shipments.getCounts() == 1) {
                    monoformat = true;
                }
            } else {
                monoformat = true;
            }
        }
        // WriteMode 1 reaches the single form even when monoformat is false, which happens when a
        // parcel list has more than one count. That is the case where ProcessingTask derives ORDER
        // from the barcode.
        if (monoformat || WriteMode == 1) {
            setContentView(R.layout.uistartprocesswidth);
            weight = (FormEditText) findViewById(R.id.weight);
            weight.setFocusable(true);
            width = (FormEditText) findViewById(R.id.width);
            height = (FormEditText) findViewById(R.id.height);
            length = (FormEditText) findViewById(R.id.length);
            TextWatcher textListener = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    try { // Change your units here, if needed.
                        // Parsing throws on empty or non-numeric text and control jumps to the
                        // catch block. Because of that, any single bad field resets both volumes
                        // at once.
                        if (!weight.getText().toString().equals(""))
                            setVolumes(Double.parseDouble(s.toString().replace(",", ".")) / 250);
                        // The volume is recomputed only once all three dimensions are filled in.
                        // Until then volumes2 keeps its last value.
                        if (!width.getText().toString().equals("") && !height.getText().toString().equals("") && !length.getText().toString().equals("")) {
                            double roundOff = Double.parseDouble(getWidth()) * Double.parseDouble(getHeight()) * Double.parseDouble(getLength());
                            // Dividing by 1,000,000 turns cubic centimetres into cubic metres. For
                            // example, 40 × 30 × 20 = 24000, and 24000 / 1000000 = 0.024.
                            roundOff = roundOff / 1000000;
                            setVolumes2(roundOff);
                        }
                    } catch (Exception e) {
                        // Any unparsable input, such as a lone "-", sets both volumes to -1. The
                        // value sent for volume then falls back to the 0.0001 floor in getVolumes2.
                        setVolumes(-1);
                        setVolumes2(-1);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            };
            // In WriteMode 1 with parcels, weight is left empty and no volume listener is attached.
            // volumes2 then stays 0 and is sent as 0.0001 unless the text watcher ran.
            if (WriteMode == 1 && shipments.getShipemnsParcels() != null && shipments.getShipemnsParcels().size() > 0) {
                // DecimalFormat built from a pattern uses the default locale's symbols and drops
                // trailing zeros, so 30.0 shows as "30" and 12.5 may show as "12,5". That comma is
                // why every getter below swaps "," for ".".
                width.setText(new DecimalFormat("###.##").format(shipments.getShipemnsParcels().get(0).getWidth()));
                height.setText(new DecimalFormat("###.##").format(shipments.getShipemnsParcels().get(0).getHeight()));
                length.setText(new DecimalFormat("###.##").format(shipments.getShipemnsParcels().get(0).getLength()));
            } else {
                weight.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.kg) + SMALL_SMALL_SMALL));
                weight.setText(new DecimalFormat("###.##").format(shipments.getWeight()));
                weight.setFocusable(true);
                width.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.sm) + SMALL_SMALL_SMALL));
                height.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.sm) + SMALL_SMALL_SMALL));
                length.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.sm) + SMALL_SMALL_SMALL));
                // The listeners are added after the weight text is set and before any dimension is
                // typed, so none of them fires during setup.
                width.addTextChangedListener(textListener);
                height.addTextChangedListener(textListener);
                length.addTextChangedListener(textListener);
            }
        } else {
            // Each parcel's order, from 1 to 4, selects panel group 0 to 3 and fills its fields.
            // Orders outside that range are skipped by the default case but still add to
            // calcweight and calcvolume. Fields for orders that are absent stay null.
            setContentView(R.layout.uistartprocesswidthmulti);
            for (ShipmentsParcels m : shipments.getShipemnsParcels()) {
                calcweight += m.getWeight();
                calcvolume += m.getVolume();
                switch (m.getOrder()) {
                    case 1:
                        findViewById(R.id.panel_0).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_00).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_000).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_0000).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.format_0)).setText(String.format("#%d %s", m.getOrder(), m.getFormatName()));
                        ((TextView) findViewById(R.id.count_0)).setText(String.format("%d %s", m.getCount(), getString(R.string.count)));
                        weight_0 = (EditText) findViewById(R.id.weight_0);
                        weight_0.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.kg) + SMALL_SMALL_SMALL));
                        // Weight keeps at most two decimals and volume at most four. For example,
                        // 0.02456 m3 is shown as 0.0246.
                        weight_0.setText(new DecimalFormat("####.##").format(m.getWeight()));
                        volume_0 = (EditText) findViewById(R.id.volume_0);
                        volume_0.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.m3) + SMALL_SMALL_SMALL));
                        volume_0.setText(new DecimalFormat("#.####").format(m.getVolume()));
                        weight_0.setFocusable(true);
                        break;
                    case 2:
                        findViewById(R.id.panel_1).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_11).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_111).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_1111).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.format_1)).setText(String.format("#%d %s", m.getOrder(), m.getFormatName()));
                        ((TextView) findViewById(R.id.count_1)).setText(String.format("%d %s", m.getCount(), getString(R.string.count)));
                        weight_1 = (EditText) findViewById(R.id.weight_1);
                        weight_1.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.kg) + SMALL_SMALL_SMALL));
                        weight_1.setText(new DecimalFormat("####.##").format(m.getWeight()));
                        volume_1 = (EditText) findViewById(R.id.volume_1);
                        volume_1.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.m3) + SMALL_SMALL_SMALL));
                        volume_1.setText(new DecimalFormat("#.####").format(m.getVolume()));
                        break;
                    case 3:
                        findViewById(R.id.panel_2).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_22).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_222).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_2222).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.format_2)).setText(String.format("#%d %s", m.getOrder(), m.getFormatName()));
                        ((TextView) findViewById(R.id.count_2)).setText(String.format("%d %s", m.getCount(), getString(R.string.count)));
                        weight_2 = (EditText) findViewById(R.id.weight_2);
                        weight_2.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.kg) + SMALL_SMALL_SMALL));
                        weight_2.setText(new DecimalFormat("####.##").format(m.getWeight()));
                        volume_2 = (EditText) findViewById(R.id.volume_2);
                        volume_2.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.m3) + SMALL_SMALL_SMALL));
                        volume_2.setText(new DecimalFormat("#.####").format(m.getVolume()));
                        break;
                    case 4:
                        findViewById(R.id.panel_3).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_33).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_333).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.format_3)).setText(String.format("#%d %s", m.getOrder(), m.getFormatName()));
                        ((TextView) findViewById(R.id.count_3)).setText(String.format("%d %s", m.getCount(), getString(R.string.count)));
                        weight_3 = (EditText) findViewById(R.id.weight_3);
                        weight_3.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.kg) + SMALL_SMALL_SMALL));
                        weight_3.setText(new DecimalFormat("####.##").format(m.getWeight()));
                        volume_3 = (EditText) findViewById(R.id.volume_3);
                        volume_3.setHint(Html.fromHtml(SMALL_SMALL_SMALL + getString(R.string.m3) + SMALL_SMALL_SMALL));
                        volume_3.setText(new DecimalFormat("#.####").format(m.getVolume()));
                        break;
                    default:
                        break;
                }
            }
        }
        // weightvolume and supmentsWeight point to the same view, so the text set on the next line
        // is replaced by one of the three branches below.
        weightvolume = (TextView) findViewById(R.id.supmentsWeight);
        weightvolume.setText(String.format("%s кг. / %s м3", new DecimalFormat("##.##").format(shipments.getWeight()), new DecimalFormat("##.####").format(shipments.getVolume())));
        CustomClickListener listener = new CustomClickListener();
        final ActionBar actionBar = ((ActionBar) findViewById(R.id.actionbar));
        actionBar.setTitle(getString(R.string.ui_start_subscrable_checkweight) + " - " + shipments.getNumberShipments());
        actionBar.setHomeAction(new HomeAction());
        ShipmentsNumber = (TextView) findViewById(R.id.shipmentsnumber);
        supmentsWeight = (TextView) findViewById(R.id.supmentsWeight);
        // Header choice: WriteMode 1 with parcels shows the scanned barcode and the first parcel's
        // figures. Any other case with parcels shows number / count and the totals. Without
        // parcels it shows the shipment's own weight and volume.
        if (WriteMode == 1 && shipments.getShipemnsParcels() != null && shipments.getShipemnsParcels().size() > 0) {
            ShipmentsNumber.setText(String.format("%s", shipmentsBarcode));
            supmentsWeight.setText(String.format("%s %s / %s %s", new DecimalFormat("####.##").format(shipments.getShipemnsParcels().get(0).getWeight()), getString(R.string.kg), new DecimalFormat("##.####").format(shipments.getShipemnsParcels().get(0).getVolume()), getString(R.string.m3)));
        } else {
            if (shipments.getShipemnsParcels() != null && shipments.getShipemnsParcels().size() > 0) {
                ShipmentsNumber.setText(String.format("%s / %d", shipments.getNumberShipments(), shipments.getCounts()));
                // calcweight and calcvolume are summed only in the multi-panel branch above. In
                // the single form they remain at their initial 0.
                supmentsWeight.setText(String.format("%s %s / %s %s", new DecimalFormat("####.##").format(calcweight), getString(R.string.kg), new DecimalFormat("##.####").format(calcvolume), getString(R.string.m3)));
            } else {
                ShipmentsNumber.setText(String.format("%s", shipments.getNumberShipments()));
                supmentsWeight.setText(String.format("%s %s / %s %s", new DecimalFormat("####.##").format(shipments.getWeight()), getString(R.string.kg), new DecimalFormat("##.####").format(shipments.getVolume()), getString(R.string.m3)));
            }
        }
        mButtonGoAction = (UIButton) findViewById(R.id.save);
        mButtonGoAction.setTitle(getString(R.string.savechange));
        mButtonGoAction.setImages(R.drawable.save31);
        mButtonGoAction.addClickListener(listener);
        // Hidden until onActivityResult accepts a photo, so nothing can be saved without a
        // capture.
        mButtonGoAction.setVisibility(View.INVISIBLE);
        pd = new MyProgressDialog(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the figures can be typed straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        goProcessFoto();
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
     * Shows a modal dialog that only its Ok button can close. With myclose set, it also returns
     * RESULT_OK with an empty intent and finishes, which is how a successful save ends the screen.
     */
    public void ShowInfoMessages(String text, final boolean myclose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UIStartProcessWidth.this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(text)
                .setCancelable(false)
                .setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (myclose) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a dialog with a single Ok button that opens the camera. Request code 8 links the
     * capture to onActivityResult, and a cancelled capture there finishes the activity.
     */
    public void goProcessFoto() {
        String message = String.format("%s", getString(R.string.befomessagestartfotoweight));
        AlertDialog.Builder builder = new AlertDialog.Builder(UIStartProcessWidth.this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.good_shield);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.alert_Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // lift the StrictMode ban on exposing file URIs to other apps
                                    try {
                                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                        m.invoke(null);
                                    } catch (Exception e) {
                                        // A failure here is only printed, and the capture is still
                                        // started.
                                        e.printStackTrace();
                                    }
                                }
                                // Each capture gets a fresh temporary name in the photo directory
                                // from Utils.URL_FOTO.
                                mImageFile = new File(Utils.URL_FOTO(UIStartProcessWidth.this) + "/" + myApplication.GenerateTempFileName());
                                // The authority must match a FileProvider declared by the app, and
                                // the file must lie under one of its configured paths. Otherwise
                                // getUriForFile throws IllegalArgumentException on the UI thread.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UIStartProcessWidth.this, "com.quararex.meestexpress.mcourier.fileprovider", mImageFile));
                                startActivityForResult(intent, 8);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs the uploads off the UI thread. It returns the server call's result on success, or a
     * String describing the failure, and onPostExecute tells the two apart by type.
     */
    private class ProcessingTask extends AsyncTask<String, Void, Object> {
        private static final String JAVA_LANG_STRING = "java.lang.String";

        @Override
        protected Object doInBackground(String... params) {
            try {
                final JsonObject jsonweight = new JsonObject();
                if (monoformat || WriteMode == 1) {
                    // For WriteMode 1 on a multi-count shipment with a 20-character barcode, ORDER
                    // is the three characters at indexes 11 to 13. Any other barcode length, or
                    // the monoformat case, sends "1".
                    final String myListCount = (!monoformat && (WriteMode == 1) && (shipmentsBarcode.length() == 20)) ? shipmentsBarcode.substring(11, 14) : "1";
                    jsonweight.addProperty("BARCODE", shipmentsBarcode);
                    jsonweight.addProperty("ORDER", myListCount);
                    // All figures are sent as the typed strings with a decimal point. VOLUME_0 is
                    // the exception: it is a number taken from getVolumes2, so an empty or broken
                    // size still sends 0.0001.
                    jsonweight.addProperty("WEIGHT_0", getWeight());
                    jsonweight.addProperty("VOLUME_0", getVolumes2());
                    jsonweight.addProperty("WIDTH_0", getWidth());
                    jsonweight.addProperty("HEIGHT_0", getHeight());
                    jsonweight.addProperty("LENGTH_0", getLength());
                } else {
                    // In the multi-panel case, ORDER is the number of parcels, and each present
                    // order n writes the keys with suffix n−1, matching the panel it filled.
                    jsonweight.addProperty("ORDER", String.valueOf(shipments.getShipemnsParcels().size()));
                    for (ShipmentsParcels row : shipments.getShipemnsParcels()) {
                        switch (row.getOrder()) {
                            case 1:
                                jsonweight.addProperty("WEIGHT_0", getWeight_0());
                                jsonweight.addProperty("VOLUME_0", getVolume_0());
                                break;
                            case 2:
                                jsonweight.addProperty("WEIGHT_1", getWeight_1());
                                jsonweight.addProperty("VOLUME_1", getVolume_1());
                                break;
                            case 3:
                                jsonweight.addProperty("WEIGHT_2", getWeight_2());
                                jsonweight.addProperty("VOLUME_2", getVolume_2());
                                break;
                            case 4:
                                jsonweight.addProperty("WEIGHT_3", getWeight_3());
                                jsonweight.addProperty("VOLUME_3", getVolume_3());
                                break;
                            default:
                                break;
                        }
                    }
                }
                // The photo is pushed before the weight. If pushFoto throws, the weight is not
                // sent, and that exception's message is reported as the error.
                myApplication.pushFoto("3", shipments.getIdRef(), newFileName, "");
                return myApplication.pushNewWeight(shipments.getIdRef(), jsonweight);
            } catch (Exception e) {
                // Some exceptions have a null message, so toString is used instead. That keeps
                // every failure a String, which onPostExecute relies on.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The progress dialog opened by the save click is closed here before either message is
            // shown.
            pd.Cance();
            // Any String result, including one returned by pushNewWeight itself, is shown as an
            // error and keeps the screen open. Any other type counts as success and closes the
            // screen.
            if (result.getClass().getName().equals(JAVA_LANG_STRING)) {
                ShowInfoMessages(getString(R.string.ui_start_error_no_errorexecute) + " >> " + ((String) result), false);
            } else {
                ShowInfoMessages(getString(R.string.savedmessageok), true);
            }
        }
    }

    /**
     * Checks only that the required fields are not empty. Non-numeric text passes and is sent as
     * typed.
     */
    private class CustomClickListener implements UIButton.ClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save) {
                boolean test = true;
                if (monoformat) {
                    if (width.getText().toString().equals("") || weight.getText().toString().equals("") || height.getText().toString().equals("") || length.getText().toString().equals("")) {
                        test = false;
                    }
                } else {
                    if (WriteMode == 1) {
                        // In this mode weight is left empty on purpose, so only the three
                        // dimensions are required.
                        if (width.getText().toString().equals("") || height.getText().toString().equals("") || length.getText().toString().equals("")) {
                            test = false;
                        }
                    } else {
                        // Each parcel order present must have both weight and volume filled in.
                        // Orders outside 1 to 4 are not checked, matching the panels built in
                        // onCreate.
                        for (ShipmentsParcels row : shipments.getShipemnsParcels()) {
                            switch (row.getOrder()) {
                                case 1:
                                    if (weight_0.getText().toString().equals("") || volume_0.getText().toString().equals("")) {
                                        test = false;
                                    }
                                    break;
                                case 2:
                                    if (weight_1.getText().toString().equals("") || volume_1.getText().toString().equals("")) {
                                        test = false;
                                    }
                                    break;
                                case 3:
                                    if (weight_2.getText().toString().equals("") || volume_2.getText().toString().equals("")) {
                                        test = false;
                                    }
                                    break;
                                case 4:
                                    if (weight_3.getText().toString().equals("") || volume_3.getText().toString().equals("")) {
                                        test = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                if (test == false) {
                    ShowInfoMessages(getString(R.string.pleasesetallparamentr), false);
                } else {
                    // The progress dialog must be shown before the task starts, because the task's
                    // onPostExecute closes it.
                    pd.Show();
                    new ProcessingTask().execute("");
                }
            }
        }
    }

    /**
     * Does no background work and, once finished, only closes the shared progress dialog.
     */
    private class StartingFotoapparat extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.Cance();
        }
    }

    private class HomeAction implements ActionBar.Action {
        public void performAction(View view) {
            Intent intent = new Intent();
            // Returns the same RESULT_OK as a successful save. Only the RETURN_ACTION extra of 100
            // tells the caller that the user left without saving.
            intent.putExtra("RETURN_ACTION", 100);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        public int getDrawable() {
            return R.drawable.topback;
        }
    }

    /**
     * Floors the sent volume at 0.0001 m3. For example, -1 after a parse error gives 0.0001, 0
     * gives 0.0001, and 0.024 is sent unchanged.
     */
    public double getVolumes2() {
        return (volumes2 <= 0.0001 ? 0.0001 : volumes2);
    }

    /**
     * These getters swap a comma for a point so that locale-formatted or typed decimals parse on
     * the server side. They must only be called for fields that exist in the current layout.
     */
    private String getWeight() {
        return weight.getText().toString().replace(",", ".");
    }

    /**
     * weight_0 to weight_3 and volume_0 to volume_3 are null unless a parcel with the matching
     * order was laid out. Callers reach them only through the same order switch.
     */
    private String getWeight_0() {
        return weight_0.getText().toString().replace(",", ".");
    }

    private String getWeight_1() {
        return weight_1.getText().toString().replace(",", ".");
    }

    private String getWeight_2() {
        return weight_2.getText().toString().replace(",", ".");
    }

    private String getWeight_3() {
        return weight_3.getText().toString().replace(",", ".");
    }

    private String getWidth() {
        return width.getText().toString().replace(",", ".");
    }

    private String getHeight() {
        return height.getText().toString().replace(",", ".");
    }

    private String getLength() {
        return length.getText().toString().replace(",", ".");
    }

    private String getVolume_0() {
        return volume_0.getText().toString().replace(",", ".");
    }

    private String getVolume_1() {
        return volume_1.getText().toString().replace(",", ".");
    }

    private String getVolume_2() {
        return volume_2.getText().toString().replace(",", ".");
    }

    private String getVolume_3() {
        return volume_3.getText().toString().replace(",", ".");
    }

    public void setVolumes2(double volumes) {
        this.volumes2 = volumes;
    }

    public double getVolumes() {
        return volumes;
    }

    public void setVolumes(double volumes) {
        this.volumes = volumes;
    }

    /**
     * Handles only request code 8 from goProcessFoto. Any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8:
                if (resultCode == RESULT_OK) {
                    try {
                        // Resizing and stamping both work on the camera file in place, so they
                        // must run before the rename moves it.
                        Utils.ResizeANDPackingBitmaps(mImageFile);
                        Utils.generateTextToCanvasPhoto(mImageFile);
                        newFileName = myApplication.reameTempFile(mImageFile);
                        // mImageFile is set to null once the rename succeeds. The save button is
                        // then revealed, and newFileName is ready for ProcessingTask.
                        mImageFile = null;
                        mButtonGoAction.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // On a processing failure the exception is only reported. The save button
                        // stays hidden, so the screen can only be left through the home action.
                        BugSenseHandler.sendException(e);
                    }
                } else {
                    // A cancelled or failed capture closes the screen without setting a result, so
                    // the caller receives RESULT_CANCELED.
                    finish();
                }
                break;
        }
    }
}
