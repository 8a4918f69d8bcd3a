/*
 * Renders tariff records as list rows from six parallel lists that share a row index, sized by
 * tariffId. Row 0 is treated as the default tariff: it reads "Default" and shows no dates. Every
 * other row shows its from and to dates. Each row shows the per-second rate when that rate is
 * above zero and the per-minute rate otherwise.
 */
package com.draviza.phonebill;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TariffCustomAdapter extends BaseAdapter{
    /**
     * fromDate and toDate hold epoch milliseconds, which getView turns into Date objects.
     */
    ArrayList<Integer> tariffId = null;
    ArrayList<Long> fromDate = null;
    ArrayList<Long> toDate = null;
    ArrayList<Float> ratePerSec = null;
    ArrayList<Float> ratePerMin = null;
    ArrayList<String> contactType = null;

    /**
     * Each adapter keeps its own inflater, from its own context.
     */
    private LayoutInflater inflater = null;
    Context context;

    public class Holder
    {
        TextView fromDate;
        TextView toDate;
        TextView tariffRate;
        TextView toText;
    }

    public TariffCustomAdapter(Context context, ArrayList<Integer> tariffId, ArrayList<Long> fromDate, ArrayList<Long> toDate, ArrayList<Float> ratePerSec, ArrayList<Float> ratePerMin, ArrayList<String> contactType)
    {
        this.context = context;
        this.tariffId = tariffId;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.ratePerSec = ratePerSec;
        this.ratePerMin = ratePerMin;
        this.contactType = contactType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return tariffId.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the record; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder holder = new Holder();
        View rowView;

        // Inflated with a null parent, so tariff_list's root layout params are not applied against
        // the list.
        rowView = inflater.inflate(R.layout.tariff_list, null);

        holder.fromDate =(TextView) rowView.findViewById(R.id.fromDate);
        holder.toDate =(TextView) rowView.findViewById(R.id.toDate);
        holder.toText = (TextView) rowView.findViewById(R.id.toText);
        holder.tariffRate =(TextView)  rowView.findViewById(R.id.tariffRate);

        // Row 0 is the default tariff: its date fields and the toText between them are blanked, so
        // only the label and rate show.
        if (position == 0)
        {
            holder.fromDate.setText("Default");
            holder.toDate.setText("");
            holder.toText.setText("");
            // Example: ratePerSec 0.02 shows "₹ 0.02/sec". ratePerSec 0.0 with ratePerMin 1.0
            // shows "₹ 1.0/min", since Float.toString keeps one decimal. A negative per-second
            // rate also falls to the per-minute text.
            if (ratePerSec.get(position) > 0.0f)
                holder.tariffRate.setText("₹ " + ratePerSec.get(position).toString()  + "/sec");
            else
                holder.tariffRate.setText("₹ " + ratePerMin.get(position).toString()  + "/min");
        }
        else
        {
            Date fromDateTemp = new Date(fromDate.get(position));
            Date toDateTemp = new Date(toDate.get(position));
            // The pattern gives a two-digit day, short month name and four-digit year. It uses the
            // device's default locale and time zone, so the same millis can show a different day
            // elsewhere.
            SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM yyyy");
            holder.fromDate.setText(formatDate.format(fromDateTemp));
            holder.toDate.setText(formatDate.format(toDateTemp));
            if (ratePerSec.get(position) > 0.0f)
                holder.tariffRate.setText("₹ " + ratePerSec.get(position).toString()  + "/sec");
            else
                holder.tariffRate.setText("₹ " + ratePerMin.get(position).toString()  + "/min");
        }

        holder.fromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);
        holder.fromDate.setTextColor(Color.rgb(66, 66, 66));
        holder.toDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);
        holder.toDate.setTextColor(Color.rgb(66, 66, 66));
        // The rate uses a fixed 14sp, unlike the date texts, which follow
        // MainActivity.LIST_TEXT_SIZE.
        holder.tariffRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.tariffRate.setTextColor(Color.rgb(66, 66, 66));

        return rowView;
    }
}
