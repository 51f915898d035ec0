/*
 * Shows branches, each row with its name and distance, and filters them by name. The filter always
 * reads from original, a copy taken at construction, and builds a result list. publishResults then
 * points items at that result, clears the live list shared with the base class and refills it with
 * the same branches. getView reads items, so after a filter both lists hold the same entries in
 * the same order.
 */
package com.quararex.db;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quararex.Utils;
import com.quararex.meestexpress.mcourier.R;

import java.util.ArrayList;

/**
 * Адаптер для выбора ППО для преданесения ему свои посылки
 */
public class AdapterDetailTransferBranchDelivery extends ArrayAdapter<TransferBranchDelivery> {

    private ArrayList<TransferBranchDelivery> items;
    /**
     * Never changed after construction, so every filter pass, whether the constraint narrows or
     * widens, starts from the full set of branches.
     */
    private ArrayList<TransferBranchDelivery> original;
    private int resourceId;
    private Context _context;
    private Filter filter;

    public AdapterDetailTransferBranchDelivery(Context context, int resourceId, ArrayList<TransferBranchDelivery> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;
        this.original = new ArrayList<TransferBranchDelivery>(items);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        TransferBranchDelivery sup = items.get(position);

        TextView txtName = (TextView) view.findViewById(R.id.branchname);
        txtName.setText(sup.getName());

        TextView txtDistance = (TextView) view.findViewById(R.id.distance);
        String s_distance = "";
        // Below 1000, the distance is a bare rounded number in bold; from 1000 up, it is divided
        // by 1000 and followed by "км.". For example, 640 shows as "640" and 3000 as "3 км.".
        if (sup.getDistance() < 1000) {
            s_distance = String.format("%d", Math.round(sup.getDistance()));
            txtDistance.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            s_distance = String.format("%d км.", Math.round(sup.getDistance() / 1000));
        }
        txtDistance.setText(s_distance);

        return view;
    }

    @SuppressWarnings("unchecked")
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            String constraintString = constraint.toString().toLowerCase();
            // An empty constraint restores a copy of every branch.
            if (constraintString == null || constraintString.length() == 0) {
                ArrayList<TransferBranchDelivery> allItems = new ArrayList<TransferBranchDelivery>(original);
                results.values = allItems;
                results.count = allItems.size();
            } else {
                ArrayList<TransferBranchDelivery> source = new ArrayList<TransferBranchDelivery>(original);
                ArrayList<TransferBranchDelivery> matches = new ArrayList<TransferBranchDelivery>();

                int count = source.size();
                for (int i = 0; i < count; i++) {
                    TransferBranchDelivery branch = source.get(i);
                    // The constraint is placed between % signs and upper-cased, like the name,
                    // before Utils.like. For example, "cent" is passed as "%CENT%".
                    if (Utils.like(branch.getName().toUpperCase(), "%" + constraintString.toUpperCase() + "%")) {
                        matches.add(branch);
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

            // From here on, items and the base class's list are separate objects holding the same
            // branches.
            items = (ArrayList<TransferBranchDelivery>) results.values;

            // Rebuilding through clear and add notifies the list on each change by default, so the
            // view refreshes to the filtered rows.
            clear();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                add(items.get(i));
            }

        }
    }


}
