/*
 * Shows detailed bonus records, one per row: the date, two counts, an operation label, a price and
 * four amounts. The stored date is parsed, moved back 2000 years and shown day first. The
 * operation code is compared against five fixed codes to choose one of five string resources. All
 * remaining fields are copied as text with no formatting.
 */
package com.quararex.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararex.meestexpress.mcourier.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterDetailBonusDate extends ArrayAdapter<CourierBonus> {

    private ArrayList<CourierBonus> items;
    private int resourceId;
    private Context _context;

    public AdapterDetailBonusDate(Context context, int resourceId, ArrayList<CourierBonus> items) {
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
            vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        CourierBonus sup = items.get(position);
        TextView textDate = (TextView) view.findViewById(R.id.dataValue);

        Date date = null;
        try {
            // Expects text such as "4024-03-15 08:30:00". The formatter is built on every call and
            // uses the default locale and time zone.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sup.getDate());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Example: a parsed 4024-03-15 08:30:00 becomes 2024-03-15 08:30:00, which format2
            // shows as 15-03-2024 08:30:00.
            c.add(Calendar.YEAR, -2000);
            date = c.getTime();
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            textDate.setText(format2.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TextView dataCount = (TextView) view.findViewById(R.id.dataCount);
        dataCount.setText(sup.getCount());
        dataCount = (TextView) view.findViewById(R.id.dataCountStop);
        dataCount.setText(sup.getCountStop());
        dataCount = (TextView) view.findViewById(R.id.dataOperation);
        // Both sides are lower-cased, so the letter case of the stored code does not matter. A
        // code that matches none of the five falls through to the last branch.
        if (sup.getOperation().toLowerCase().equals("0x938535B969F239CF49A62FC9F158326E".toLowerCase())) {
            dataCount.setText(R.string.ui_bonus_0);
        } else if (sup.getOperation().toLowerCase().equals("0xA52EA9E60F8663A74D49819187ED77AE".toLowerCase())) {
            dataCount.setText(R.string.ui_bonus_1);
        } else if (sup.getOperation().toLowerCase().equals("0xA832181BD394AD234C00B21CCB40E316".toLowerCase())) {
            dataCount.setText(R.string.ui_bonus_2);
        } else if (sup.getOperation().toLowerCase().equals("0xA324540276CFF52C40C72D53FB31E743".toLowerCase())) {
            dataCount.setText(R.string.ui_bonus_3);
        } else if (sup.getOperation().toLowerCase().equals("0x85F992638537206F4FF8719CCBD741BA".toLowerCase())) {
            dataCount.setText(R.string.ui_bonus_4);
        } else {
            dataCount.setText("Unknow");
        }

        // dataCount is reused for each remaining view. Price and amounts are shown exactly as
        // their text comes, with no number formatting.
        dataCount = (TextView) view.findViewById(R.id.dataPrice);
        dataCount.setText(sup.getPrice());

        dataCount = (TextView) view.findViewById(R.id.datasumma);
        dataCount.setText(sup.getSumma());

        dataCount = (TextView) view.findViewById(R.id.datasummaExt);
        dataCount.setText(sup.getSummaExtra());

        dataCount = (TextView) view.findViewById(R.id.datasummaPrice);
        dataCount.setText(sup.getSummaPrice());

        dataCount = (TextView) view.findViewById(R.id.datasummaWork);
        dataCount.setText(sup.getSummaFixed());

        return view;
    }

}
