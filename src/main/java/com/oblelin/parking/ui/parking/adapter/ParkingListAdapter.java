/*
 * Binds ParkingBean entries into list rows showing the name, type, distance with address, and free
 * and total berth counts. Distances above 1000 are shown in kilometres rounded to two decimals;
 * smaller ones are shown in whole metres. Tapping the go button opens ParkingMapActivity. Tapping
 * anywhere else on the row opens ParkingDetailActivity. Both pass the bean under the key
 * parkingDetail.
 */
package com.oblelin.parking.ui.parking.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.ParkingBean;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.ui.parking.ParkingDetailActivity;
import com.oblelin.parking.ui.parking.ParkingMapActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @ClassName: ParkingListAdapter
 * @PackageLog: com.oblelin.parking.ui.parking.adapter
 * @Description: {停车场列表}
 */
public class ParkingListAdapter extends BaseListAdapter<ParkingBean> {
    /**
     * US symbols force a dot as the decimal separator, so the formatted text can be parsed back
     * with Double.valueOf whatever the device locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    public ParkingListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ParkingHolder holder = null;
        final ParkingBean bean = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parking_list, null);
            holder = new ParkingHolder();
            holder.parkName = (TextView) convertView.findViewById(R.id.item_parking_parkName);
            holder.parkType = (TextView) convertView.findViewById(R.id.item_parking_parkType);
            holder.content = (TextView) convertView.findViewById(R.id.item_parking_content);
            holder.parkNum = (TextView) convertView.findViewById(R.id.item_parking_parkNum);
            holder.goView = (TextView) convertView.findViewById(R.id.item_parking_go);

            convertView.setTag(holder);
        }
        holder = (ParkingHolder) convertView.getTag();

        holder.parkName.setText(bean.getPlName());
        holder.parkType.setText(bean.getPlTypeName());
        // A distance of exactly 1000 takes the metre branch and shows as 1000M.
        if (bean.getDistance() > 1000) {
            // Formatting and then parsing back rounds to two decimals, but printing the Double
            // drops trailing zeros, so 1.50 shows as 1.5KM.
            Double dis = Double.valueOf(decimalFormat.format(bean.getDistance() / 1000));
            holder.content.setText(dis + "KM |" + bean.getPlAddress());
        } else {
            // The cast truncates fractional metres, so 999.9 shows as 999M.
            holder.content.setText((int) bean.getDistance() + "M |" + bean.getPlAddress());
        }
        // Only the free-berth part is wrapped in the coloured font tag; the total follows in the
        // default text colour.
        holder.parkNum.setText(Html.fromHtml("<font color='#FFA108'>" + bean.getPlFreeBerthNum() + "空位</font>/共" + bean.getPlBerthNum() + "车位"));

        // Both listeners are reattached on every bind and capture the final bean, so a recycled
        // row opens the record it currently shows.
        holder.goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ParkingMapActivity.class);
                intent.putExtra("parkingDetail", bean);
                context.startActivity(intent);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ParkingDetailActivity.class);
                intent.putExtra("parkingDetail", bean);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ParkingHolder {
        TextView parkName;
        TextView parkType;
        TextView content;
        TextView parkNum;
        TextView goView;
    }
}
