// Stand-in for the ads library's request task: it requests no ad.
package custom.online.adslib;

import android.app.Activity;

public class TaskFragment {
    public static void StartAddRequest(Activity activity) {
    }
}
