// Stand-in: the support library's activity base, under the shrunk name that AdActivity extends.
package a.g.a;

import android.app.Activity;

public class d extends Activity {
}
