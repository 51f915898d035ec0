/*
 * Lists photo document entries, each row with a name, a grey comment and a status label. A
 * completed entry gets a grey, struck-through name and a blue completed label. An uncompleted
 * entry gets a plain black name and a red label, which holds the required text only when the entry
 * is required and is empty otherwise.
 */
package com.quararex.db;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararex.meestexpress.mcourier.R;

import java.util.ArrayList;

public class AdapterPhotoFromClient extends ArrayAdapter<ShipmentsPhotoDoc> {

    private ArrayList<ShipmentsPhotoDoc> items;
    private ArrayList<ShipmentsPhotoDoc> fitems;
    private int resourceId;
    private Context _context;

    public AdapterPhotoFromClient(Context context, int resourceId, ArrayList<ShipmentsPhotoDoc> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;
        this.fitems = new ArrayList<ShipmentsPhotoDoc>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        ShipmentsPhotoDoc sup = items.get(position);
        TextView textName = (TextView) view.findViewById(R.id.name);

        textName.setText(sup.getName());

        TextView textComments = (TextView) view.findViewById(R.id.comments);
        TextView textRequired = (TextView) view.findViewById(R.id.requered);

        textComments.setTextColor(Color.GRAY);
        textComments.setText(sup.getComments());
        // Both branches set the name colour, the strike-through, the label text and the label
        // colour, so a recycled row never keeps the look of the item it showed before.
        if (sup.getCompleated()) {
            textRequired.setText(_context.getString(R.string.photoforclientcompleated));
            textName.setTextColor(Color.GRAY);
            // The strike flag is OR-ed into the current paint flags here and masked out in the
            // other branch, which leaves any other flags unchanged.
            textName.setPaintFlags(textName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textRequired.setTextColor(Color.BLUE);
        } else {
            textName.setTextColor(Color.BLACK);
            textName.setPaintFlags(textName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // The empty string clears a label left on a recycled row when this entry is not
            // required.
            textRequired.setText(sup.getRequired() ? _context.getString(R.string.photoforclientrequared) : "");
            textRequired.setTextColor(Color.RED);
        }

        return view;
    }
}
