/*
 * Shows each instruction string in a platform single-line list row, keeping the order of the given
 * list.
 */
package music.equalizer.bassbooster;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The help list: one row per instruction line.
 */
public class InstructionAdapter extends ArrayAdapter<String> {

	public InstructionAdapter(Context context, ArrayList<String> lines) {
		super(context, android.R.layout.simple_list_item_1, lines);
	}
}
