/*
 * Shows help text for one shipment in a WebView, chosen by the shipment's visualization string.
 * onCreate reads a ShipmentsDeliveryResponse from the intent extras under Constant.OBJECTS, turns
 * its visualization string into an HTML page, then inflates the layout and loads that page. Each
 * '1' in the string adds one header and text pair from string resources. The field must be set
 * before CreatingBitMaskText runs, since that method reads it.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;

public class UIHelpBitMask extends Activity{

	/**
	 * Set once in onCreate from the intent and then read by CreatingBitMaskText; it is not
	 * refreshed afterwards.
	 */
	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The cast assumes the caller stored a ShipmentsDeliveryResponse under this key.
        shipmentsDeliveryResponse = (ShipmentsDeliveryResponse)extras.getSerializable(Constant.OBJECTS);
        
        // The HTML is built before the layout exists, since it needs only string resources and the
        // field.
        String text = CreatingBitMaskText(); 
		
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uihelpbitmask);
		
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.help_mask));
		
		WebView view = (WebView)findViewById(R.id.webView1);
		// The page is passed as an in-memory UTF-8 HTML string with no base URL, and the history
		// URL is about:blank.
		view.loadDataWithBaseURL(null, text, "text/html", "UTF-8", "about:blank");
	}
	
	/**
	 * Scans the visualization string one character at a time, so "0101" appends sections 2 and 4
	 * in that order. Any character other than '1' adds nothing, and an empty string yields only
	 * the opening and closing markup.
	 */
	private String CreatingBitMaskText() {
		String bitMaskCoded = shipmentsDeliveryResponse.getVisualization(); 
		String text = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
				"<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
    	
    	// A '1' at position i enables help section i+1
    	for (int i=0; i<bitMaskCoded.length(); i++) {
    		// Compares a one-character substring rather than a char, so only an exact "1" counts.
    		if (bitMaskCoded.substring(i, i+1).equals("1")) {
        		text = text+loadingHelpResources(i+1);
        	}
    	}
    	return text+"</body></html>";
	}
	
	/**
	 * Maps a section number to a header and a body string resource. An option with no case, such
	 * as 25 or anything above 27, leaves both strings empty, yet an empty bold paragraph with line
	 * breaks is still returned.
	 */
	private String loadingHelpResources (int option) {
		String headerHelp = "";
		String textHelp = "";
		switch (option) {
		case 1:
			headerHelp = getString(R.string.help_mask_header_1);
			textHelp = getString(R.string.help_mask_1);
			break;
		case 2:
			headerHelp = getString(R.string.help_mask_header_2);
			textHelp = getString(R.string.help_mask_2);
			break;
		case 3:
			headerHelp = getString(R.string.help_mask_header_3);
			textHelp = getString(R.string.help_mask_3);
			break;
		case 4:
			headerHelp = getString(R.string.help_mask_header_4);
			textHelp = getString(R.string.help_mask_4);
			break;
		case 5:
			headerHelp = getString(R.string.help_mask_header_5);
			textHelp = getString(R.string.help_mask_5);
			break;
		case 6:
			headerHelp = getString(R.string.help_mask_header_6);
			textHelp = getString(R.string.help_mask_6);
			break;
		case 7:
			headerHelp = getString(R.string.help_mask_header_7);
			textHelp = getString(R.string.help_mask_7);
			break;
		case 8:
			headerHelp = getString(R.string.help_mask_header_8);
			textHelp = getString(R.string.help_mask_8);
			break;
		case 9:
			headerHelp = getString(R.string.help_mask_header_9);
			textHelp = getString(R.string.help_mask_9);
			break;
		case 10:
			headerHelp = getString(R.string.help_mask_header_10);
			textHelp = getString(R.string.help_mask_10);
			break;
		case 11:
			headerHelp = getString(R.string.help_mask_header_11);
			textHelp = getString(R.string.help_mask_11);
			break;
		case 12:
			headerHelp = getString(R.string.help_mask_header_12);
			textHelp = getString(R.string.help_mask_12);
			break;
		case 13:
			headerHelp = getString(R.string.help_mask_header_13);
			textHelp = getString(R.string.help_mask_13);
			break;
		case 14:
			headerHelp = getString(R.string.help_mask_header_14);
			textHelp = getString(R.string.help_mask_14);
			break;
		case 15:
			headerHelp = getString(R.string.help_mask_header_15);
			textHelp = getString(R.string.help_mask_15);
			break;
		case 16:
			headerHelp = getString(R.string.help_mask_header_16);
			textHelp = getString(R.string.help_mask_16);
			break;
		case 17:
			headerHelp = getString(R.string.help_mask_header_17);
			textHelp = getString(R.string.help_mask_17);
			break;
		case 18:
			headerHelp = getString(R.string.help_mask_header_18);
			textHelp = getString(R.string.help_mask_18);
			break;
		case 19:
			headerHelp = getString(R.string.help_mask_header_19);
			textHelp = getString(R.string.help_mask_19);
			break;
		case 20:
			headerHelp = getString(R.string.help_mask_header_20);
			textHelp = getString(R.string.help_mask_20);
			break;
		case 21:
			headerHelp = getString(R.string.help_mask_header_21);
			textHelp = getString(R.string.help_mask_21);
			break;
		case 22:
			headerHelp = getString(R.string.help_mask_header_22);
			textHelp = getString(R.string.help_mask_22);
			break;
		case 23:
			headerHelp = getString(R.string.help_mask_header_23);
			textHelp = getString(R.string.help_mask_23);
			break;
		case 24:
			headerHelp = getString(R.string.help_mask_header_24);
			textHelp = getString(R.string.help_mask_24);
			break;
		case 26:
			headerHelp = getString(R.string.help_mask_header_26);
			textHelp = getString(R.string.help_mask_24);
			break;
		case 27:
			headerHelp = getString(R.string.help_mask_header_2);
			textHelp = getString(R.string.help_mask_2);
			break;
		default:
			break;
		}
		// The header is upper-cased in the default locale. The body is inserted as it is, so any
		// markup in the resource is rendered by the WebView.
		return "<br><p><b>"+headerHelp.toUpperCase()+"</b></p>" +
				textHelp+"<br><br>";
	}
	
	/**
	 * These lifecycle overrides only call the superclass and add no behaviour of their own.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
