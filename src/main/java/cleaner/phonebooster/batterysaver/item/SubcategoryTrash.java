/*
 * Groups files under a name with a selection flag that starts as the caller passes it. The list
 * given to the constructor is kept and handed out by reference, so FileScanner fills a subcategory
 * by adding to getFiles().
 */
package cleaner.phonebooster.batterysaver.item;

import java.io.File;
import java.util.ArrayList;

public class SubcategoryTrash {
    private String name;
    private ArrayList<File> files;
    private boolean selected;

    public SubcategoryTrash(String name, ArrayList<File> files, boolean selected) {
        this.name = name;
        this.files = files;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
