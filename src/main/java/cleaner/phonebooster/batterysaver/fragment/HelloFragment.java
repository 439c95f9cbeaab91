/*
 * Shows the welcome screen and moves on to StorageScanFragment either when the view is tapped or
 * three seconds after each resume. The delayed move is scheduled in onResume and cancelled in
 * onPause, so leaving and coming back restarts the full three-second wait.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;

public class HelloFragment extends Fragment {

    private MainActivity mainActivity;
    private Handler handler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnClickListener(v -> {
            setNextFragment();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler is made on each resume on the main thread, so the posted move also runs
        // there.
        handler = new Handler();
        handler.postDelayed(() -> {
            setNextFragment();
        }, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending callback, so the timer cannot replace the screen while it is
        // paused.
        handler.removeCallbacksAndMessages(null);
    }

    private void setNextFragment() {
        mainActivity.setNewFragment(new StorageScanFragment(), false, true);
    }
}
