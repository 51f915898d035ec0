/*
 * Splash screen: starts a BugSense session and animates the logo. When the animation ends it waits
 * 1.2 s and checks the network. With no network, a dialog closes the app. Otherwise checkTime
 * fetches NTP time in the background and compares it with the device clock. A difference of 10
 * minutes or more shows a dialog leading to date settings. A difference within range, or an
 * unknown NTP time, opens UIStartZero and ends the splash.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import co.cyvelor.R;

import com.bugsense.trace.BugSenseHandler;
import com.quararex.Constant;
import com.quararex.SntpClient;
import com.quararex.myApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MeestExpress extends Activity {
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        final ImageView imageView = (ImageView) findViewById(com.quararex.meestexpress.mcourier.R.id.imageView);
        final Animation animation = AnimationUtils.loadAnimation(this, com.quararex.meestexpress.mcourier.R.anim.animation);
        
        animation.setAnimationListener(new AnimationListener() {
        	  @Override
        	  public void onAnimationEnd(Animation arg0) {
        	    	// onAnimationEnd runs on the UI thread, so this sleep holds the screen for 1.2
        	    	// s before Start.
        	    	try {
						Thread.sleep(1200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        	    	Start();

        	  }
        	  @Override
        	  public void onAnimationRepeat(Animation arg0) {
        		  
        	  }
        	  @Override
        	  public void onAnimationStart(Animation arg0) {
        		  
        	  }
        	});
        
        imageView.startAnimation(animation);
        
        
	}


	private void Start()
	{

		if (isNetworkAvailable()) {
  	      new checkTime().execute("");
      }
      else
      {
      	MessagesOk(getString(com.quararex.meestexpress.mcourier.R.string.error_internet_not_work), 0);
      }
		
	}
	
	
	/**
	 * Finishing here keeps the splash out of the back stack.
	 */
	private void StartApplication() {
		Intent z = new Intent(this, UIStartZero.class);
		startActivity(z);
		this.finish();
	}
	
	

	/* Показать сообщение с ошибкой
	 * action = 0 завершить приложение после нажатия кнопки Ок
	 * action = 1 открыть настройки времени
	 * */
	


	public void MessagesOk(String str, final int action)
	{	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	alertDialogBuilder.setTitle(com.quararex.meestexpress.mcourier.R.string.atantion);
	alertDialogBuilder.setIcon(com.quararex.meestexpress.mcourier.R.drawable.question_shield);
	// Not cancelable, so the dialog closes only through Ok and its action runs.
	alertDialogBuilder.setMessage(str)
	.setCancelable(false)
	.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {                
			// Any action other than 0 or 1 only closes the dialog and leaves the splash open. For
			// 1, finish is called first, so returning from date settings does not come back here.
			switch (action) {
			case 0:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case 1:
				finish();
				//Интент для настроек времени
				startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
				break;

			default:
				break;
			}

		}
	});

	AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.show();
	}
	
	//Определяет есть ли соединение
		public boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    // Returns true whenever the system reports an active network.
		    return activeNetworkInfo != null;
		}
	
	  class checkTime extends AsyncTask<String,Void,Date> {
		   private Exception exception;
	
		   @Override
		   protected Date doInBackground(String... params) {
			
		       try {
		        SntpClient sntp = new SntpClient();
		        // The host comes from the app settings, falling back to Constant.NTP_HOST_DEFAULT,
		        // and 30000 is passed as the timeout.
		        if (sntp.requestTime(myApplication.settings.getString(Constant.NTP_HOST, Constant.NTP_HOST_DEFAULT), 30000)) {
		            return new Date(sntp.getNtpTime());           
		        }
				// Date(0) marks a failed NTP request; onPostExecute treats time 0 as "time
				// unknown" and starts the app anyway.
				return new Date(0);
		       } catch (Exception e) {
				    this.exception = e;
		       
				    	// Like a failed request: the time is unknown.
				    	return new Date(0);
				    }
	    
	
		     }
	
		   @Override
		   protected void onPostExecute(Date m) {
	
		    if(m.getTime() != 0)
		    {
		    	
		    	Date currentDate = new Date();
		    	long diffsMilis = m.getTime()-currentDate.getTime();
		    	// Integer division truncates toward zero. For example, 599999 ms gives 9 and
		    	// passes; 600000 ms gives 10 and fails. The app therefore starts only when the
		    	// clocks differ by less than 10 minutes either way.
		    	long diff_minutes = diffsMilis / (60 * 1000);
		    	if(diff_minutes < 10 && diff_minutes > -10)
		    	{
		    		StartApplication();
		    	}
		    	else
		    	{
		    		// The message shows the NTP time as dd-MM-yyyy HH:mm:ss, and action 1 makes Ok
		    		// open date settings.
		    		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			        String formattedDate = df.format(m);
			        MessagesOk(String.format(MeestExpress.this.getString(com.quararex.meestexpress.mcourier.R.string.error_time_not_setting_correct), formattedDate), 1);
		    		
		    	}
		    }
		    else
		    {
		    	
		    	StartApplication();
		    }

		    
		   }
	
		 }
	  
	 
}
