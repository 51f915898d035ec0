/*
 * Binds Planed entries to list rows: each row shows a time window, how many addresses the entry
 * has, and the addresses themselves, one per line. The adapter reads from the same list it passes
 * to ArrayAdapter, so changes made through the adapter are what getView sees.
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

public class AdapterPlaned extends ArrayAdapter<Planed> {

    private int resourceId;
    /**
     * Same list object handed to the superclass, not a copy.
     */
    private ArrayList<Planed> items;
    private Context _context;

    public AdapterPlaned(Context context, int textViewResourceId,
                         ArrayList<Planed> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        items = objects;
        _context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when there is no recycled view; otherwise the old one is
            // refilled below, so every field must be set on each call.
            v = vi.inflate(resourceId, null);
        }
        Planed p = items.get(position);
        TextView tv = ((TextView) v.findViewById(R.id.timeplaned));
        tv.setText(p.getPlanedTime_From()+"..."+ p.getPlanedTime_To());
        if (p.getListAddress()!=null){
            ((TextView) v.findViewById(R.id.countplaned)).setText(String.valueOf(p.getListAddress().size()));
        }
        TextView ta = ((TextView) v.findViewById(R.id.address));
        String addressLines = "";
        for (int i=0;i<p.getListAddress().size();i++){
            // Each address gets a trailing newline, so ["A", "B"] becomes "A\nB\n".
            addressLines+=p.getListAddress().get(i)+"\n";
        }
        ta.setText(addressLines);


        return v;
    }
}
