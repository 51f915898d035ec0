/*
 * Collects up to fifteen numbered photos for one shipment received through the launching intent,
 * letting the courier take each with the camera or pick it from a gallery depending on a checkbox.
 * goPrcessPhoto records the target file and slot number in fields before launching the picker, and
 * onActivityResult reads them back to resize and stamp the image, rename it and hand it with the
 * slot number to myApplication.ShtampShipmentsTrackingFoto2. Accepted photos mark their slot in
 * fotoCompleated and show a badge on its button. The save button finishes only when
 * checkIsCompleated passes, returning the shipment and the fileSave flag to the caller.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import androidx.core.content.FileProvider;

import br.com.dina.ui.widget.UIButton;

import com.bugsense.trace.BugSenseHandler;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;
import com.quararex.Constant;
import com.quararex.Utils;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UIPhoto extends Activity {

    /**
     * Becomes true after the first photo whose processing result is not "-1"; nothing here sets it
     * back to false, and myFinish returns it under Constant.PHOTO.
     */
    private boolean fileSave = false;
    /**
     * Completion flag per slot; starts with slots 1 to 5 and 7 to 15 set to false, and
     * checkIsCompleated requires every entry present to be true.
     */
    private Map<Integer, Boolean> fotoCompleated = new HashMap<Integer, Boolean>();
    /**
     * Badge per slot, keyed 1 to 15; setVisibleShevron looks up its Id here, so an Id outside that
     * range finds no badge.
     */
    private Map<Integer, BadgeView> fotoInfo = new HashMap<Integer, BadgeView>();
    /**
     * Destination of the pending photo, set by goPrcessPhoto before the camera or gallery is
     * launched and read when the result comes back; set to null after a result is handled.
     */
    private File mImageFile;
    /**
     * Slot number of the pending photo, paired with mImageFile; reset to -1 after a result is
     * handled.
     */
    private int mImageFile_Action;
    /**
     * When checked, goPrcessPhoto opens the gallery instead of the camera.
     */
    private CheckBox loadingfromlibrary;

    private UIButton mButtonPhoto_1;
    private UIButton mButtonPhoto_2;
    private UIButton mButtonPhoto_3;
    private UIButton mButtonPhoto_4;
    private UIButton mButtonPhoto_5;
    private UIButton mButtonPhoto_6;
    private UIButton mButtonPhoto_7;
    private UIButton mButtonPhoto_8;
    private UIButton mButtonPhoto_9;
    private UIButton mButtonPhoto_10;
    private UIButton mButtonPhoto_11;
    private UIButton mButtonPhoto_12;
    private UIButton mButtonPhoto_13;
    private UIButton mButtonPhoto_14;
    private UIButton mButtonPhoto_15;

    /**
     * Badges attached to the matching photo buttons in onCreate; they are reached through fotoInfo
     * rather than directly.
     */
    private BadgeView mButtonPlaned_1;
    private BadgeView mButtonPlaned_2;
    private BadgeView mButtonPlaned_3;
    private BadgeView mButtonPlaned_4;
    private BadgeView mButtonPlaned_5;
    private BadgeView mButtonPlaned_6;
    private BadgeView mButtonPlaned_7;
    private BadgeView mButtonPlaned_8;
    private BadgeView mButtonPlaned_9;
    private BadgeView mButtonPlaned_10;
    private BadgeView mButtonPlaned_11;
    private BadgeView mButtonPlaned_12;
    private BadgeView mButtonPlaned_13;
    private BadgeView mButtonPlaned_14;
    private BadgeView mButtonPlaned_15;

    private UIButton myButtonProcessingDelivery;

    /**
     * Shipment being photographed, deserialized from the intent extra Constant.OBJECTS and passed
     * both to the upload call and back to the caller.
     */
    ShipmentsDeliveryResponse shipmentsDeliveryResponse;

    /**
     * Runs after onCreate and after each onActivityResult, so the badge state is rebuilt whenever
     * the screen returns. Every badge is reset to an empty, hidden yellow-and-red label, then
     * shown again for slots the shipment already holds a photo for. fotoCompleated is not cleared
     * here, so a slot marked earlier stays counted as done even while its badge is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shipment from the intent extras; assumes extras exist and hold
        // Constant.OBJECTS.
        shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) getIntent().getExtras().getSerializable(Constant.OBJECTS);
        for (Map.Entry<Integer, BadgeView> entry : fotoInfo.entrySet()) {
            int keyid = entry.getKey();
            entry.getValue().setText("");
            entry.getValue().setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            entry.getValue().setBackgroundColor(getResources().getColor(R.color.yellow));
            entry.getValue().setTextColor(getResources().getColor(R.color.red));
            entry.getValue().hide();
            // setVisibleShevron both shows the badge and marks the slot complete, so photos
            // already present on the shipment count toward completion.
            if (shipmentsDeliveryResponse.SeachPhotoinArray(keyid)) {
                setVisibleShevron(keyid);
            }
        }
    }

    /**
     * Builds the fifteen photo buttons and the save button, all sharing one listener that
     * dispatches by view id. Each photo button gets its chevron hidden, the same icon, its own
     * title string and a BadgeView attached to it. The maps must be filled here because onResume,
     * which runs next, iterates fotoInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uiphoto);
        shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) getIntent().getExtras().getSerializable(Constant.OBJECTS);
        final ActionBar actionBar = findViewById(R.id.actionbar);
        // The title resource is a format string that receives the shipment bar code.
        actionBar.setTitle(String.format(getString(R.string.ui_photo_title),shipmentsDeliveryResponse.getBarCode()));

        final CustomClickListener clickListener = new CustomClickListener();

        loadingfromlibrary = findViewById(R.id.loadingfromlibrary);

        mButtonPhoto_1 = findViewById(R.id.myButtonPhoto_1);
        mButtonPhoto_1.setVisibleShevron(View.GONE);
        mButtonPhoto_1.setImages(R.drawable.b79);
        mButtonPhoto_1.addClickListener(clickListener);
        mButtonPhoto_1.setTitle(getString(R.string.ui_photo_1));
        mButtonPlaned_1 = new BadgeView(this, mButtonPhoto_1);

        mButtonPhoto_2 = findViewById(R.id.myButtonPhoto_2);
        mButtonPhoto_2.setVisibleShevron(View.GONE);
        mButtonPhoto_2.setImages(R.drawable.b79);
        mButtonPhoto_2.addClickListener(clickListener);
        mButtonPhoto_2.setTitle(getString(R.string.ui_photo_2));
        mButtonPlaned_2 = new BadgeView(this, mButtonPhoto_2);

        mButtonPhoto_3 = findViewById(R.id.myButtonPhoto_3);
        mButtonPhoto_3.setVisibleShevron(View.GONE);
        mButtonPhoto_3.setImages(R.drawable.b79);
        mButtonPhoto_3.addClickListener(clickListener);
        mButtonPhoto_3.setTitle(getString(R.string.ui_photo_3));
        mButtonPlaned_3 = new BadgeView(this, mButtonPhoto_3);

        mButtonPhoto_4 = findViewById(R.id.myButtonPhoto_4);
        mButtonPhoto_4.setVisibleShevron(View.GONE);
        mButtonPhoto_4.setImages(R.drawable.b79);
        mButtonPhoto_4.addClickListener(clickListener);
        mButtonPhoto_4.setTitle(getString(R.string.ui_photo_4));
        mButtonPlaned_4 = new BadgeView(this, mButtonPhoto_4);

        mButtonPhoto_5 = findViewById(R.id.myButtonPhoto_5);
        mButtonPhoto_5.setVisibleShevron(View.GONE);
        mButtonPhoto_5.setImages(R.drawable.b79);
        mButtonPhoto_5.addClickListener(clickListener);
        mButtonPhoto_5.setTitle(getString(R.string.ui_photo_5));
        mButtonPlaned_5 = new BadgeView(this, mButtonPhoto_5);

        mButtonPhoto_6 = findViewById(R.id.myButtonPhoto_6);
        mButtonPhoto_6.setVisibleShevron(View.GONE);
        mButtonPhoto_6.setImages(R.drawable.b79);
        mButtonPhoto_6.addClickListener(clickListener);
        mButtonPhoto_6.setTitle(getString(R.string.ui_photo_6));
        mButtonPlaned_6 = new BadgeView(this, mButtonPhoto_6);

        mButtonPhoto_7 = findViewById(R.id.myButtonPhoto_7);
        mButtonPhoto_7.setVisibleShevron(View.GONE);
        mButtonPhoto_7.setImages(R.drawable.b79);
        mButtonPhoto_7.addClickListener(clickListener);
        mButtonPhoto_7.setTitle(getString(R.string.ui_photo_7));
        mButtonPlaned_7 = new BadgeView(this, mButtonPhoto_7);

        mButtonPhoto_8 = findViewById(R.id.myButtonPhoto_8);
        mButtonPhoto_8.setVisibleShevron(View.GONE);
        mButtonPhoto_8.setImages(R.drawable.b79);
        mButtonPhoto_8.addClickListener(clickListener);
        mButtonPhoto_8.setTitle(getString(R.string.ui_photo_8));
        mButtonPlaned_8 = new BadgeView(this, mButtonPhoto_8);

        mButtonPhoto_9 = findViewById(R.id.myButtonPhoto_9);
        mButtonPhoto_9.setVisibleShevron(View.GONE);
        mButtonPhoto_9.setImages(R.drawable.b79);
        mButtonPhoto_9.addClickListener(clickListener);
        mButtonPhoto_9.setTitle(getString(R.string.ui_photo_9));
        mButtonPlaned_9 = new BadgeView(this, mButtonPhoto_9);

        mButtonPhoto_10 = findViewById(R.id.myButtonPhoto_10);
        mButtonPhoto_10.setVisibleShevron(View.GONE);
        mButtonPhoto_10.setImages(R.drawable.b79);
        mButtonPhoto_10.addClickListener(clickListener);
        mButtonPhoto_10.setTitle(getString(R.string.ui_photo_10));
        mButtonPlaned_10 = new BadgeView(this, mButtonPhoto_10);

        mButtonPhoto_11 = findViewById(R.id.myButtonPhoto_11);
        mButtonPhoto_11.setVisibleShevron(View.GONE);
        mButtonPhoto_11.setImages(R.drawable.b79);
        mButtonPhoto_11.addClickListener(clickListener);
        mButtonPhoto_11.setTitle(getString(R.string.ui_photo_11));
        mButtonPlaned_11 = new BadgeView(this, mButtonPhoto_11);

        mButtonPhoto_12 = findViewById(R.id.myButtonPhoto_12);
        mButtonPhoto_12.setVisibleShevron(View.GONE);
        mButtonPhoto_12.setImages(R.drawable.b79);
        mButtonPhoto_12.addClickListener(clickListener);
        mButtonPhoto_12.setTitle(getString(R.string.ui_photo_12));
        mButtonPlaned_12 = new BadgeView(this, mButtonPhoto_12);

        mButtonPhoto_13 = findViewById(R.id.myButtonPhoto_13);
        mButtonPhoto_13.setVisibleShevron(View.GONE);
        mButtonPhoto_13.setImages(R.drawable.b79);
        mButtonPhoto_13.addClickListener(clickListener);
        mButtonPhoto_13.setTitle(getString(R.string.ui_photo_13));
        mButtonPlaned_13 = new BadgeView(this, mButtonPhoto_13);

        mButtonPhoto_14 = findViewById(R.id.myButtonPhoto_14);
        mButtonPhoto_14.setVisibleShevron(View.GONE);
        mButtonPhoto_14.setImages(R.drawable.b79);
        mButtonPhoto_14.addClickListener(clickListener);
        mButtonPhoto_14.setTitle(getString(R.string.ui_photo_14));
        mButtonPlaned_14 = new BadgeView(this, mButtonPhoto_14);

        mButtonPhoto_15 = findViewById(R.id.myButtonPhoto_15);
        mButtonPhoto_15.setVisibleShevron(View.GONE);
        mButtonPhoto_15.setImages(R.drawable.b79);
        mButtonPhoto_15.addClickListener(clickListener);
        mButtonPhoto_15.setTitle(getString(R.string.ui_photo_15));
        mButtonPlaned_15 = new BadgeView(this, mButtonPhoto_15);

        // photo 6 is not required for completion
        fotoCompleated.put(1, false);
        fotoCompleated.put(2, false);
        fotoCompleated.put(3, false);
        fotoCompleated.put(4, false);
        fotoCompleated.put(5, false);
        fotoCompleated.put(7, false);
        fotoCompleated.put(8, false);
        fotoCompleated.put(9, false);
        fotoCompleated.put(10, false);
        fotoCompleated.put(11, false);
        fotoCompleated.put(12, false);
        fotoCompleated.put(13, false);
        fotoCompleated.put(14, false);
        fotoCompleated.put(15, false);

        // Unlike fotoCompleated, slot 6 has a badge, so a photo taken for it is still shown as
        // done.
        fotoInfo.put(1, mButtonPlaned_1);
        fotoInfo.put(2, mButtonPlaned_2);
        fotoInfo.put(3, mButtonPlaned_3);
        fotoInfo.put(4, mButtonPlaned_4);
        fotoInfo.put(5, mButtonPlaned_5);
        fotoInfo.put(6, mButtonPlaned_6);
        fotoInfo.put(7, mButtonPlaned_7);
        fotoInfo.put(8, mButtonPlaned_8);
        fotoInfo.put(9, mButtonPlaned_9);
        fotoInfo.put(10, mButtonPlaned_10);
        fotoInfo.put(11, mButtonPlaned_11);
        fotoInfo.put(12, mButtonPlaned_12);
        fotoInfo.put(13, mButtonPlaned_13);
        fotoInfo.put(14, mButtonPlaned_14);
        fotoInfo.put(15, mButtonPlaned_15);

        myButtonProcessingDelivery = findViewById(R.id.myButtonProcessingDelivery);
        myButtonProcessingDelivery.setVisibleShevron(View.GONE);
        myButtonProcessingDelivery.setImages(R.drawable.b65);
        myButtonProcessingDelivery.addClickListener(clickListener);
        myButtonProcessingDelivery.setTitle(getString(R.string.saveandcontinue));
    }

    /**
     * Returns false at the first slot still false. Example: with 13 of the 14 required slots
     * marked, the loop finds the remaining false entry and returns false. Slot 6 only enters the
     * map once setVisibleShevron puts it as true, so it never blocks completion.
     */
    private boolean checkIsCompleated() {
        for (Map.Entry<Integer, Boolean> entry : fotoCompleated.entrySet()) {
            if (!entry.getValue()) return false;
        }
        return true;
    }

    /**
     * Maps each photo button id to its slot number 1 to 15; the save button finishes only when
     * every required slot is done and otherwise shows an alert.
     */
    private class CustomClickListener implements UIButton.ClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.myButtonProcessingDelivery:
                    if (checkIsCompleated()) {
                        myFinish();
                    } else {
                        ShowInfoMessages(getString(R.string.ui_photo_creditprocessingalert));
                    }
                    break;
                case R.id.myButtonPhoto_1:
                    goPrcessPhoto(1);
                    break;
                case R.id.myButtonPhoto_2:
                    goPrcessPhoto(2);
                    break;
                case R.id.myButtonPhoto_3:
                    goPrcessPhoto(3);
                    break;
                case R.id.myButtonPhoto_4:
                    goPrcessPhoto(4);
                    break;
                case R.id.myButtonPhoto_5:
                    goPrcessPhoto(5);
                    break;
                case R.id.myButtonPhoto_6:
                    goPrcessPhoto(6);
                    break;
                case R.id.myButtonPhoto_7:
                    goPrcessPhoto(7);
                    break;
                case R.id.myButtonPhoto_8:
                    goPrcessPhoto(8);
                    break;
                case R.id.myButtonPhoto_9:
                    goPrcessPhoto(9);
                    break;
                case R.id.myButtonPhoto_10:
                    goPrcessPhoto(10);
                    break;
                case R.id.myButtonPhoto_11:
                    goPrcessPhoto(11);
                    break;
                case R.id.myButtonPhoto_12:
                    goPrcessPhoto(12);
                    break;
                case R.id.myButtonPhoto_13:
                    goPrcessPhoto(13);
                    break;
                case R.id.myButtonPhoto_14:
                    goPrcessPhoto(14);
                    break;
                case R.id.myButtonPhoto_15:
                    goPrcessPhoto(15);
                    break;
            }
        }
    }

    /**
     * Request code 24 routes the chosen image to the gallery branch of onActivityResult, which
     * copies it into mImageFile.
     */
    private void startGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 24);
    }

    /**
     * Creates the destination file path and remembers the slot before either picker is launched,
     * because both result branches rely on these fields. The path is the photo folder from
     * Utils.URL_FOTO plus a generated temporary name.
     */
    private void goPrcessPhoto(int MyID) {

        Intent cameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        mImageFile = new File(Utils.URL_FOTO(this) + "/" + myApplication.GenerateTempFileName());
        mImageFile_Action = MyID;

        // On API 24 and later, calls StrictMode.disableDeathOnFileUriExposure through reflection
        // so exposing file URIs does not throw; if the method cannot be found or invoked, the
        // error is only printed and the flow continues.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (loadingfromlibrary.isChecked()) {
            startGallery();
        } else {
            // The camera writes the full-size image to the FileProvider URI of mImageFile; the
            // authority string must match the provider declared for the app. Request code 8
            // selects the camera branch of onActivityResult, which uses mImageFile rather than the
            // returned intent.
            cameraImage.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.quararex.meestexpress.mcourier.fileprovider", mImageFile));
            startActivityForResult(cameraImage, 8);
        }
    }

    /**
     * Runs before onResume. A cancelled or failed result leaves mImageFile and mImageFile_Action
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any failure in the camera branch is reported to BugSense and shown to the user.
        try {
            if (requestCode == 8) {
                if (resultCode == Activity.RESULT_OK) {
                    // The image is resized and packed, then text is drawn onto it, before the
                    // temporary file is renamed; the returned name is what is handed over with the
                    // slot number.
                    Utils.ResizeANDPackingBitmaps(mImageFile);
                    Utils.generateTextToCanvasPhoto(mImageFile);
                    String fileName = myApplication.reameTempFile(mImageFile);
                    String rez = myApplication.ShtampShipmentsTrackingFoto2(
                            shipmentsDeliveryResponse,
                            fileName,
                            mImageFile_Action);
                    // A result of "-1" is shown as a message and leaves the slot unmarked. Any
                    // other result marks the slot and sets fileSave, showing the result as a
                    // message first unless it is "0". Example: "0" marks the slot silently, while
                    // "-1" shows a dialog reading "-1".
                    if (rez.equals("-1")) {
                        if (!rez.equals("0")) {
                            ShowInfoMessages(rez);
                        }
                    } else {
                        if (!rez.equals("0")) {
                            ShowInfoMessages(rez);
                        }
                        // файл загружен
                        setFileSave(true);
                        setVisibleShevron(mImageFile_Action);
                    }
                    mImageFile = null;
                    mImageFile_Action = -1;
                }
            }
            // Needs RESULT_OK, a non-null intent and a non-null content URI; otherwise nothing
            // happens and the pending fields stay set.
            if (requestCode == 24) {
                if (resultCode == Activity.RESULT_OK)
                    if (data != null)
                        if (data.getData() != null) {
                            try {
                                // The chosen image is streamed into the pre-created mImageFile,
                                // then goes through the same processing and result handling as a
                                // camera photo.
                                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                                Utils.copy(inputStream, mImageFile);
                                Utils.ResizeANDPackingBitmaps(mImageFile);
                                Utils.generateTextToCanvasPhoto(mImageFile);
                                String fileName = myApplication.reameTempFile(mImageFile);
                                String rez = myApplication.ShtampShipmentsTrackingFoto2(
                                        shipmentsDeliveryResponse,
                                        fileName,
                                        mImageFile_Action
                                );
                                if (rez.equals("-1")) {
                                    if (!rez.equals("0")) {
                                        ShowInfoMessages(rez);
                                    }
                                } else {
                                    if (!rez.equals("0")) {
                                        ShowInfoMessages(rez);
                                    }
                                    // файл загружен
                                    setFileSave(true);
                                    setVisibleShevron(mImageFile_Action);
                                }
                                mImageFile = null;
                                mImageFile_Action = -1;
                            } catch (Exception e) {
                                BugSenseHandler.sendException(e);
                                ShowInfoMessages("Помилка при переміщенні файлу з photo library: " + e.getMessage());
                            }
                        }
            }
        } catch (Exception e) {
            // Falls back to toString when the exception has no message, so the dialog never shows
            // a null text.
            BugSenseHandler.sendException(e);
            ShowInfoMessages(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * The back key only shows the same alert as an incomplete save. super.onKeyDown is never
     * called and every key returns false, so Activity's default key handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowInfoMessages(getString(R.string.ui_photo_creditprocessingalert));
            return false;
        }
        return false;
    }

    /**
     * Returns RESULT_OK with the fileSave flag under Constant.PHOTO and the shipment under
     * Constant.OBJECTS, then closes the screen.
     */
    private void myFinish() {
        Intent myIntent = new Intent();
        myIntent.putExtra(Constant.PHOTO, isFileSave());
        myIntent.putExtra(Constant.OBJECTS, shipmentsDeliveryResponse);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    /**
     * Marks the slot complete and shows its badge with the "photo ok" text. Id must be 1 to 15,
     * since fotoInfo has no other keys.
     */
    private void setVisibleShevron(int Id) {
        fotoCompleated.put(Id, true);
        fotoInfo.get(Id).setText(getString(R.string.ui_deliveryset_fotook));
        fotoInfo.get(Id).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a non-cancelable dialog that only its "Ok" button dismisses. It returns at once
     * without waiting for the user, so code after a call keeps running.
     */
    public void ShowInfoMessages(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Read by myFinish; true once any photo in this session got a result other than "-1".
     */
    public boolean isFileSave() {
        return fileSave;
    }

    public void setFileSave(boolean fileSave) {
        this.fileSave = fileSave;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
