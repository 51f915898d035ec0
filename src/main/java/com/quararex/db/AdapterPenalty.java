/*
 * Lists courier penalties, each row showing the penalty's date-time text, its name and its amount
 * to two decimals. Rows are recycled when the list passes one and inflated from the given layout
 * otherwise.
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

public class AdapterPenalty extends ArrayAdapter<CourierPenalty> {

    private ArrayList<CourierPenalty> items;
    private int resourceId;
    private Context _context;

    public AdapterPenalty(Context context, int resourceId, ArrayList<CourierPenalty> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        CourierPenalty sup = items.get(position);

        TextView dataText = (TextView) view.findViewById(R.id.data);
        dataText.setText(sup.getDateTime());

        TextView summaText = (TextView) view.findViewById(R.id.name);
        summaText.setText(sup.getName());

        // summaText is reused for the amount view. The amount text is parsed as a double first, so
        // "25" shows as 25.00.
        summaText = (TextView) view.findViewById(R.id.summa);
        summaText.setText(String.format("%.2f", Double.valueOf(sup.getSumma())));

        return view;
    }


}
