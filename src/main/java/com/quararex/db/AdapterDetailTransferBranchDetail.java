/*
 * Lists shipments for return to a branch, each row showing the sender's shipment number, the
 * shipment number only when it differs from the sender's, a multi-line text and a count. Rows are
 * recycled when possible and inflated from the given layout otherwise.
 */
package com.quararex.db;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararex.meestexpress.mcourier.R;

import java.util.ArrayList;

public class AdapterDetailTransferBranchDetail extends ArrayAdapter<ShipmentsBranchReturn> {

    private ArrayList<ShipmentsBranchReturn> items;
    private int resourceId;
    private Context _context;

    public AdapterDetailTransferBranchDetail(Context context, int resourceId, ArrayList<ShipmentsBranchReturn> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        ShipmentsBranchReturn sup = items.get(position);

        TextView textNumberShipmentsSender = (TextView) view.findViewById(R.id.NumberShipmentsSender);
        textNumberShipmentsSender.setText(sup.getNumberShipmentsSender());
        TextView textNumberShipments = (TextView) view.findViewById(R.id.NumberShipments);
        // TextUtils.equals also treats two nulls as equal. GONE removes the second number from the
        // layout. VISIBLE is set again in the other branch because a recycled row may have been
        // hidden.
        if (!TextUtils.equals(sup.getNumberShipmentsSender(), sup.getNumberShipments())) {
            textNumberShipments.setText(sup.getNumberShipments());
            textNumberShipments.setVisibility(View.VISIBLE);
        } else {
            textNumberShipments.setVisibility(View.GONE);
        }
        TextView textMini = (TextView) view.findViewById(R.id.Mini);

        // Each comma becomes a carriage return and line feed, so "A,B,C" shows on three lines.
        textMini.setText(sup.getMini().replace(",", "\r\n"));
        TextView txtCounts = (TextView) view.findViewById(R.id.Count);
        txtCounts.setText(String.format("%d", sup.getCounts()));


        return view;
    }


}
