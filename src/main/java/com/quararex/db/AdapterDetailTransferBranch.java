/*
 * Lists branches, each row showing the branch name and an outgoing count, with a right chevron
 * drawable beside the count. Rows are recycled when possible and inflated from the given layout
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

public class AdapterDetailTransferBranch extends ArrayAdapter<TransferBranch> {

    private ArrayList<TransferBranch> items;
    private int resourceId;
    private Context _context;



    public AdapterDetailTransferBranch(Context context, int resourceId, ArrayList<TransferBranch> items) {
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
            vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        TransferBranch sup = items.get(position);

        TextView txtName = (TextView) view.findViewById(R.id.branchname);
        txtName.setText(sup.getName());

        TextView txtCountOut = (TextView) view.findViewById(R.id.countout);
        // %s turns the value into text through String.valueOf, so any type returned by getCountOut
        // works, and a null shows as "null".
        String s_countOut = String.format("%s", sup.getCountOut());
        // The chevron goes in the third of the four drawable slots (the right of the text) at the
        // drawable's own size, and is set again on every bind.
        txtCountOut.setCompoundDrawablesWithIntrinsicBounds(null, null, _context.getResources().getDrawable(R.drawable.rightchevron), null);
        txtCountOut.setText(s_countOut);

        return view;
    }



}
