/*
 * Lists goods with a checkbox, a name and an amount per row, and updates the figure in the
 * caller's infoSummaCOD view as rows are ticked. A click stores the tick in the item's selected
 * flag. CalculateSumma then subtracts the amounts of all selected goods from the starting total
 * and shows the result through the newCOD format string. NewSumma keeps that result for the caller
 * and equals the starting total until the first click.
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

public class AdapterGoods extends ArrayAdapter<Goods> {

    private ArrayList<Goods> items;
    private int resourceId;
    private Context _context;
    private TextView infoSummaCOD;
    /**
     * Never reassigned after construction, so each recalculation starts from the original total.
     */
    private Double SummaTotal;
    public Double NewSumma;
    public AdapterGoods(Context context, int resourceId, ArrayList<Goods> items, TextView infoSummCOD, Double SummaTotal) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.items = items;
        this._context = context;
        this.infoSummaCOD = infoSummCOD;
        this.SummaTotal = SummaTotal;
        this.NewSumma = SummaTotal;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceId, null);
        }

        Goods sup = items.get(position);

        final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
        // The tag binds the click to this row's Goods, so recycled rows update the correct item and
        // show its own tick.
        cb.setTag(sup);
        cb.setChecked(sup.isSelected());
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox _chb = (CheckBox) v;
                Goods _ch = (Goods) _chb.getTag();
                if (_chb.isChecked()){
                    _ch.setSelected(true);
                }else{
                    _ch.setSelected(false);
                }
                // The sum is rebuilt from every item, so unticking a row adds its amount back and
                // repeated clicks never drift.
                infoSummaCOD.setText(String.format(_context.getString(R.string.newCOD), CalculateSumma(SummaTotal)));
            }
        });

        TextView textName = (TextView) view.findViewById(R.id.NameGoods);
        textName.setText(sup.getGoodsName());

        TextView summaCOD = (TextView) view.findViewById(R.id.SummaGoods);
        // The amount text must parse as a double. For example, "99.9" shows as "99.90 грн." in a
        // locale that uses a dot for decimals.
        summaCOD.setText(String.format("%.2f грн.", Double.valueOf(sup.getSumm())));

        return view;
    }

    /**
     * Example: with a total of 500, goods of 120 and 80 selected, and one of 50 not selected,
     * summa is 200 and NewSumma is 300.
     */
    private Double CalculateSumma(Double oldsumma){
        Double summa = 0.00;
        for (Goods g : items){
            if (g.isSelected()){
                summa = summa + Double.valueOf(g.getSumm());
            }
        }
        NewSumma = oldsumma - summa;
        return NewSumma;
    }

}
