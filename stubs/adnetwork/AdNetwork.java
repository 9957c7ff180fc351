/*
 * Stand-in for the ad network, which is not rebuilt here. A banner is a plain placeholder (a
 * solid box with the word Ad), and no interstitial is ever ready to show.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork {
    private AdNetwork() {
    }

    public static void initialize() {
    }

    public static void resume() {
    }

    public static final class Banner extends TextView {
        public Banner(Context context) {
            super(context);
            setText("Ad");
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));
            setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        }
    }

    public static final class Interstitial {
        public boolean isLoaded() {
            return false;
        }

        public void load() {
        }
    }
}
