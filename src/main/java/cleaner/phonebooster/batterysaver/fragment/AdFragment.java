package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.util.AdUtils;

/**
 * Base of the scan and temperature screens: keeps the hosting MainActivity and shows a banner in
 * the layout's banner container.
 */
public class AdFragment extends Fragment {

    MainActivity mainActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup banner = view.findViewById(R.id.banner);
        AdUtils.showBanner(mainActivity, banner);
    }
}
