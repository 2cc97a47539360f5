/*
 * Binds address rows with the view-holder pattern: each row view is inflated once and its children
 * are cached in the tag. Every bind then rewrites all texts, visibilities and the edit listener,
 * so a recycled row carries nothing over from the address it showed before.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.bookstore.DeliveryAddressEditOrNewActivity;
import com.ixvivel.mobile_hgybzt.bean.bookstore.AddressInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Area;

import java.util.List;

/**
 * 收货地址列表: receiver, phone, area names plus street address, a mark on the default address
 * and on the selected one. flag 1 is the compact picker on the book page, which only selects;
 * elsewhere each row also has an edit entry that opens the address editor (flag 1 = edit).
 */
public class DeliveryAddressAdapter extends AbstractListViewAdapter<AddressInfo> {

    /**
     * Only the value 1 is tested; any other value shows the edit entry.
     */
    private int flag;

    public DeliveryAddressAdapter(Context context, List<AddressInfo> list, int flag) {
        super(context, list);
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row; otherwise the holder cached in its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_address, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.iv_address_type = (ImageView) convertView.findViewById(R.id.iv_address_type);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressInfo info = lists.get(position);
        holder.tv_name.setText(info.userName);
        holder.tv_phone.setText(info.phone);
        holder.iv_address_type.setVisibility(info.isDefault == 1 ? View.VISIBLE : View.INVISIBLE);

        // Area ids and names are joined with commas for the editor, which splits them again.
        StringBuilder areaText = new StringBuilder();
        StringBuilder areaIds = new StringBuilder();
        StringBuilder areaNames = new StringBuilder();
        // Example: areas (id 1, "A") and (id 12, "B") give areaText "AB", areaIds "1,12" and
        // areaNames "A,B"; a null area list leaves all three empty.
        if (info.areaIds != null) {
            for (Area area : info.areaIds) {
                areaText.append(area.name);
                // A comma goes before every entry except the first; testing areaIds alone keeps
                // both lists' separators in step.
                if (areaIds.length() > 0) {
                    areaIds.append(",");
                    areaNames.append(",");
                }
                areaIds.append(area.areaId);
                areaNames.append(area.name);
            }
        }
        // A null street address adds nothing rather than the text "null".
        holder.tv_address.setText(areaText.toString() + (info.address == null ? "" : info.address));
        holder.iv_select.setVisibility(info.isSelected ? View.VISIBLE : View.INVISIBLE);

        if (flag == 1) {
            holder.tv_edit.setVisibility(View.GONE);
        } else {
            holder.tv_edit.setVisibility(View.VISIBLE);
            // Copied into finals so the listener built in this bind carries this row's strings.
            final String ids = areaIds.toString();
            final String names = areaNames.toString();
            // The listener is replaced on each bind, so a recycled row never opens the editor for
            // its earlier address.
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeliveryAddressEditOrNewActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("addressId", info.addressId);
                    intent.putExtra("name", info.userName);
                    intent.putExtra("phone", info.phone);
                    intent.putExtra("address", info.address);
                    intent.putExtra("isDefault", info.isDefault);
                    intent.putExtra("areaIds", ids);
                    intent.putExtra("areaNames", names);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        ImageView iv_address_type;
        TextView tv_address;
        ImageView iv_select;
        TextView tv_edit;
    }
}
