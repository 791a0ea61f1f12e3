/*
 * Runnable that shows a short toast with the save-failed text, reaching the service through both
 * enclosing objects.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

class ZalvoMexNew$26$1$2 implements Runnable {
		final ZalvoMexNew$26$1 outer;

		ZalvoMexNew$26$1$2(ZalvoMexNew$26$1 outer) {
			this.outer = outer;
		}

		public void run() {
			Toast.makeText(outer.outer.service, R.string.zqccomplete_save_failed, Toast.LENGTH_SHORT).show();
		}
	}
