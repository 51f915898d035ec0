/*
 * Shows one pickup order passed in the intent extras as a screen of buttons: a weight summary, the
 * client with a phone context menu, the total sum, photo capture, completion and four cancel
 * reasons. Completing or cancelling runs goNewSattusPickUp, which sends a status tag through
 * myApplication.pushPickUp off the UI thread, drops the locally stored pickup on success, returns
 * POSITION_LIST to the caller and finishes. The photo path runs goPhoto, then onActivityResult,
 * then goSaveFoto, and each successful upload is counted on a badge. Each background task returns
 * either a results object or a String error, and onPostExecute tells them apart by class. The
 * pdwait dialog is built hidden in onCreate and shown and hidden around each request, while the
 * Services binding is made in onCreate and released in onStop.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import br.com.dina.ui.widget.UIButton;

import co.cyvelor.db.results;

import com.bugsense.trace.BugSenseHandler;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;
import com.quararex.Constant;
import com.quararex.Utils;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.ShipmentsPhoneList;
import com.quararex.mcourier.services.StringToArrayPhone;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;
import com.quararex.myApplication.PickUpPoints;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UiCompleatedPickUp extends Activity
{
	private UIButton mButtonClients, mButtonParamsRequest;
	private BadgeView mButtonPlaned_Badge;
	/**
	 * Row index read from the caller's extras and sent back unchanged in the result intent when a
	 * status update succeeds.
	 */
	private int POSITION_LIST;
	/**
	 * Set and cleared only by serviceConnection, so onStop unbinds only while a binding is live.
	 */
	protected boolean mBound;
	private Services myServices;
	/**
	 * One dialog shared by the status and photo tasks; built once in onCreate and then only shown
	 * or hidden.
	 */
	private ProgressDialog pdwait = null;
	/**
	 * Used only while the phone history search runs.
	 */
	private MyProgressDialog pd;
	ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	/**
	 * Empty until ThredLoadingPhoneList succeeds; while empty, the context menu offers the search
	 * entry instead of found numbers.
	 */
	private ArrayList<ShipmentsPhoneList> phonelist = new ArrayList<ShipmentsPhoneList> ();
	/**
	 * Successful photo uploads in this activity instance, shown on the badge; it is not written to
	 * the saved state.
	 */
	public int countFoto = 0;
	/**
	 * Target file handed to the camera; set in goPhoto, kept across recreation by
	 * onSaveInstanceState and nulled after it is processed.
	 */
	public File mImageFile;

	public Services getMyServices ()
	{
		return myServices;
	}

	public void setMyServices (Services myServices)
	{
		this.myServices = myServices;
	}

	public ProgressDialog getPdwait ()
	{
		return pdwait;
	}

	public void setPdwait (ProgressDialog pdwait)
	{
		this.pdwait = pdwait;
	}

	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName pClassName, IBinder pService)
		{
			// The cast assumes the service returns a Services.LocalBinder from onBind.
			Services.LocalBinder pBinder = (Services.LocalBinder) pService;
			setMyServices(pBinder.getService());
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName pClassName)
		{
			setMyServices(null);
			mBound = false;
		}
	}; // ==ServiceConnection==


	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the returned flag is not checked
	 * by onCreate.
	 */
	private boolean bindService ()
	{
		return bindService (new Intent(this, Services.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		pdwait.dismiss ();
	}

	@Override
	protected void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState (outState);
		// The camera app may run while this activity is destroyed, so the target path is saved
		// here and read back in onCreate before onActivityResult uses it.
		outState.putSerializable ("mImageFile", mImageFile);
	}


	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.uicompleatedpickup);
		Bundle extras = getIntent ().getExtras ();
		// The launching intent must carry extras with the shipment under Constant.OBJECTS; with no
		// extras the call on a null Bundle throws.
		shipmentsDeliveryResponse =
				(com.quararex.db.ShipmentsDeliveryResponse) extras
						.getSerializable (Constant.OBJECTS);
		this.POSITION_LIST = extras.getInt (Constant.POSITION_LIST);
		if (savedInstanceState != null)
			mImageFile = (File) savedInstanceState.getSerializable ("mImageFile");
		// Showing and then hiding at once creates the dialog a single time so later clicks only
		// toggle it.
		pdwait =
				ProgressDialog.show (this, "",
						getString (R.string.loading_data), true, false);
		pdwait.hide ();
		pd = new MyProgressDialog (this);
		CustomClickListener clickListener = new CustomClickListener();
		// Markupartist ActionBar
		final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.title_confirmatedPickUp2) + " [ " + shipmentsDeliveryResponse.getBarCode() + " ]");
		actionBar.addAction(new ActionBar.IntentAction(this, createShareIntent(), R.drawable.b130));
		//get list info message
		String PACHCOUNT_ALL_WEIGHT_SUG = "";
		try {
			// Example: a total weight of "500" gives 500 / 250.0 = 2.0, formatted as "2.00" (the
			// decimal sign follows the default locale); a null or unparsable weight falls into the
			// catch and leaves the text empty.
			PACHCOUNT_ALL_WEIGHT_SUG = String.format ( "%.2f", Double.parseDouble( shipmentsDeliveryResponse.getTotaliWeight () ) / 250.0);
		} catch (Exception e) {
			PACHCOUNT_ALL_WEIGHT_SUG = "";
		}
		mButtonParamsRequest = (UIButton) findViewById (R.id.ParamsRequest);
		String messageCapson =
				String.format (getString (R.string.message_delivery),
						shipmentsDeliveryResponse.getTotalItem (),
						shipmentsDeliveryResponse.getTotaliWeight (),
						PACHCOUNT_ALL_WEIGHT_SUG);
		mButtonParamsRequest.setTitle (messageCapson, 20);
		mButtonParamsRequest.setVisibleShevron (View.GONE);
		mButtonParamsRequest.setImages (R.drawable.b64);
		mButtonClients = (UIButton) findViewById (R.id.ClientName);
		mButtonClients.setTitle (shipmentsDeliveryResponse.getAddress ());
		mButtonClients.setSubTitle (shipmentsDeliveryResponse.getFio ());
		mButtonClients.setImages (R.drawable.b169);
		mButtonClients.addClickListener (clickListener);
		//==
		UIButton btn = (UIButton) findViewById (R.id.AllSumma);
		// getComment must not return null; an empty comment leaves the subtitle unset.
		if (!shipmentsDeliveryResponse.getComment ().equals (""))
			btn.setSubTitle (shipmentsDeliveryResponse.getComment ());
		// The sum is shown with two decimals, so 150.5 appears as "150.50".
		btn.setTitle (String.format ("%.2f грн.",
				shipmentsDeliveryResponse.getTotalSumma ().floatValue ()), 26);
		btn.setVisibleShevron (View.GONE);
		btn.setImages (R.drawable.b237);
		//==
		btn = (UIButton) findViewById (R.id.ui_photo_ttn);
		btn.setTitle (getString (R.string.ui_photo_ttn), 26);
		btn.setSubTitle (getString (R.string.ui_photo_ttn_subtitle));
		btn.setVisibleShevron (View.GONE);
		btn.setImages (R.drawable.b79);
		btn.addClickListener (clickListener);
		// The badge sits on the photo button and stays hidden until goSaveFoto reports the first
		// successful upload.
		mButtonPlaned_Badge = new BadgeView(this, btn);
		mButtonPlaned_Badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
		mButtonPlaned_Badge.setBackgroundColor(getResources().getColor(R.color.yellow));
		mButtonPlaned_Badge.setTextColor(getResources().getColor(R.color.red));
		mButtonPlaned_Badge.hide(true);
		//==
		btn = (UIButton) findViewById (R.id.Compleated);
		btn.setTitle (getString (R.string.performed_compleated), 26);
		btn.setVisibleShevron (View.GONE);
		btn.setImages (R.drawable.b65);
		btn.addClickListener (clickListener);
		//==
		btn = (UIButton) findViewById (R.id.cancedrive_1);
		btn.setTitle (getString (R.string.performed_cancedrive_1));
		btn.setVisibleShevron (View.GONE);
		btn.setImages (R.drawable.b127);
		btn.addClickListener (clickListener);
		//==
		btn = (UIButton) findViewById (R.id.cancedrive_2);
		btn.setTitle (getString (R.string.performed_cancedrive_2));
		btn.setVisibleShevron (View.GONE);
		btn.setImages (R.drawable.b127);
		btn.addClickListener (clickListener);
		// The client button gets a context menu, opened by its own click handler and again after
		// the phone search returns results.
		registerForContextMenu (mButtonClients);
		//==
		btn = (UIButton) findViewById (R.id.cancedrive_3);
		btn.setTitle (getString (R.string.performed_cancedrive_3));
		btn.setVisibleShevron (View.GONE);
		btn.setImages (R.drawable.b127);
		btn.addClickListener (clickListener);
		registerForContextMenu (mButtonClients);
		//==
		btn = (UIButton) findViewById (R.id.cancedrive_4);
		btn.setTitle (getString (R.string.performed_cancedrive_4));
		btn.setVisibleShevron (View.GONE);
		btn.setImages (R.drawable.b127);
		btn.addClickListener (clickListener);
		registerForContextMenu (mButtonClients);
		// Binding happens only here, not in onStart.
		bindService ();
	}

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v,
									 ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu (menu, v, menuInfo);
		menu.setHeaderTitle (getString (R.string.listphone) + "\r\n"
				+ shipmentsDeliveryResponse.getFio ()
				+ "\r\n"
				+ shipmentsDeliveryResponse.getAddress () + " "
				+ shipmentsDeliveryResponse.getHouse () + " "
				+ shipmentsDeliveryResponse.getFlat ());
		// Numbers from the shipment are listed first, each with id and order taken from the
		// running counter i, starting at 0.
		StringToArrayPhone phones =
				new StringToArrayPhone (shipmentsDeliveryResponse.getPhones (),
						true);
		int i = 0;
		for (int z = 0; z < phones.getPhoneList ().size (); z++)
		{
			menu.add (Menu.NONE, i, i++, phones.getPhoneList ().get (z));
		} // for get phone list
		      //add callHeld
		menu.add (Menu.NONE, phones.getPhoneList ().size (), phones.getPhoneList ().size (),
				getString (R.string.ui_planedset_callhehd));
		// Until a search has returned numbers the menu offers the search entry; afterwards it
		// appends every number from each found record, continuing the counter i.
		if (phonelist.size () == 0)
		{
			menu.add (Menu.NONE, phones.getPhoneList ().size () + 1, phones.getPhoneList ()
							.size () + 1, getString (R.string.ui_planedset_callsearchhistory));
		} // if phonelist size = 0
		else
		{
			for (int z = 0; z < phonelist.size (); z++)
			{
				StringToArrayPhone phones2 =
						new StringToArrayPhone (phonelist.get (z).getPhone (), true);
				for (int t = 0; t < phones2.getPhoneList ().size (); t++)
				{

					menu.add (Menu.NONE, i, i++, phones2.getPhoneList ().get (t));
				} // for get phone list
			} // for get by phonelist
		} // if show search phones
	}

	@Override
	public boolean onContextItemSelected (MenuItem item)
	{
		Intent callIntent;
		// Menu items are identified by their title text, so these comparisons depend on the exact
		// string resources.
		if (item.toString ().equals (getString (R.string.ui_planedset_callhehd)))
		{
			ShowInputTextDialog (shipmentsDeliveryResponse.getPhones ());
			return false;
		} // if get db list
		if (item.toString ().equals (getString (R.string.ui_planedset_callsearchhistory)))
		{
			try
			{
				pd.Show ();
				new ThredLoadingPhoneList ().execute ("");
			} catch (Exception e)
			{
				ShowInfoMessages (e.getLocalizedMessage ());
			}
			return false;
		} // if get http list
		// Titles beginning with "[" are not dialled.
		if (item.toString ().substring (0, 1).equals ("["))
			return false;
		// default listener
		callIntent = new Intent (Intent.ACTION_CALL);
		callIntent.setData (Uri.parse ("tel:" + item.toString ()));
		startActivity (callIntent);
		return false;
	}

	/**
	 * Shows the shipment's known phones in brackets as the message and an input prefilled with
	 * "+380"; OK dials whatever the field holds, Cancel closes the dialog.
	 */
	public void ShowInputTextDialog (String phone)
	{
		final EditText input;
		AlertDialog.Builder alert = new AlertDialog.Builder (this);
		alert.setTitle (getString (R.string.ui_planedset_callenterphonenumber));
		alert.setMessage ("[ " + phone + " ]");
		input = new EditText (this);
		input.setInputType (InputType.TYPE_CLASS_PHONE);
		alert.setView (input);
		input.setText ("+380");
		input.requestFocus ();
		// The soft keyboard is requested 200 ms later through the input view rather than straight
		// away.
		input.postDelayed (new Runnable()
		{
			public void run ()
			{
				InputMethodManager keyboard =
						(InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput (input, 0);
			}
		}, 200);
		alert.setPositiveButton (getString (R.string.ui_planedset_callOk),
				new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialog, int whichButton)
					{
						Intent callIntent =
								new Intent (Intent.ACTION_CALL);
						callIntent.setData (Uri.parse ("tel:"
								+ input.getText ().toString ()));
						startActivity (callIntent);
					}
				});
		alert.setNegativeButton (getString (R.string.ui_planedset_callCancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialog, int whichButton)
					{
						// Canceled.
						dialog.cancel ();
					}
				});
		alert.show ();
	}

	private class CustomClickListener implements UIButton.ClickListener
	{
		@Override
		public void onClick (View v)
		{
			// Dispatch is by view id; the photo button, Compleated and the four cancel buttons
			// each start a different flow.
			switch (v.getId ())
			{
				case R.id.ClientName:
					openContextMenu (mButtonClients);
					break;
				case R.id.ui_photo_ttn:
					goPhoto ();
					break;
				case R.id.Compleated:
					processPickupQuestion ();
					break;
				case R.id.cancedrive_1:
					// Each cancel reason shows the wait dialog and sends PickUpPoints.CANCEL with
					// its own reason tag; the task sends the tag, the second argument, as the
					// status.
					pdwait.show ();
					new goNewSattusPickUp ()
							.execute (PickUpPoints.CANCEL, Constant.F1C_PICKUP_CANCEL_USER);
					break;

				case R.id.cancedrive_2:
					pdwait.show ();
					new goNewSattusPickUp ().execute (PickUpPoints.CANCEL,
							Constant.F1C_PICKUP_CANCEL_CLIENT);
					break;

				case R.id.cancedrive_3:
					pdwait.show ();
					new goNewSattusPickUp ().execute (PickUpPoints.CANCEL,
							Constant.F1C_PICKUP_CANCEL_CARGO_NOT_REDY);
					break;

				case R.id.cancedrive_4:
					pdwait.show ();
					new goNewSattusPickUp ().execute (PickUpPoints.CANCEL,
							Constant.F1C_PICKUP_CANCEL_CARGO_NOT_DECLARE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the intent for the action bar button: opens UIHelp with the shipment's geo address.
	 */
	private Intent createShareIntent ()
	{
		Intent shareIntent = new Intent(this, UIHelp.class);
		shareIntent.putExtra(Constant.ADDRESS, shipmentsDeliveryResponse.getGEOAdress());
		return shareIntent;
	}

	/**
	 * Sends the performed status with the Constant.F1C_PICKUP_MADE tag; success finishes the
	 * screen through goNewSattusPickUp.
	 */
	private void ProcessingFinishPickUp(){
		pdwait.show ();
		new goNewSattusPickUp ().execute (PickUpPoints.PERFORMED,
				Constant.F1C_PICKUP_MADE);
	}

	/**
	 * With a positive total the courier must confirm the amount first: 150.5 shows the dialog and
	 * only OK sends, while 0 or less sends at once; Cancel does nothing.
	 */
	private void processPickupQuestion() {
		Float priceSumma = shipmentsDeliveryResponse.getTotalSumma().floatValue();

		if(priceSumma > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( getString( R.string.atantion ) );
			String msg = String.format(getString(R.string.pickupinfosumma),priceSumma);
			builder.setMessage( msg );
			builder.setPositiveButton( getString( R.string.ok ), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ProcessingFinishPickUp();
				}
			} );
			builder.setNegativeButton( getString( R.string.cancel ), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			} );
			builder.create();
			builder.create().show();
		}
		else {
			ProcessingFinishPickUp();
		}
	}

	/**
	 * Creates a temp file in the folder from Utils.URL_FOTO and has the camera write into it
	 * through a FileProvider content URI; the authority string must match a provider declared in
	 * the manifest.
	 */
	private void goPhoto()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mImageFile = new File(Utils.URL_FOTO(this) + "/" + myApplication.GenerateTempFileName());
		// On API 24 and above, StrictMode's disableDeathOnFileUriExposure is called by reflection;
		// if that fails the stack trace is only printed and the capture still starts.
		if(Build.VERSION.SDK_INT >= 24){
			try{
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		Uri photoURI = FileProvider.getUriForFile(this, "com.quararex.meestexpress.mcourier.fileprovider", mImageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
		// Request code 8 is the value onActivityResult checks for.
		startActivityForResult(intent, 8);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled captures are ignored, leaving mImageFile set.
		if (requestCode == 8 && resultCode == RESULT_OK)
		{
			try
			{
				pdwait.show();
				//resize file and save
				Utils.ResizeANDPackingBitmaps(mImageFile);
				Utils.generateTextToCanvasPhoto(mImageFile);
				String photoName = myApplication.reameTempFile(mImageFile);
				new goSaveFoto().execute(PickUpPoints.CANCEL,
						Constant.F1C_PICKUP_FOTO_TTN, photoName);
				// Cleared so a later state save does not keep the processed file.
				mImageFile=null;
			} catch (FileNotFoundException fnfe)
			{
				// Any failure hides the wait dialog, reports the exception to BugSense and shows
				// its message; no upload is started.
				BugSenseHandler.sendException(fnfe);
				pdwait.hide();
				ShowInfoMessages(fnfe.getLocalizedMessage());
			} catch (IOException ioe)
			{
				BugSenseHandler.sendException(ioe);
				pdwait.hide();
				ShowInfoMessages(ioe.getLocalizedMessage());
			} catch (Exception e)
			{
				BugSenseHandler.sendException(e);
				pdwait.hide();
				ShowInfoMessages(e.getLocalizedMessage());
			}
		}
	}


	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// Unbind from the service
		if (mBound)
		{
			unbindService (serviceConnection);
			mBound = false;
		}
		super.onStop();
	}

	/**
	 * Non-cancelable alert with a single Ok button that only closes it.
	 */
	public void ShowInfoMessages (String string)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (this);
		builder.setTitle (R.string.atantion);
		builder.setIcon (R.drawable.question_shield);
		builder.setMessage (string)
				.setCancelable (false)
				.setNegativeButton ("Ok",
						new DialogInterface.OnClickListener()
						{
							public void onClick (DialogInterface dialog, int id)
							{
								dialog.cancel ();
							}
						}

				);
		builder.create ().show ();
	}

	/**
	 * Same alert, but when closed is true pressing Ok also finishes the activity.
	 */
	public void ShowInfoMessages (String string, final boolean closed)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (this);
		builder.setTitle (R.string.atantion);
		builder.setIcon (R.drawable.question_shield);
		builder.setMessage (string)
				.setCancelable (false)
				.setNegativeButton ("Ok",
						new DialogInterface.OnClickListener()
						{
							public void onClick (DialogInterface dialog, int id)
							{
								dialog.cancel ();
								if (closed)
								{
									finish ();
								}
							}
						}

				);
		builder.create ().show ();
	}





	/**
	 * Looks up phones of other records at the same street id, house and flat; returns the list, or
	 * an error text when the call throws.
	 */
	private class ThredLoadingPhoneList extends AsyncTask<String, Void, Object>
	{
		@Override
		protected Object doInBackground (String... arg0)
		{
			try
			{
				return myApplication.ShipmentsListPhoneAPI(
						shipmentsDeliveryResponse.getStreetIdRef (),
						shipmentsDeliveryResponse.getHouse (),
						shipmentsDeliveryResponse.getFlat ());
			} catch (Exception e)
			{
				// Falls back to toString when the exception has no message, so the result is never
				// null.
				return e.getLocalizedMessage () != null ? e.getLocalizedMessage () : e.toString ();
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute (Object result)
		{
			pd.Cance ();
			// A String result is an error text; anything else is taken to be the phone list.
			if (result.getClass ().getName ().equals ("java.lang.String"))
			{
				ShowInfoMessages ((String) result);
				return;
			}
			phonelist = (ArrayList<ShipmentsPhoneList>) result;
			if (phonelist.size () > 0)
			{
				// Reopens the client menu so the found numbers appear, because phonelist is now
				// non-empty.
				mButtonClients.showContextMenu ();
			}
			else {
				ShowInfoMessages (getString (R.string.ui_planedset_simularphonesnotfound));
			}

		} // function
	} // class

	/**
	 * Sends a status tag for the document with an empty photo name; on error code 0 it removes the
	 * matching locally stored pickup if one exists, otherwise it returns the server's error name.
	 */
	private class goNewSattusPickUp extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground (Object... arg0)
		{
			try
			{
				results rs =
						myApplication.pushPickUp ( (String) arg0[1],//tag Pdv
								shipmentsDeliveryResponse.getDocumentId (), "");

				if (rs.getErrorCODE () == 0)
				{
					if (myApplication.findShipmentsDeliveryResponseListPickUp(shipmentsDeliveryResponse.getDocumentId ()) != null)
					{
						//delete From base
						myApplication.deleteShipmentsDeliveryResponseListPickUp(shipmentsDeliveryResponse.getDocumentId ());
					} // if found into base
					return rs;
				} // if compleated
				else
				{
					return rs.getErrorNAME ();
				} // if error
			} catch (Exception e)
			{
				// Failures come back as text so onPostExecute shows them instead of closing the
				// screen.
				return e.getMessage () != null ? e.getMessage () : e.toString ();
			}
		}

		@Override
		protected void onPostExecute (Object result)
		{
			// Hidden before any branch so the dialog never stays up after an error.
			pdwait.hide ();
			if (result.getClass ().getName ().equals ("java.lang.String"))
			{
				ShowInfoMessages ((String) result);
				return;
			}
			results rs = (results) result;
			// A results object reaching here always has error code 0 from doInBackground, so this
			// branch is a second check.
			if (rs.getErrorCODE () > 0)
			{
				ShowInfoMessages (rs.getErrorNAME ());
				return;
			}
			//send close planed
			Intent intent = new Intent ();
			intent.putExtra (Constant.POSITION_LIST, POSITION_LIST);
			setResult (RESULT_OK, intent);
			finish ();
		}
	}

	/**
	 * Sends the photo tag with the renamed file name as the third argument; unlike the status task
	 * it neither deletes the local pickup nor finishes, it only bumps countFoto and shows it on
	 * the badge.
	 */
	private class goSaveFoto extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground (Object... arg0)
		{
			try
			{
				results rs =
						myApplication.pushPickUp ( (String) arg0[1],//tag Pdv
								shipmentsDeliveryResponse.getDocumentId (), (String) arg0[2]);

				if (rs.getErrorCODE () == 0)
				{
					return rs;
				} // if compleated
				else
				{
					return rs.getErrorNAME ();
				} // if error
			} catch (Exception e)
			{
				return e.getMessage () != null ? e.getMessage () : e.toString ();
			}
		}

		@Override
		protected void onPostExecute (Object result)
		{
			pdwait.hide ();
			if (result.getClass ().getName ().equals ("java.lang.String"))
			{
				ShowInfoMessages ((String) result);
				return;
			}
			results rs = (results) result;
			if (rs.getErrorCODE () > 0)
			{
				ShowInfoMessages (rs.getErrorNAME ());
				return;
			}
			// The count rises only on a successful upload, so failed photos are not shown.
			countFoto++;
			mButtonPlaned_Badge.setText(String.valueOf(countFoto));
			mButtonPlaned_Badge.show(true);
		}
	}
}
