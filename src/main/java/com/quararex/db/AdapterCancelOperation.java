/*
 * Shows delivery operations, each row with its barcode, a status text built from the status and
 * the advanced status, and the address. getView reads the live list, which is the same object the
 * ArrayAdapter base class holds. The filter builds its result from original on a worker thread,
 * and publishResults then clears the live list and refills it through add. The rows therefore show
 * exactly the filtered items.
 */
package com.quararex.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quararex.meestexpress.mcourier.R;

import java.util.ArrayList;

/**
 * List adapter for delivery operations, with a barcode filter that always works from the list as
 * it was at construction, less the items removed since.
 */
public class AdapterCancelOperation extends ArrayAdapter<ShipmentsDeliveryResponse> {

    /**
     * Same list object as the base class's, so clear() and add() in publishResults change it, and
     * getView can index it by position.
     */
    private ArrayList<ShipmentsDeliveryResponse> items;
    private ArrayList<ShipmentsDeliveryResponse> original;
    /**
     * Holds the latest filter result between publishResults and its refill loop. The copy made at
     * construction is replaced on the first publish.
     */
    private ArrayList<ShipmentsDeliveryResponse> fitems;
    private int resourceId;
    private Filter filter;
    private menulist ml = new menulist();

    private Context _context;


    public AdapterCancelOperation(Context context, int resourceId, ArrayList<ShipmentsDeliveryResponse> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;

        // The original copy is the filter's source, so narrowing and then widening the
        // constraint can bring items back after clear() has emptied the live list.
        this.original = new ArrayList<ShipmentsDeliveryResponse>(items);
        this.fitems = new ArrayList<ShipmentsDeliveryResponse>(items);
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused afterwards, so every caller gets the same Filter
        // instance.
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    @Override
    public void remove(ShipmentsDeliveryResponse object) {
        // Also from the filter's source, so widening the constraint does not bring it back.
        original.remove(object);
        super.remove(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        ShipmentsDeliveryResponse sup = items.get(position);
        TextView textBarcode = (TextView) view.findViewById(R.id.ShipmentsNumber);

        textBarcode.setText(sup.getBarCode());

        TextView textOperation = (TextView) view.findViewById(R.id.Operation);

        textOperation.setText(ml.returnFullStatus(sup.getStatus(), sup.getAdvncedStatus()));
        TextView txtAddress = (TextView) view.findViewById(R.id.Address);
        txtAddress.setText(sup.getAddress());


        return view;
    }


    @SuppressWarnings("unchecked")
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint is lower-cased here and each barcode is lower-cased below, so
            // matching ignores case. For example, "ab" matches the barcode "XAB12".
            String constraintString = constraint.toString().toLowerCase();
            if (constraintString == null || constraintString.length() == 0) {
                // An empty constraint returns a fresh copy of every item still in original, which
                // undoes any earlier narrowing.
                ArrayList<ShipmentsDeliveryResponse> allItems = new ArrayList<ShipmentsDeliveryResponse>(original);
                results.values = allItems;
                results.count = allItems.size();
            } else {
                // The loop walks a copy of original. Filter runs performFiltering on a background
                // thread, while remove changes original from the caller's thread.
                ArrayList<ShipmentsDeliveryResponse> source = new ArrayList<ShipmentsDeliveryResponse>(original);
                ArrayList<ShipmentsDeliveryResponse> matches = new ArrayList<ShipmentsDeliveryResponse>();

                int count = source.size();
                for (int i = 0; i < count; i++) {
                    ShipmentsDeliveryResponse shipment = source.get(i);
                    // A plain substring test, so the constraint can match anywhere in the barcode,
                    // not only at its start.
                    if (shipment.getBarCode().toLowerCase().contains(constraintString)) {
                        matches.add(shipment);
                    }
                }
                results.values = matches;
                results.count = matches.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // publishResults runs on the UI thread and receives the list built by
            // performFiltering.
            fitems = (ArrayList<ShipmentsDeliveryResponse>) results.values;

            // clear() followed by one add() per result rebuilds the live list in result order. By
            // default each call notifies the list, so the view refreshes to the filtered rows.
            clear();
            int count = fitems.size();
            for (int i = 0; i < count; i++) {
                add(fitems.get(i));
            }

        }
    }


}
