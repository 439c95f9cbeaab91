/*
 * Shows scanned trash grouped by category, where each row holds a nested RecyclerView of its
 * subcategories that a dropdown expands or collapses. Each bind builds a new
 * SubcategoryTrashAdapter over the category's subcategories and passes it this adapter, so
 * subcategory taps can make the category rows rebind. A category's checked state is not kept on
 * its own: applySelection recomputes it from the total bytes of files in selected subcategories,
 * shows that size and then calls ScanStorageResultFragment.updateSelectedSize. Tapping the
 * category checkbox first copies the new flag down to every subcategory, then runs that
 * recomputation.
 */
package cleaner.phonebooster.batterysaver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.fragment.ScanStorageResultFragment;
import cleaner.phonebooster.batterysaver.item.CategoryTrash;
import cleaner.phonebooster.batterysaver.item.SubcategoryTrash;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.CleanUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;

public class CategoryTrashAdapter extends RecyclerView.Adapter<CategoryTrashAdapter.ItemViewHolder> {
    private ScanStorageResultFragment resultScanStorageFragment;
    private ArrayList<CategoryTrash>  items;
    private boolean                   isSubscribed;

    public CategoryTrashAdapter(ScanStorageResultFragment resultScanStorageFragment, ArrayList<CategoryTrash> items, boolean isSubscribed) {
        this.resultScanStorageFragment = resultScanStorageFragment;
        this.items = items;
        this.isSubscribed = isSubscribed;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_category, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final CategoryTrash item = items.get(position);
        // A new adapter per bind keeps the nested list pointing at this position's subcategories
        // after recycling; it wraps the same SubcategoryTrash objects, so selection made there is
        // read back here.
        final SubcategoryTrashAdapter subcategoryTrashAdapter = new SubcategoryTrashAdapter(this, item.getTrashSubcategories());

        holder.name.setText(item.getName());
        holder.dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded flag lives on the CategoryTrash item, so an expanded category stays
                // open when its row is recycled and bound again.
                item.setExpanded(!item.isExpanded());
                applyExpand(item, holder);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelection(item, holder, subcategoryTrashAdapter);
            }
        });
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelection(item, holder, subcategoryTrashAdapter);
            }
        });
        // The layout manager and adapter are replaced on every bind; setHasFixedSize tells the
        // nested list that adapter changes do not alter its own size.
        holder.subcategoryList.setLayoutManager(new LinearLayoutManager(holder.subcategoryList.getContext()));
        holder.subcategoryList.setHasFixedSize(true);
        holder.subcategoryList.setAdapter(subcategoryTrashAdapter);
        // On bind the visibility comes straight from the stored flag, with no rotation animation.
        holder.subcategoryList.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
        applySelection(item, holder);
        AdUtils.showNativeAd(holder.nativeAd.getContext(), holder.nativeAd);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The click handler calls this to animate the toggle; a bind sets the list visibility from the
     * item's expanded flag.
     */
    private void applyExpand(CategoryTrash item, ItemViewHolder holder) {
        if (item.isExpanded()) {
            Animation rotate = AnimationUtils.loadAnimation(holder.dropdown.getContext(), R.anim.rotate_expand);
            holder.dropdown.startAnimation(rotate);
            holder.subcategoryList.setVisibility(View.VISIBLE);
        } else {
            Animation rotate = AnimationUtils.loadAnimation(holder.dropdown.getContext(), R.anim.rotate_collapse);
            holder.dropdown.startAnimation(rotate);
            holder.subcategoryList.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the category flag, pushes it to every subcategory, refreshes the nested list and
     * recomputes the row. Example: if all subcategories are unselected, a tap marks the category
     * and all its subcategories selected; if their files total 0 bytes, applySelection then sets
     * the category back to unselected.
     */
    private void changeSelection(CategoryTrash item, ItemViewHolder holder, SubcategoryTrashAdapter subcategoryTrashAdapter) {
        item.setSelected(!item.isSelected());
        for (SubcategoryTrash subcategoryTrash: item.getTrashSubcategories()) {
            subcategoryTrash.setSelected(item.isSelected());
        }
        subcategoryTrashAdapter.notifyDataSetChanged();
        applySelection(item, holder);
    }

    /**
     * Sums File.length over every file of each selected subcategory, shows the sum through
     * CleanUtils.FileScanner.convertSize and marks the category selected only when the sum is
     * above zero. Example: with subcategories of 2000 and 500 bytes and only the first selected,
     * the row shows 2000 bytes formatted and the category counts as selected; with none selected
     * it shows 0 and becomes unselected.
     */
    public void applySelection(CategoryTrash item, ItemViewHolder holder) {
        long selectedSize = 0;
        for (SubcategoryTrash subcategoryTrash: item.getTrashSubcategories()) {
            if (subcategoryTrash.isSelected()) {
                for (File file : subcategoryTrash.getFiles()) {
                    selectedSize += file.length();
                }
            }
        }
        holder.size.setText(CleanUtils.FileScanner.convertSize(holder.size.getContext(), selectedSize));
        // This overwrites what changeSelection just set, so the checkbox mirrors the selected size
        // rather than the tap itself.
        item.setSelected(selectedSize > 0L);
        holder.checkBox.setChecked(item.isSelected());

        if (item.isSelected()) {
            holder.item.setBackgroundResource(R.drawable.shape_bg_active);
            holder.name.setTextColor(ContextCompat.getColor(holder.name.getContext(), android.R.color.white));
            holder.dropdown.setImageResource(R.drawable.vector_drop_down);
            holder.size.setTextColor(ContextCompat.getColor(holder.size.getContext(), android.R.color.white));
        } else {
            holder.item.setBackgroundResource(R.drawable.shape_bg_inactive);
            holder.name.setTextColor(ContextCompat.getColor(holder.name.getContext(), R.color.alpha50White));
            holder.dropdown.setImageResource(R.drawable.vector_drop_down_inactive);
            holder.size.setTextColor(ContextCompat.getColor(holder.size.getContext(), R.color.alpha50White));
        }

        // Reached on each bind as well as on each tap, so the fragment is called once for every
        // bound category row.
        resultScanStorageFragment.updateSelectedSize();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout dropdownLayout;
        private LinearLayout item;
        private TextView name;
        private ImageView dropdown;
        private LinearLayout checkLayout;
        private TextView size;
        private CheckBox checkBox;
        private RecyclerView subcategoryList;
        private UnifiedNativeAdView nativeAd;

        public ItemViewHolder(View view) {
            super(view);
            dropdownLayout = view.findViewById(R.id.dropdown_layout);
            item           = view.findViewById(R.id.item);
            name           = view.findViewById(R.id.name);
            dropdown       = view.findViewById(R.id.dropdown);
            checkLayout    = view.findViewById(R.id.check_layout);
            size           = view.findViewById(R.id.size);
            checkBox       = view.findViewById(R.id.checkbox);
            subcategoryList  = view.findViewById(R.id.subcategory_list);
            nativeAd       = view.findViewById(R.id.native_ad);
        }
    }
}
