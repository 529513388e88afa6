/*
 * Unpacks libdb.txt from the zipped asset db/libdb.fff and loads its bytes into a string array
 * when the view is built.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.content.Context;
import android.widget.LinearLayout;

import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMZIPFile;

public class RDlgLibrary extends LinearLayout {

	private final JMMStringArray _mCSV = new JMMStringArray();
	
	public RDlgLibrary(Context context) {
		super(context);
		byte[] db = JMMZIPFile.UnCompress(context.getAssets(), "db/libdb.fff", "libdb.txt");
		_mCSV.SetText(db);
	}

}
