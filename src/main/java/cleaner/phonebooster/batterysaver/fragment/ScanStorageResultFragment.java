/*
 * Shows how much storage the selected scan results take up, lists the result categories and, on
 * the cleanup button, deletes every file in each selected subcategory. Both the size sum and the
 * deletion read the static StorageScanFragment.trashCategories list, so they act on whatever
 * selection that list holds when they run. After deleting, the screen hides its content and sets
 * the RecommendFragment flag. It then plays an animation and, five seconds later, replaces itself
 * with the storage recommendation screen, unless it has been detached by then.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.adapter.CategoryTrashAdapter;
import cleaner.phonebooster.batterysaver.item.CategoryTrash;
import cleaner.phonebooster.batterysaver.item.SubcategoryTrash;
import cleaner.phonebooster.batterysaver.util.CleanUtils;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;

public class ScanStorageResultFragment extends Fragment {

    MainActivity mainActivity;
    private TextView sizeAll;
    private LinearLayout contentLL;
    private LottieAnimationView anim;
    private Handler handler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a MainActivity; hideMenus,
        // setNewFragment and the size formatting all go through this reference.
        this.mainActivity = (MainActivity) context;
        Log.e("StorageFragment", "onAttach");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_result_storage_battery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        sizeAll = root.findViewById(R.id.size_all);
        // Needs sizeAll assigned just above, and reads the static trashCategories, which is empty
        // until a scan has filled it.
        updateSelectedSize();
        TextView sizeDescription = root.findViewById(R.id.size_description);
        RecyclerView list = root.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mainActivity));
        list.setHasFixedSize(true);
        // Gives the adapter this fragment and the shared category list, plus the stored
        // subscription flag, which reads false when it was never saved.
        list.setAdapter(new CategoryTrashAdapter(this, StorageScanFragment.trashCategories,
                PrefHelper.getBoolean(mainActivity, Const.IS_SUBSCRIBED, false)));
        contentLL = root.findViewById(R.id.content);
        anim = root.findViewById(R.id.anim);
        anim.setAnimation(R.raw.cleaner);

        Button cleanup = root.findViewById(R.id.cleanup);
        cleanup.setOnClickListener(view -> {
            // delete every file of the selected subcategories
            for (CategoryTrash categoryTrash : StorageScanFragment.trashCategories) {
                for (SubcategoryTrash subcategoryTrash : categoryTrash.getTrashSubcategories()) {
                    if (subcategoryTrash.isSelected()) {
                        for (File file : subcategoryTrash.getFiles()) {
                            CleanUtils.deleteFile(file);
                        }
                    }
                }
            }

            // Set before the delayed switch, so the flag is already true even when the fragment is
            // detached and the switch is skipped.
            RecommendFragment.storageCleanupComplete = true;

            contentLL.setVisibility(View.GONE);
            anim.setVisibility(View.VISIBLE);

            // A fresh Handler per click; onDetach cancels the 5000 ms post when the screen is left.
            handler = new Handler();
            mainActivity.hideMenus();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the switch if the fragment was detached during the 5 second animation.
                    if (isDetached()) {
                        return;
                    }
                    mainActivity.setNewFragment(RecommendFragment.newInstance(RecommendFragment.Type.STORAGE), false, true);
                }
            }, 5000);
        });
        sizeDescription.setText(R.string.trash_size);
    }

    /**
     * Adds up file.length() for the files of selected subcategories only, so an empty list or no
     * selection gives 0. Example: one selected subcategory holding files of 1,000 and 2,500 bytes
     * gives totalSize 3,500 before formatting. It writes to sizeAll, so it can only run after
     * onViewCreated has assigned that view.
     */
    public void updateSelectedSize() {
        long totalSize = 0;
        for (CategoryTrash cat : StorageScanFragment.trashCategories) {
            for (SubcategoryTrash subcat : cat.getTrashSubcategories()) {
                if (subcat.isSelected()) {
                    for (File file : subcat.getFiles()) {
                        totalSize += file.length();
                    }
                }
            }
        }
        sizeAll.setText(CleanUtils.FileScanner.convertSize(mainActivity, totalSize));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // handler stays null until cleanup is tapped, so leaving without cleaning skips this. A
        // null token removes every pending callback on the handler, including the delayed screen
        // switch.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
