/*
 * Lets the courier photograph the documents a shipment's client requires, listed in a
 * ListActivity. onStart creates a progress dialog and, while PhotoDocList is empty, runs
 * DownloadTask with the shipment and client ids; onPostExecute stores the returned list and calls
 * buildTables. Tapping an item captures a photo for that document's id by camera or gallery,
 * depending on the checkbox, and asks first if the item is already complete. onActivityResult
 * processes and stamps the image, then marks the matching list entry complete. The save button
 * returns the shipment with the PHOTO flag once every required document is complete.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import br.com.dina.ui.widget.UIButton;

import com.bugsense.trace.BugSenseHandler;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;
import com.quararex.Constant;
import com.quararex.Utils;
import com.quararex.db.AdapterPhotoFromClient;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.ShipmentsPhotoDoc;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UIPhotoFromConragent extends ListActivity{
	//
	private UIButton myButtonProcessingDelivery;
	ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	private File mImageFile;
	/**
	 * Id reference of the document being photographed; setStatusCompleated2 matches list entries
	 * against it, and it is reset to "" after a processed result.
	 */
	private String mImageFile_Action;
	//  
	private Map<Integer, Boolean> fotoCompleated = new HashMap<Integer, Boolean>();
	private Map<Integer, BadgeView> fotoInfo = new HashMap<Integer, BadgeView>();
	//   listview
	ArrayList<ShipmentsPhotoDoc> PhotoDocList = new ArrayList<ShipmentsPhotoDoc>();
    //
    private  AdapterPhotoFromClient adaptor;
    private  ListView lv;
	/**
	 * Recreated on every onStart and dismissed in onStop, so it is set whenever onStop or
	 * onPostExecute runs.
	 */
	private  MyProgressDialog pd;
	/**
	 * When checked, goPrcessPhoto picks an existing image from the gallery instead of starting the
	 * camera.
	 */
	private CheckBox loadingfromlibrary; 
	
    
// Called when the activity is first created.
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uiphotofromcontragent);
		
		Bundle extras = getIntent().getExtras();
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) extras.getSerializable(Constant.OBJECTS);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(String.format(getString(R.string.ui_photo_title),shipmentsDeliveryResponse.getBarCode()));
		//
		//
		CustomClickListener listener = new CustomClickListener();
		//
		myButtonProcessingDelivery = (UIButton) findViewById(R.id.myButtonProcessingDelivery);
		myButtonProcessingDelivery.setVisibleShevron(View.GONE);
		myButtonProcessingDelivery.setImages(R.drawable.b65);
		myButtonProcessingDelivery.addClickListener(listener);
		myButtonProcessingDelivery.setTitle(getString(R.string.saveandcontinue));
		//

		loadingfromlibrary = (CheckBox) findViewById(R.id.loadingfromlibrary);
		
	}
	
	
	
	@Override
    public void onStop() {
	//
		pd.dismiss();
		super.onStop();
    }
	
	/**
	 * Shows a non-cancelable alert; when closed is true, pressing Ok also finishes the activity.
	 */
	public void ShowInfoMessages(String errorstring, final boolean closed) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIPhotoFromConragent.this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(errorstring).setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (closed){
							finish();
						}
							
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
	
	
	/**
	 * Only the save button is handled, and it leaves the screen only when checkIsCompleated
	 * passes.
	 */
	private class CustomClickListener implements UIButton.ClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.myButtonProcessingDelivery:
					//для запрета 
					if (checkIsCompleated()){					
						myFinish();
					}else {
						ShowInfoMessages(getString(R.string.ui_photo_creditprocessingalert));
					}
					break;
					
				default:
					break;
			}
		}
	}
	
	
	/**
	 * Only entries that are both required and not complete block saving. For example, a required
	 * document that is done plus an optional one that is not gives true, and an empty list also
	 * gives true.
	 */
	private boolean checkIsCompleated(){
		boolean res = true;
		//
		for (ShipmentsPhotoDoc rec : PhotoDocList){
			if ((!rec.getCompleated()) && (rec.getRequired())){
				res = false;
				break;
			}
		}
		//
		return res;
		
	}
	
	
	
	
	/**
	 * Loads the documents off the main thread. Any exception is returned as its message string (or
	 * its class name when it has none), so onPostExecute tells the cases apart by the result type.
	 */
	private class DownloadTask extends AsyncTask<String,Void,Object> {
		
		/**
		 * argParams[0] is the shipment id and argParams[1] is the client id, in the order onStart
		 * passes them.
		 */
		@Override
		protected Object doInBackground(String... argParams) {
			try {
				return myApplication.getShipmentsFotoDocsShipments(argParams[0], argParams[1]);
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}
		
		@Override
        protected void onPostExecute(Object result) {
			// A null result, an empty list and an error string each end in an alert, and only a
			// non-empty list reaches buildTables; after a null result PhotoDocList stays empty, so
			// the next onStart loads again.
			pd.hide();
			if (result == null){
				ShowInfoMessages(getString(R.string.photoforclientnotfound));
				//
			}else {
				//
				if (result.getClass().getName().equals("java.lang.String")){
					// A failed load closes the screen without a result, so the documents are not passed.
					ShowInfoMessages((String) result, true);
				}	else {
					// Any non-String, non-null result is assumed to be the document list returned
					// by getShipmentsFotoDocsShipments.
					PhotoDocList = (ArrayList<ShipmentsPhotoDoc>) result;
					//
					if (PhotoDocList.size() == 0 ){
						ShowInfoMessages(getString(R.string.photoforclientnotfound));
					}else {
						for (ShipmentsPhotoDoc rec : PhotoDocList){
						}
						//
						buildTables();
					}
				}
			}
		
		}
	}
	
	
	/**
	 * Binds PhotoDocList through AdapterPhotoFromClient, so setCompleated on an entry followed by
	 * lv.invalidateViews redraws that row.
	 */
	private void buildTables(){
		
	    adaptor = new AdapterPhotoFromClient(UIPhotoFromConragent.this,R.layout.itemphotofromcontragent, PhotoDocList);
	    //
		// Bind to our new adapter.
		setListAdapter(adaptor); //		
		// 
		lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setAdapter(adaptor);
		//
		registerForContextMenu(lv); 
		//  отвечает за выделение строки
		lv.setFocusable(true);
		lv.setSelected(true);
		//  для нажатия
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// A completed document asks before retaking, and any other document goes straight
            	// to capture, using the document's id reference as the action.
            	if (position >=0){
	            	ShipmentsPhotoDoc curSelection = (ShipmentsPhotoDoc) getListView().getItemAtPosition(position);
	            	//
	            	if (curSelection.getCompleated()) ShowQestion(curSelection.getIdRef());
	            	else goPrcessPhoto(curSelection.getIdRef());
            	}
            }

        });
	    //
	}
	
	/**
	 * mImageFile is created in both branches, because the gallery result is copied into it before
	 * processing.
	 */
	private void goPrcessPhoto(String action ){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mImageFile = new File(Utils.URL_FOTO(UIPhotoFromConragent.this)+"/"+myApplication.GenerateTempFileName());
		mImageFile_Action = action;
		//
        if (Build.VERSION.SDK_INT >= 24 ){ //Build.VERSION_CODES.N)
        	// On API 24 and later, this reflectively calls StrictMode's hidden
        	// disableDeathOnFileUriExposure; any failure is printed and ignored.
        	try{
        		Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
        		m.invoke(null);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        //
        if (loadingfromlibrary.isChecked()){
        	// The gallery uses request code 24, and the camera uses request code 8.
        	startGallery();
        }	else {
	        // getUriForFile throws unless mImageFile lies under a path configured for this
	        // FileProvider authority.
	        intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(UIPhotoFromConragent.this,"com.quararex.meestexpress.mcourier.fileprovider", mImageFile));
			startActivityForResult(intent, 8);
        }
	}
	
	/**
	 * CATEGORY_OPENABLE limits the choice to content that openInputStream can read, which the copy
	 * in onActivityResult relies on.
	 */
	private void startGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// start new activity
		startActivityForResult(intent, 24);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//
		if ((requestCode == 8) ){
			// Camera path: the captured file is resized, has text drawn in, is renamed and is then
			// stamped under the document id in mImageFile_Action.
			if  (resultCode == Activity.RESULT_OK ){
		        try {
					// обрабатываем фото
					Utils.ResizeANDPackingBitmaps(mImageFile);
					//
					// добавляем текст в фото (переписываем фото)
					Utils.generateTextToCanvasPhoto(mImageFile);
					//
					// если удалось фото сохранить 
					String tempfileName = myApplication.reameTempFile(mImageFile);
					// Any result other than "-1" marks the document complete; any result other
					// than "0" is shown.
					String str = myApplication.ShtampShipmentsTrackingFoto27(shipmentsDeliveryResponse, tempfileName, mImageFile_Action);
					if (!str.equals("-1")){
						if (!str.equals("0"))
							ShowInfoMessages(str);
						// признак того что файл сохранен 
						setStatusCompleated2();
					}else{
						if (!str.equals("0"))
							ShowInfoMessages(str);
					}
					// Cleared only after setStatusCompleated2 has used mImageFile_Action, because
					// the reset would stop the match.
					mImageFile =null;
					mImageFile_Action = "";
				} catch (Exception e) {
					BugSenseHandler.sendException(e); 
					ShowInfoMessages("Помилка при обробці фото: "+e.getMessage());
				}
 		     }
		} else if ((requestCode == 24) ){
		     // Gallery path: it proceeds only with a returned content URI, whose stream is copied
		     // into mImageFile and then processed like a camera photo.
		     if  ((resultCode == Activity.RESULT_OK ) && (data !=null) && (data.getData()!= null)){
		    	 try {
					Utils.copy(getContentResolver().openInputStream(data.getData()),mImageFile);
					// обрабатываем фото
					Utils.ResizeANDPackingBitmaps(mImageFile);
					//
					// добавляем текст в фото (переписываем фото)
					Utils.generateTextToCanvasPhoto(mImageFile);
					//
					// если удалось фото сохранить 
					String tempfileName = myApplication.reameTempFile(mImageFile);
					String str = myApplication.ShtampShipmentsTrackingFoto27(shipmentsDeliveryResponse, tempfileName, mImageFile_Action);
					if (!str.equals("-1")){
						if (!str.equals("0"))
							ShowInfoMessages(str);
						// признак того что файл сохранен 
						setStatusCompleated2();
					}else{
						if (!str.equals("0"))
							ShowInfoMessages(str);
					}
						mImageFile =null;
						mImageFile_Action = "";
				} catch (Exception e) {
					BugSenseHandler.sendException(e); 
					ShowInfoMessages("Помилка при переміщенні файлу з photo library: "+e.getMessage());
				}
		     }
		}
	}

	// определение того, что файл сохранен
	private void setStatusCompleated2(){
		// Marks only the first entry whose id matches mImageFile_Action, ignoring case, and
		// redraws the list; when nothing matches, nothing changes.
		for (ShipmentsPhotoDoc rec : PhotoDocList){
			if (rec.getIdRef().equalsIgnoreCase(mImageFile_Action)){
				rec.setCompleated(true);
				lv.invalidateViews();
				break;
			}
		}
	}

	
	// при нажатии возврата выходить нельзя
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//
		switch (keyCode) {
		// The back key shows the warning about unfinished documents instead of leaving.
		case KeyEvent.KEYCODE_BACK:
			ShowInfoMessages(getString(R.string.ui_photo_creditprocessingalert));
			break;
        }

		// Returns false for every key without calling super, so the default key handling is
		// skipped.
		return false;
	}	
	
	
	
	/**
	 * Returns the shipment object with the PHOTO flag set to true under RESULT_OK.
	 */
	private void myFinish(){
		Intent intent = new Intent( );
		//  вносим данные о том что переход, 
			intent.putExtra(Constant.PHOTO, true);
		intent.putExtra(Constant.OBJECTS, shipmentsDeliveryResponse);
		setResult(Activity.RESULT_OK, intent );
		finish();

	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		//  получаем документы только один раз
		pd = new MyProgressDialog(UIPhotoFromConragent.this);
		// Documents are loaded only while the list is empty, so returning from the camera or
		// gallery restarts the activity without a reload.
		if (PhotoDocList.size() == 0){
			pd.Show();
			new DownloadTask().execute(shipmentsDeliveryResponse.getShipmentsId(),shipmentsDeliveryResponse.getClientId());
		}
	}
	
	
	
	/**
	 * Shows a non-cancelable alert whose Ok button only dismisses it.
	 */
	public void ShowInfoMessages(String errorstring) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIPhotoFromConragent.this);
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
	
	/**
	 * The positive button carries the "no" text and only dismisses, and the negative button
	 * carries the "yes" text and retakes the photo for curKod; both setMessage calls set the same
	 * text.
	 */
	public void ShowQestion(final String curKod) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIPhotoFromConragent.this);
		builder.setTitle("");
		builder.setIcon(R.drawable.good_shield);
		// Add the buttons
		builder.setMessage(getString(R.string.rereatphoto)).setCancelable(false)
		.setPositiveButton(getString(R.string.no_ua), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
			});

		builder.setMessage(getString(R.string.rereatphoto)).setCancelable(false)
		.setNegativeButton(getString(R.string.yes_ua), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				goPrcessPhoto(curKod);
			}
			});
		
		AlertDialog alert = builder.create();
		alert.show();

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
