/*
 * Reads the width and height typed into two text fields when the dialog is clicked and rounds each
 * to a whole number. If both lie in range, it appends the new size to the stored custom paper
 * sizes and has the activity refresh its list. Otherwise it shows a short toast.
 */
package print.job;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Size;
import android.widget.EditText;
import android.widget.Toast;

import com.atp.atpprintservice.R;
import com.bratatix.cpprintservice.PrintService.CustomizePaperSizesActivity;

import printutil.PrintUtils;

import java.util.ArrayList;

public final class PaperSizeDialogListener implements DialogInterface.OnClickListener {
	public final EditText widthInput;
	public final EditText heightInput;
	public final Context context;
	public final CustomizePaperSizesActivity activity;

	public PaperSizeDialogListener(CustomizePaperSizesActivity activity, EditText editWidth, EditText editHeight, Context context) {
		this.activity = activity;
		this.widthInput = editWidth;
		this.heightInput = editHeight;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Both start at 0, so input that cannot be parsed fails the range check below. If only the
		// height fails to parse, width keeps its value but height stays 0.
		int width = 0;
		int height = 0;
		try {
			double dW = Double.parseDouble(widthInput.getText().toString());
			// Rounds to the nearest whole number, e.g. 57.5 becomes 58 and 0.4 becomes 0, which
			// the range check then rejects.
			width = (int) Math.round(dW);
			double dH = Double.parseDouble(heightInput.getText().toString());
			height = (int) Math.round(dH);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		// Accepted values, after rounding, run from 1 to 300 for width and from 1 to 1000 for
		// height, inclusive.
		if (width > 0 && width <= 300 && (height > 0 && height <= 1000)) {
			ArrayList<Size> paperSizes = PrintUtils.getCustomPaperSizes(context);
			Size size = new Size(width, height);
			paperSizes.add(size);
			// The whole list, with the new size last, is saved before the activity is told to
			// refresh.
			PrintUtils.saveCustomPaperSizes(context, paperSizes);

			activity.refreshPaperSizes();
		} else {
			int duration = Toast.LENGTH_SHORT;
			Toast.makeText(context, R.string.print_service_input_paper_size_dialog_PaperSizeExceedLimit, duration).show();
		}
	}
}
