/*
 * Lists certificates with a checkbox, a number and an amount per row, and keeps the figure shown
 * in the caller's infoSummaCOD view up to date. A click stores the tick in the item's selected
 * flag. CalculateSumma then subtracts the amounts of all selected items from the starting total
 * given at construction, and the result is shown through the newCOD format string. NewSumma keeps
 * the latest result for the caller and equals the starting total until the first click.
 */
package com.quararex.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quararex.meestexpress.mcourier.R;

import java.util.ArrayList;

public class AdapterCertificate extends ArrayAdapter<Certificate> {

    private ArrayList<Certificate> items;
    private int resourceId;
    private Context _context;
    private TextView infoSummaCOD;
    /**
     * Never reassigned after construction. Each recalculation starts from this value, not from the
     * last NewSumma, so repeated ticks and unticks never pile up.
     */
    private Double SummaTotal;
    public Double NewSumma;
    public AdapterCertificate(Context context, int resourceId, ArrayList<Certificate> items, TextView infoSummCOD, Double SummaTotal) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;
        this.infoSummaCOD = infoSummCOD;
        this.SummaTotal = SummaTotal;
        this.NewSumma = SummaTotal;
    }

    private class ViewHolder {
        TextView name;
        TextView summa;
        CheckBox cb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        Certificate sup = items.get(position);

        final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
        // The tag ties the checkbox to the Certificate of this row, so a recycled view acts on the
        // item it is showing now, ticked as that item is.
        cb.setTag(sup);
        cb.setChecked(sup.isSelected());
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox _chb = (CheckBox) v;
                Certificate _ch = (Certificate) _chb.getTag();
                if (_chb.isChecked()){
                    _ch.setSelected(true);
                }else{
                    _ch.setSelected(false);
                }
                // The sum is rebuilt from every item's flag, including rows now off screen, so the
                // shown figure always matches all current ticks.
                infoSummaCOD.setText(String.format(_context.getString(R.string.newCOD), CalculateSumma(SummaTotal)));
            }
        });

        TextView textNomer = (TextView) view.findViewById(R.id.NumberCertifivcte);
        textNomer.setText(sup.getCertificate());

        TextView summaCOD = (TextView) view.findViewById(R.id.SummaCertifivcte);
        // The amount text is parsed as a double and shown with two decimals, so "150.5" becomes
        // "150.50 грн" in a locale that uses a dot for decimals.
        summaCOD.setText(String.format("%.2f грн", Double.valueOf(sup.getSumm())));

        return view;
    }

    /**
     * Example: with a total of 1000, and certificates of 200 and 150.5 selected, summa is 350.5
     * and the result is 649.5. With nothing selected, the total is returned unchanged.
     */
    private Double CalculateSumma(Double oldsumma){
        Double summa = 0.00;
        for (Certificate g : items){
            if (g.isSelected()){
                summa = summa + Double.valueOf(g.getSumm());
            }
        }
        NewSumma = oldsumma - summa;
        return NewSumma;
    }

}
