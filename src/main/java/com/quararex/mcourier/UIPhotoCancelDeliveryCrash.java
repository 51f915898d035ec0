/*
 * Collects three photos of a shipment before a delivery status is recorded. onCreate reads the
 * shipment and its list position from the launching intent, wires three photo buttons and a finish
 * button to one listener, and hides one badge per photo slot. A photo button starts the camera on
 * a fresh file and remembers its slot number; onActivityResult processes that file, stamps it
 * against the shipment with the slot number, and on success marks the slot in fotoCompleated and
 * shows its badge. The finish button calls myFinish only once all three slots are marked; myFinish
 * records the status and returns the list position to the caller.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class UIPhotoCancelDeliveryCrash extends Activity {
	//
	private UIButton mButtonPhoto_1;
	private UIButton mButtonPhoto_2;
	private UIButton mButtonPhoto_3;
	private UIButton myButtonProcessingDelivery;
	ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	/**
	 * File the camera writes into for the capture in progress; goPrcessPhoto creates it, and a
	 * processed result clears it.
	 */
	private File mImageFile;
	/**
	 * Slot number (1 to 3) of the capture in progress; it is passed to the stamping call and to
	 * setVisibleShevron, and is reset to -1 after a processed result.
	 */
	private int mImageFile_Action;
	private boolean fileSave = false; // признак того, что файл может быть сохранен 
	private BadgeView mButtonPlaned_1;
	private BadgeView mButtonPlaned_2;
	private BadgeView mButtonPlaned_3;
	private int POSITION_LIST; // позиция в списке для внесения 
	//  
	private Map<Integer, Boolean> fotoCompleated = new HashMap<Integer, Boolean>();
	/**
	 * Keyed by the same slot numbers as fotoCompleated, so one number from the click handler
	 * reaches both the slot's flag and its badge.
	 */
	private Map<Integer, BadgeView> fotoInfo = new HashMap<Integer, BadgeView>();
    //
	private static final String STATUS_000000010 = "000000010";
	private static final String STATUS_000000022 = "000000022";

	
/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uiphotocrashdelivery);
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and this line would then throw.
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) extras.getSerializable(Constant.OBJECTS);
		POSITION_LIST = extras.getInt(Constant.POSITION_LIST);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(String.format(getString(R.string.ui_photo_title_91),shipmentsDeliveryResponse.getBarCode()));
		//
		CustomClickListener listener = new CustomClickListener();
		
		mButtonPhoto_1 = (UIButton) findViewById(R.id.myButtonPhoto_1);
		mButtonPhoto_1.setVisibleShevron(View.GONE);
		mButtonPhoto_1.setImages(R.drawable.b79);
		mButtonPhoto_1.addClickListener(listener);
		mButtonPhoto_1.setTitle(getString(R.string.ui_photo_91));
		mButtonPlaned_1 = new BadgeView(this, mButtonPhoto_1);
		//
		mButtonPhoto_2 = (UIButton) findViewById(R.id.myButtonPhoto_2);
		mButtonPhoto_2.setVisibleShevron(View.GONE);
		mButtonPhoto_2.setImages(R.drawable.b79);
		mButtonPhoto_2.addClickListener(listener);
		mButtonPhoto_2.setTitle(getString(R.string.ui_photo_92));
		mButtonPlaned_2 = new BadgeView(this, mButtonPhoto_2);


		mButtonPhoto_3 = (UIButton) findViewById(R.id.myButtonPhoto_3);
		mButtonPhoto_3.setVisibleShevron(View.GONE);
		mButtonPhoto_3.setImages(R.drawable.b79);
		mButtonPhoto_3.addClickListener(listener);
		mButtonPhoto_3.setTitle(getString(R.string.ui_photo_93));
		mButtonPlaned_3 = new BadgeView(this, mButtonPhoto_3);
		

		//  массивы для фото
		fotoCompleated.put(1, false);
		fotoCompleated.put(2, false);
		fotoCompleated.put(3, false);
		//
		fotoInfo.put(1, mButtonPlaned_1);
		fotoInfo.put(2, mButtonPlaned_2);
		fotoInfo.put(3, mButtonPlaned_3);
		
		//
		//  визуально фотки не добавлены
		Iterator<Entry<Integer, BadgeView>> it = fotoInfo.entrySet().iterator();
		// Every badge starts hidden with empty text; setVisibleShevron later fills in the text and
		// shows it once that slot's photo succeeds.
		while (it.hasNext()) {
			Map.Entry<Integer, BadgeView> pairs = it.next();
			//
			pairs.getValue().setText("");
			pairs.getValue().setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			pairs.getValue().setBackgroundColor(getResources().getColor(R.color.yellow));
			pairs.getValue().setTextColor(getResources().getColor(R.color.red));
			pairs.getValue().hide();
		}
		//
		myButtonProcessingDelivery = (UIButton) findViewById(R.id.myButtonProcessingDelivery);
		myButtonProcessingDelivery.setVisibleShevron(View.GONE);
		myButtonProcessingDelivery.setImages(R.drawable.b65);
		myButtonProcessingDelivery.addClickListener(listener);
		myButtonProcessingDelivery.setTitle(getString(R.string.status_3_8));
		//
	}

	
	/**
	 * Maps each button id to an action: the photo buttons pass slot numbers 1, 2 and 3 to
	 * goPrcessPhoto, and the finish button is gated on checkIsCompleated.
	 */
	private class CustomClickListener implements UIButton.ClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.myButtonPhoto_1:
					goPrcessPhoto(1);
					break;
				case R.id.myButtonPhoto_2:
					goPrcessPhoto(2);
					break;
				case R.id.myButtonPhoto_3:
					goPrcessPhoto(3);
					break;	
				// Example: with slots 1 and 3 done and slot 2 not, checkIsCompleated returns
				// false, so the warning is shown and nothing is saved.
				case R.id.myButtonProcessingDelivery:
					//для запрета 
					if (checkIsCompleated()){
						myFinish();
					}else {
						ShowInfoMessages(getString(R.string.ui_photo_crashfoto));
					}
					break;
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns false at the first unmarked slot, so HashMap iteration order does not affect the
	 * result; it is true only when all three values are true.
	 */
	private boolean checkIsCompleated(){
		Iterator<Entry<Integer, Boolean>> it = fotoCompleated.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Boolean> pairs = it.next();
			//
			if (!pairs.getValue().booleanValue()) {
				return false;
			}
		}
		return true;
		//
	}
	
	private void goPrcessPhoto(int action ){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets a new file name in the photo directory, so a retaken photo does not
		// overwrite an earlier one before it is renamed.
		mImageFile = new File(Utils.URL_FOTO(UIPhotoCancelDeliveryCrash.this)+"/"+myApplication.GenerateTempFileName());
		mImageFile_Action = action;
		//
        if (Build.VERSION.SDK_INT >= 24 ){ //Build.VERSION_CODES.N)
        	// On API 24 and later, this reflectively calls StrictMode's hidden
        	// disableDeathOnFileUriExposure; any failure is printed and the capture continues.
        	try{
        		Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
        		m.invoke(null);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        //
        intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(UIPhotoCancelDeliveryCrash.this,"com.quararex.meestexpress.mcourier.fileprovider", mImageFile));
		// FileProvider.getUriForFile throws unless mImageFile lies under a path configured for
		// this authority; request code 8 is the value onActivityResult checks.
		startActivityForResult(intent, 8);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//
		if ((requestCode == 8) && (resultCode == Activity.RESULT_OK )) {
			
			// The order matters: the file is resized and packed first, the text is then drawn into
			// it, and only then is it renamed and stamped, so the stored photo is the final one.
			try {
				// обрабатываем фото
				Utils.ResizeANDPackingBitmaps(mImageFile);
				//
				// добавляем текст в фото (переписываем фото)
				Utils.generateTextToCanvasPhoto(mImageFile);
				//
				// если удалось фото сохранить 
				String tempfileName = myApplication.reameTempFile(mImageFile);
				// Any result other than "-1" counts as saved and marks the slot; any result other
				// than "0" is also shown to the user.
				String str = myApplication.ShtampShipmentsTrackingFoto3(shipmentsDeliveryResponse, tempfileName, mImageFile_Action);
				if (!str.equals("-1")){
					if (!str.equals("0"))
						ShowInfoMessages(str);
					setFileSave(true);
					setVisibleShevron(mImageFile_Action);
				}else{
					if (!str.equals("0"))
						ShowInfoMessages(str);
				}
				// The capture state is cleared only on this path; a cancelled capture or an
				// exception leaves it in place until the next goPrcessPhoto overwrites it.
				mImageFile =null;
				mImageFile_Action = -1;
			} catch (Exception e) {
				// The exception is reported, and the user sees its message or, when that is null,
				// its toString.
				BugSenseHandler.sendException(e); 
				ShowInfoMessages(e.getMessage() != null ? e.getMessage() : e.toString());
			}
			
		}
	}

	// декодирование сжатого Bitmap
	private Bitmap decodeFile(File f){
	    // The first pass sets only the size fields of o without allocating pixels, and the second
	    // pass decodes the pixels; each pass opens its own stream, and a missing file yields null.
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(new FileInputStream(f), null, o);

	        //Decode image
	        o.inJustDecodeBounds = false;
	        return BitmapFactory.decodeStream(new FileInputStream(f), null, o);
	    } catch (FileNotFoundException e) {}
	    return null;
	}
	
	
	
	
	
	// при нажатии возврата выходить нельзя
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//
		switch (keyCode) {
		// The back key shows the warning instead of leaving the screen.
		case KeyEvent.KEYCODE_BACK:
			ShowInfoMessages(getString(R.string.ui_photo_crashfoto));
			break;
        }

		// Returns false for every key without calling super, so the default key handling is
		// skipped.
		return false;
	}	

	/**
	 * Stamps the status codes for the shipment; a result of "-1" leaves the screen open, and any
	 * other result updates the local object, sets the result and finishes.
	 */
	private void myFinish(){
		// сохранение статуса в БД и на сервере
		String str = myApplication.ShtampShipmentsTrackingDelivery(shipmentsDeliveryResponse, 
																STATUS_000000010, 
																STATUS_000000022, 
																"",
																"2",   
																""  );
		
		if (!str.equals("-1")){
			if (!str.equals("0"))
				ShowInfoMessages(str);
			//		
			shipmentsDeliveryResponse.setAdvncedStatus(STATUS_000000022);
			// Only POSITION_LIST goes back in the result intent; these setters change this
			// activity's copy of the shipment.
			shipmentsDeliveryResponse.setStatus(STATUS_000000010);
			shipmentsDeliveryResponse.setSetStatus(true);
			Intent intent = new Intent();
			intent.putExtra(Constant.POSITION_LIST, POSITION_LIST);
			setResult(Activity.RESULT_OK, intent );
			//
			finish();
		}
		
	}
	
	
	// признак того, что фото сделано
	private  void setVisibleShevron(int idFoto){
		// Marks the slot as done for checkIsCompleated and shows its badge with the "photo ok"
		// text.
		fotoCompleated.put(idFoto, true);
		fotoInfo.get(idFoto).setText(getString(R.string.ui_deliveryset_fotook));
		fotoInfo.get(idFoto).show();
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
	 * Shows a non-cancelable alert whose single Ok button only dismisses it.
	 */
	public void ShowInfoMessages(String errorstring) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIPhotoCancelDeliveryCrash.this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(errorstring).setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
	public boolean isFileSave() {
		return fileSave;
	}

	/**
	 * Set to true after each successful photo and never reset in this class.
	 */
	public void setFileSave(boolean fileSave) {
		this.fileSave = fileSave;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
