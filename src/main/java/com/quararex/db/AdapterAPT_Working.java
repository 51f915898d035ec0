/*
 * Shows a list of shipments, one row per item, with the barcode, the recipient address and the
 * recipient name. getView reuses a recycled row when the list passes one and inflates the given
 * layout otherwise, then fills the three text views from the item at that position. The list read
 * here is the same object held by the ArrayAdapter base class, so changes made through the adapter
 * show up in the rows.
 */
package com.quararex.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararex.meestexpress.mcourier.R;

import java.util.ArrayList;

public class AdapterAPT_Working extends ArrayAdapter<ShipmentsPoint24> {

    private ArrayList<ShipmentsPoint24> items;
    private ArrayList<ShipmentsPoint24> fitems;
    private int resourceId;
    private Context _context;

    public AdapterAPT_Working(Context context, int resourceId, ArrayList<ShipmentsPoint24> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;
        this.fitems = new ArrayList<ShipmentsPoint24>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflating only when there is no recycled row lets the list reuse rows that scrolled
        // away. Every text is set again on each call, so no value from a row's earlier item
        // remains.
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        ShipmentsPoint24 sup = items.get(position);
        TextView textBarcode = (TextView) view.findViewById(R.id.barcode);

        textBarcode.setText(sup.getNumberShipments());

        TextView textAddress = (TextView) view.findViewById(R.id.fio);
        TextView textRecipientFIO = (TextView) view.findViewById(R.id.sendername);

        textAddress.setText(sup.getAddressRecipient());
        textRecipientFIO.setText(sup.getFIORecipient());


        return view;
    }

}
