// Stand-in for the ad service's banner (an ad service can't be had here): a plain placeholder, the
// word "Advertisement" on a solid band, that reaches no service. AdFactory gives one for each ad.
package ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldelin.fuugo.ads.mobile.views.AdView;

public final class PlaceholderAdView implements AdView {
    private final TextView view;

    public PlaceholderAdView(Context context) {
        view = new TextView(context);
        view.setText("Advertisement");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF546E7A);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public View getView() {
        return view;
    }
}
