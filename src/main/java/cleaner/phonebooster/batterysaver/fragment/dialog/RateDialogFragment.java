/*
 * Shows a rating dialog with three face icons and a rate button, hosted by MainActivity. Tapping a
 * face resets all icons to their inactive drawables, highlights the tapped one and records a
 * rating of 1, 2 or 3. The rate button logs a "rated_tap" event and then branches on that rating.
 * It then stores IS_RATED and dismisses the dialog. Every dismissal, however it happens, ends in
 * onDismiss, which asks AdUtils for an interstitial.
 */
package cleaner.phonebooster.batterysaver.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;
import cleaner.phonebooster.batterysaver.util.UnivMethods;

public class RateDialogFragment extends DialogFragment {
    private MainActivity mainActivity;
    /**
     * Stays 0 until a face is tapped, then holds 1 for bad, 2 for normal and 3 for good; a tap on
     * the rate button with no face chosen is handled like a low rating.
     */
    private int rating;
    private ImageView bad;
    private ImageView normal;
    private ImageView good;

    public RateDialogFragment() {
        super();
        rating = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here. The reference is then used for the animation, toasts, events, preferences and the
        // ad call.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        bad = view.findViewById(R.id.bad);
        bad.setOnClickListener(v -> {
            // Resetting all three icons first means only the tapped face shows its active
            // drawable; the normal and good listeners follow the same pattern.
            setDefaultColors();
            bad.setImageResource(R.drawable.vector_bad_active);
            rating = 1;
        });

        normal = view.findViewById(R.id.normal);
        normal.setOnClickListener(v -> {
            setDefaultColors();
            normal.setImageResource(R.drawable.vector_normal_active);
            rating = 2;
        });

        good = view.findViewById(R.id.good);
        Animation pulsation = AnimationUtils.loadAnimation(mainActivity, R.anim.pulsation);
        good.startAnimation(pulsation);
        good.setOnClickListener(v -> {
            setDefaultColors();
            good.setImageResource(R.drawable.vector_good_active);
            rating = 3;
        });

        view.findViewById(R.id.rate).setOnClickListener(v -> {
            UnivMethods.sendEvent(mainActivity, "rated_tap", null, null);
            // Ratings 0, 1 and 2 only show the thank-you toast; only 3 hands the app's own package
            // name to UnivMethods.openAppInGP. IS_RATED is set to true in both branches.
            if (rating < 3) {
                Toast.makeText(mainActivity, R.string.rate_thank, Toast.LENGTH_LONG).show();
            } else {
                UnivMethods.openAppInGP(mainActivity, "cleaner.phonebooster.batterysaver", true);
            }
            PrefHelper.putBoolean(mainActivity, Const.IS_RATED, true);
            dismiss();
        });
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar must be removed before the dialog gets its content, which DialogFragment
        // adds after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_bg_rate);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for the close button, the rate button and a cancel alike, so each dismissal
        // requests an interstitial; the null callback means nothing runs after the ad.
        AdUtils.showInterstitialAd(mainActivity, null);
    }

    private void setDefaultColors() {
        bad.setImageResource(R.drawable.vector_bad);
        normal.setImageResource(R.drawable.vector_normal);
        good.setImageResource(R.drawable.vector_good);
    }
}
