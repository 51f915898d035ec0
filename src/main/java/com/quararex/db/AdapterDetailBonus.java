/*
 * Shows bonus groups, one row per item, with the group's date text and its amount to two decimals.
 * A recycled row is reused when the list supplies one; otherwise the given layout is inflated.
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

public class AdapterDetailBonus extends ArrayAdapter<CourierBonusGroup> {

    private ArrayList<CourierBonusGroup> items;
    private int resourceId;
    private Context _context;

    public AdapterDetailBonus(Context context, int resourceId, ArrayList<CourierBonusGroup> items) {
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

        CourierBonusGroup sup = items.get(position);

        TextView dataText = (TextView) view.findViewById(R.id.data);
        dataText.setText(sup.getDate());

        TextView summaText = (TextView) view.findViewById(R.id.summa);
        // The amount text is parsed as a double before formatting, so "12.5" shows as 12.50. Text
        // that does not parse as a number throws NumberFormatException out of getView.
        summaText.setText(String.format("%.2f", Double.valueOf(sup.getSumma())));


        return view;
    }


}
