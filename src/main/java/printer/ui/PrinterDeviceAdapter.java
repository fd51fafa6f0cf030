/*
 * Backs a list view of discovered printers, showing each device's name and port address in one
 * row. It reads the list it was given directly, so changes to that list appear once
 * notifyDataSetChanged is called.
 */
package printer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import java.util.ArrayList;
import java.util.List;

public final class PrinterDeviceAdapter extends BaseAdapter {

	public final Context context;
	public final List<CAPrinterDevice> devices;

	public PrinterDeviceAdapter(Context context, ArrayList<CAPrinterDevice> devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public final int getCount() {
		// A null list shows as empty, so the list view asks getItem and getView for no rows.
		return this.devices == null ? 0 : this.devices.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.devices.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the item id, so ids change when the list order changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			// Inflated with no parent, and only when there is no recycled row to reuse.
			itemView = inflater.inflate(R.layout.printer_device_list_item, null);
		}
		if (itemView == null) {
			return null;
		} else {
			TextView nameView = (TextView) itemView.findViewById(R.id.tvPrinterDeviceName);
			TextView addrView = (TextView) itemView.findViewById(R.id.tvPrinterDeviceAddress);
			String name = this.devices.get(position).printer_name;
			String addr = this.devices.get(position).port_address;
			// A null name or address empties the text of a recycled row.
			if (name != null) {
				nameView.setText(name);
			} else {
				nameView.setText("");
			}
			if (addr != null) {
				addrView.setText(addr);
			} else {
				addrView.setText("");
			}
			return itemView;
		}
	}

}
