/*
 * Adapts delivery shipments to list rows on the main screen and lets the list be narrowed by
 * barcode. The list passed in is shared with ArrayAdapter and read by getView, while original
 * keeps a copy of the full set taken at construction. Filtering always searches original and then
 * replaces the adapter's contents with clear and add, so the shared list shows only the matches;
 * remove drops a row from both lists.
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
import com.quararex.myApplication;

import java.util.ArrayList;

/**
* Данный класс является поставщиком данных о заданиях по доставке партии товаров
 * в главной форме
*/
public class AdapterShipmentsDeliveryResponse extends ArrayAdapter<ShipmentsDeliveryResponse> {

    private Context _context;
    private int resourceId;
    private ArrayList<ShipmentsDeliveryResponse> items;
    private ArrayList<ShipmentsDeliveryResponse>fitems;
    /**
     * Full set used as the search source; adapter add calls do not reach it, only remove does.
     */
    private ArrayList<ShipmentsDeliveryResponse>original;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter filter;

    public AdapterShipmentsDeliveryResponse(Context context, int textViewResourceId,
                                            ArrayList<ShipmentsDeliveryResponse> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        items = objects;
        _context = context;

        original=new ArrayList<ShipmentsDeliveryResponse>(objects);
        fitems=new ArrayList<ShipmentsDeliveryResponse>(objects);
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ItemFilter();
        return filter;

    }

    @Override
    public void remove(ShipmentsDeliveryResponse object) {
        // Also from the snapshot, so clearing the search does not bring a handled row back.
        original.remove(object);
        super.remove(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceId, null);
        }
        // position indexes the current, possibly filtered, contents because items is the adapter's
        // own list.
        ShipmentsDeliveryResponse p = items.get(position);
        ((TextView) v.findViewById(R.id.barcode)).setText(p.getBarCode());


        TextView tv = ((TextView) v.findViewById(R.id.planedtime));
        // Non-short-circuit &: both getters are called, and the time cell is left blank only when
        // both ends are empty; one empty end still prints, e.g. "10:00 - ".
        if ((p.getTimeDeliveryFrom().equals(""))&(p.getTimeDeliveryTo().equals("")))
            tv.setText("");
        else
            tv.setText(""+p.getTimeDeliveryFrom() + " - " + p.getTimeDeliveryTo());

        ((TextView) v.findViewById(R.id.address)).setText(p.getAddress());
        ((TextView) v.findViewById(R.id.fio)).setText(p.getFio());

        // First match wins: a pickup shipment keeps the pickup background even if it is also type
        // "2" or critical priority.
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
            // Matching ignores case, the barcode lower-cased as the query is. An empty query
            // restores the full snapshot.
            final String filterString = constraint.toString().toLowerCase();
            if (filterString != null && filterString.length() != 0) {
                // The scan runs on the Filter's worker thread, so it iterates a private copy of
                // original rather than the list that remove can alter.
                ArrayList<ShipmentsDeliveryResponse> source = new ArrayList<>(original);
                ArrayList<ShipmentsDeliveryResponse> matches = new ArrayList<>();
                int count = source.size();
                for (int i = 0; i < count; i++) {
                    ShipmentsDeliveryResponse shipment = source.get(i);
                        // Substring match: query "ab" keeps a barcode "XAB12", since both sides
                        // are lower-cased.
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
            // Runs on the UI thread: clearing and re-adding fills the shared list with just the
            // matches, which getView then reads by position.
            AdapterShipmentsDeliveryResponse.this.clear();
            int i = 0;
            for(int n =fitems.size(); i < n; ++i) {
                AdapterShipmentsDeliveryResponse.this.add(fitems.get(i));
            }
        }
    }

}
