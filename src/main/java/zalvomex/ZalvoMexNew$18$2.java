/*
 * Runnable that shows a long toast with the login-failed text, using the enclosing login task's
 * service as the context.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

class ZalvoMexNew$18$2 implements Runnable{
		final ZalvoMexNew$18 outer;

		ZalvoMexNew$18$2(ZalvoMexNew$18 outer) {
			this.outer = outer;
		}

		public void run() {
			Toast.makeText(outer.service, R.string.zqclogin_login_failed, Toast.LENGTH_LONG).show();
		}
	}
