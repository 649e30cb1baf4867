/*
 * Lets screens run the ad steps; only showBanner does anything.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the app's ad service, which is not rebuilt here. It loads and shows no ads: the
 * banner container is simply hidden, so the screens run without an ad network.
 */
public class AdsHelper {

    public AdsHelper(Context context) {
    }

    public void initialize(Activity activity) {
    }

    public void showBanner(RelativeLayout banner, Activity activity) {
        banner.setVisibility(View.GONE);
    }
}
