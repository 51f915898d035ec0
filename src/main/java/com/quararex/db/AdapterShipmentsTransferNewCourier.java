/*
 * Lists shipments for handing over to another courier, each row with a checkbox that marks its
 * shipment as selected and then calls the screen's onFrefreshCalc. The context must be a
 * UiTransferToNewCourier, since the constructor casts it. Filtering searches a snapshot of the
 * full list by barcode and refills the shared adapter list with the matches, which getView then
 * reads by position.
 */
package com.quararex.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.quararex.mcourier.UiTransferToNewCourier;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class AdapterShipmentsTransferNewCourier extends ArrayAdapter<ShipmentsDeliveryResponse> {

    private Context _context;
    private int resourceId;
    private ArrayList<ShipmentsDeliveryResponse> items;
    public UiTransferToNewCourier ui;
    private ArrayList<ShipmentsDeliveryResponse>fitems;
    /**
     * Full list captured at construction; filters always start from it, and adapter clear or add
     * calls leave it unchanged.
     */
    private ArrayList<ShipmentsDeliveryResponse>original;
    private Filter filter;

    public AdapterShipmentsTransferNewCourier(Context context, int textViewResourceId,
                                              ArrayList<ShipmentsDeliveryResponse> objects ) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        items = objects;
        _context = context;

        original=new ArrayList<ShipmentsDeliveryResponse>(objects);
        fitems=new ArrayList<ShipmentsDeliveryResponse>(objects);
        // The cast throws ClassCastException for any other context type, so this adapter can only
        // be built with that screen as its context.
        ui = (UiTransferToNewCourier)context;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ItemFilter();
        return filter;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceId, null);
        }
        ShipmentsDeliveryResponse p = items.get(position);
        ((TextView) v.findViewById(R.id.barcode)).setText(p.getBarCode());

        CheckBox cb=(CheckBox)v.findViewById(R.id.seledcted);
        // The tag ties the checkbox to the shipment currently bound to this row, so a click on a
        // recycled row updates the right shipment.
        cb.setTag(p);
        // setChecked does not fire the click listener, so restoring state from the shipment does
        // not call onFrefreshCalc.
        cb.setChecked(p.isSeleted());
        cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                ShipmentsDeliveryResponse p= (ShipmentsDeliveryResponse) cb.getTag();
                if(cb.isChecked()){
                    // The selection lives on the shipment object, not the view, so it survives row
                    // recycling and filtering.
                    p.setSeleted(true);
                }else
                    p.setSeleted(false);
                // Called after the flag is updated, so the screen sees the new selection.
                ui.onFrefreshCalc();
            }
        });

        ((TextView) v.findViewById(R.id.address)).setText(p.getAddress());
        ((TextView) v.findViewById(R.id.fio)).setText(p.getFio());

        // Checked in order and the first match sets the background, so a pickup shipment of type
        // "2" still gets the pickup colour.
        if(p.getShipmentsPickup().equals(myApplication.ShipmentsPickup.PICKUP))
            v.setBackgroundResource(R.drawable.colorselectedpickup);
        else if(p.getTypeProcessing().equals("2"))
            v.setBackgroundResource(R.drawable.colorselectedtransfer);
        else if(p.isCriticalPriority())
            v.setBackgroundResource(R.drawable.colorselectedpriority);
        else
            v.setBackgroundResource(R.drawable.colorselectedshipments);


        return v;

    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching ignores case, the barcode lower-cased as the query is; an empty query
            // restores all shipments.
            final String filterString = constraint.toString().toLowerCase();
            if (filterString != null && filterString.length() != 0) {
                // The scan runs on the Filter's worker thread over a private copy of original.
                ArrayList<ShipmentsDeliveryResponse> source = new ArrayList<>(original);
                ArrayList<ShipmentsDeliveryResponse> matches = new ArrayList<>();
                int count = source.size();
                for (int i = 0; i < count; i++) {
                    ShipmentsDeliveryResponse shipment = source.get(i);
                    // Case-insensitive substring test, e.g. query "7a" matches barcode "x7A9".
                    if ((shipment.getBarCode().toLowerCase().contains(filterString))){
                        matches.add(shipment);
                    }
                }

                results.values = matches;
                results.count = matches.size();


            } else {
                ArrayList<ShipmentsDeliveryResponse> allItems = new ArrayList<>(original);
                results.values = allItems;
                results.count = allItems.size();
            }
            return results;


        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            fitems = (ArrayList<ShipmentsDeliveryResponse>) results.values;
            // On the UI thread the adapter is emptied and refilled with the matches; by default
            // each add notifies the list.
            AdapterShipmentsTransferNewCourier.this.clear();
            int i = 0;
            for(int n = fitems.size(); i < n; ++i) {
                AdapterShipmentsTransferNewCourier.this.add(fitems.get(i));
            }
        }
    }
}
