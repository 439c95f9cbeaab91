/*
 * Finds user-installed apps and ends their background processes, and scans external storage for
 * junk files. A scan builds a FileScanner at the storage root, calls setUpFilters and then
 * startScan. The scan walks the tree and passes each path to filter, which files it under a
 * CategoryTrash and a SubcategoryTrash through find-or-create lookups by name. findAndDeleteTrash
 * runs that scan and deletes everything it found, folders recursively.
 */
package cleaner.phonebooster.batterysaver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.item.Application;
import cleaner.phonebooster.batterysaver.item.CategoryTrash;
import cleaner.phonebooster.batterysaver.item.SubcategoryTrash;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CleanUtils {

    /**
     * Leaves out apps with the system flag and this app itself. Labels come from loadLabel, and
     * battery usage is set to 0.
     */
    public static ArrayList<Application> findInstalledApps(Context context) {
        ArrayList<Application> result = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : packages) {
            // FLAG_SYSTEM is bit value 1, so comparing the masked result with 1 tests that bit.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }
            String packageName = applicationInfo.packageName;
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            String name = applicationInfo.loadLabel(packageManager).toString();
            Application application = new Application(name, packageName, 0.);
            result.add(application);
        }
        return result;
    }

    public static void killApp(Context context, Application application) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the package's background processes are ended; the platform call needs the
        // KILL_BACKGROUND_PROCESSES permission.
        activityManager.killBackgroundProcesses(application.getPackageName());
    }

    public static void findAndKillApps(Context context) {
        // Uses the same non-system list that the scan uses to credit cache files to apps.
        for (Application application : findInstalledApps(context)) {
            killApp(context, application);
        }
    }

    public static ArrayList<CategoryTrash> findTrash(Context context) {
        // setUpFilters must run before startScan; without it the pattern list is empty, and only
        // data remnants and empty folders are found.
        FileScanner fileScanner = new FileScanner(context, Environment.getExternalStorageDirectory());
        fileScanner.setUpFilters();
        return fileScanner.startScan(context);
    }

    public static void findAndDeleteTrash(Context context) {
        ArrayList<CategoryTrash> categories = findTrash(context);
        // Deletes the files of every subcategory, whether or not it is marked selected. A file
        // already removed with its parent folder just fails to delete again.
        for (CategoryTrash category : categories) {
            for (SubcategoryTrash subcategory : category.getTrashSubcategories()) {
                for (File file : subcategory.getFiles()) {
                    // The result of delete is ignored; files that cannot be removed are skipped
                    // silently. A folder goes with everything in it.
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it, such as a data remnant.
     */
    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file or an unlistable folder, so only listable
        // folders recurse. Children go first because delete cannot remove a folder that still has
        // contents.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only the top-level result is returned. If a child could not be removed, the folder is
        // not empty and this delete fails too.
        return file.delete();
    }

    /**
     * Walks the tree below path and sorts matching entries into categories through filter. The
     * helpers synchronize on the scanner instance; startScan itself does not.
     */
    public static class FileScanner {
        private Context context;
        private File path;
        /**
         * Substrings checked against lower-cased directory names only; files with these words are
         * still scanned.
         */
        private String[] protectedFileList = {
                "backup"
                , "copy"
                , "copies"
                , "important"
                , "do_not_edit"
        };
        /**
         * Regexes built by setUpFilters. They are compared in lower case at match time.
         */
        private ArrayList<String> filters = new ArrayList<>();

        public FileScanner(Context context, File path) {
            this.context = context;
            this.path = path;
        }

        private List<File> getListFiles() {
            return getListFiles(path);
        }

        /**
         * Depth-first: each directory is added before its contents, so a matched folder and the
         * files inside it each appear in the list.
         */
        private synchronized List<File> getListFiles(File parentDir) {
            ArrayList<File> inFiles = new ArrayList<>();
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Directories whose names contain a protected word are left out with
                        // everything in them.
                        if (!autoWhiteList(file)) {
                            inFiles.add(file);
                            inFiles.addAll(getListFiles(file));
                        }
                    } else {
                        inFiles.add(file);
                    }
                }
            }
            return inFiles;
        }

        /**
         * Checks the name only, not the full path. Example: "MyBackups" lower-cases to
         * "mybackups", which contains "backup", so that folder and its whole subtree are skipped.
         */
        private synchronized boolean autoWhiteList(File file) {
            for (String name : protectedFileList) {
                String fName = file.getName().toLowerCase();
                if (fName.contains(name)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Applies the rules in order, and the first that fits decides: data remnant, then empty
         * folder, then the first matching pattern. Returns true when the file was added to some
         * subcategory.
         */
        public synchronized boolean filter(File file, List<String> installedPackages, ArrayList<Application> apps, ArrayList<CategoryTrash> out_categories) {
            // Matches a direct child of a folder named "data" whose parent is named "Android". Its
            // name is checked against all installed package names, system ones included, and
            // .nomedia is kept out of remnants.
            if (file.getParentFile() != null && file.getParentFile().getParentFile() != null &&
                    file.getParentFile().getName().equals("data") && file.getParentFile().getParentFile().getName().equals("Android")) {
                if (!installedPackages.contains(file.getName())) {
                    if (!file.getName().equals(".nomedia")) {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.data_remnants), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                        return true;
                    }
                }
            }
            if (file.isDirectory()) {
                // An empty folder found here is filed only if the data-remnant rule did not take
                // it first.
                if (isDirectoryEmpty(file)) {
                    CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                    SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.empty_folders), category);
                    ArrayList<File> store = subcategory.getFiles();
                    store.add(file);
                    return true;
                }
            }
            // The loop returns on the first matching pattern, so duplicate patterns such as "Logs"
            // and "logs" never file a path twice. The branch is picked from the pattern's text,
            // not the file's name.
            for (String filter : filters) {
                if (file.getAbsolutePath().toLowerCase().matches(filter.toLowerCase())) {
                    // Only the lower-case check is used, so patterns built from "Logs", "logs"
                    // and ".log" all land here.
                    if (filter.toLowerCase().contains("log")) {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.logs), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                    } else if (filter.toLowerCase().contains("temp") || filter.toLowerCase().contains("tmp")) {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.temporary_files), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                    } else if (filter.toLowerCase().contains("cache")) {
                        // Patterns reaching this branch include Cache, cache and
                        // UnityAdsVideoCache. The path is credited to every user app whose package
                        // name occurs anywhere in it, each under a subcategory named by the app's
                        // label. With no such app it goes to the general cache subcategory.
                        boolean flag = false;
                        for (Application application : apps) {
                            if (file.getAbsolutePath().contains(application.getPackageName())) {
                                CategoryTrash category = getCategoryByName(context.getString(R.string.apps), out_categories);
                                SubcategoryTrash subcategory = getSubcategoryByName(application.getName(), category);
                                ArrayList<File> store = subcategory.getFiles();
                                store.add(file);
                                flag = true;
                            }
                        }
                        if (!flag) {
                            CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                            SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.cache), category);
                            ArrayList<File> store = subcategory.getFiles();
                            store.add(file);
                        }
                    } else if (filter.toLowerCase().contains("analytics")) {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.analytics), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                    } else if (filter.toLowerCase().contains("bugreport")) {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.bug_reports), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                    } else if (filter.toLowerCase().contains(".apk")) {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.apk), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                    } else if (filter.toLowerCase().contains(".db")) {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.data_bases), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                    } else {
                        CategoryTrash category = getCategoryByName(context.getString(R.string.useless_files), out_categories);
                        SubcategoryTrash subcategory = getSubcategoryByName(context.getString(R.string.other), category);
                        ArrayList<File> store = subcategory.getFiles();
                        store.add(file);
                    }
                    return true;
                }
            }
            return false;
        }

        private synchronized List<String> getInstalledPackages() {
            PackageManager packageManager = context.getPackageManager();
            // Returns every installed package name, system ones included, unlike
            // findInstalledApps.
            List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            List<String> packages = new LinkedList<>();
            for (ApplicationInfo application : applicationInfos) {
                packages.add(application.packageName);
            }
            return packages;
        }

        private synchronized boolean isDirectoryEmpty(File directory) {
            // An unlistable folder, for which list returns null, counts as not empty.
            String[] files = directory.list();
            if (files != null) {
                return files.length == 0;
            }
            return false;
        }

        /**
         * Clears the list before rebuilding it, so a second call gives the same list rather than a
         * doubled one. Folder names become whole-path-segment patterns and file names become
         * suffix patterns.
         */
        public synchronized void setUpFilters() {
            List<String> folders = new ArrayList<>();
            folders.add("Logs");
            folders.add("logs");
            folders.add("temp");
            folders.add("Temporary");
            folders.add("temporary");
            folders.add("supersonicads");
            folders.add("Cache");
            folders.add("Analytics");
            // The trailing ? is regex syntax, so the pattern matches both "thumbnail" and
            // "thumbnails"; the same applies to albumthumbs?.
            folders.add("thumbnails?");
            folders.add("mobvista");
            folders.add("UnityAdsVideoCache");
            folders.add("albumthumbs?");
            folders.add("LOST.DIR");
            folders.add(".Trash");
            folders.add("desktop.ini");
            folders.add("leakcanary");
            folders.add(".DS_Store");
            folders.add(".spotlight-V100");
            folders.add("fseventsd");
            folders.add("Bugreport");
            folders.add("bugreports");
            folders.add(".Trash");
            folders.add("cache");
            List<String> files = new ArrayList<>();
            files.add(".tmp");
            files.add(".log");
            files.add(".exo");
            // This becomes .+?\.db$. The ? only makes .+ lazy, so the pattern still matches any
            // name ending in .db.
            files.add("?.db");
            files.add(".apk");
            filters.clear();
            for (String folder : folders) {
                String filter = getRegexForFolder(folder);
                filters.add(filter);
            }
            for (String file : files) {
                String filter = getRegexForFile(file);
                filters.add(filter);
            }
        }

        /**
         * Files found by the walk that match no rule are dropped. Categories appear in the result
         * in the order their first file was filed.
         */
        public ArrayList<CategoryTrash> startScan(Context context) {
            ArrayList<CategoryTrash> categories = new ArrayList<>();
            ArrayList<Application> apps = findInstalledApps(context);
            List<String> installedPackages = getInstalledPackages();
            List<File> files = getListFiles();
            for (File file : files) {
                filter(file, installedPackages, apps, categories);
            }
            return categories;
        }

        private String getRegexForFolder(String folderName) {
            // Example: "Logs" gives .*(\\|/)Logs(\\|/|$).*, which is lower-cased before matching.
            // /storage/emulated/0/x/logs/a.txt matches, while a path under a folder named catalogs
            // does not, because the segment must be exactly logs.
            return ".*(\\\\|/)" + folderName + "(\\\\|/|$).*";
        }

        private String getRegexForFile(String folderName) {
            // Example: ".log" gives .+\.log$. "a.log" matches, but a bare ".log" does not, since
            // .+ needs at least one character before the dot.
            return ".+" + folderName.replace(".", "\\.") + "$";
        }

        /**
         * Comparisons are strict: 1536 is over 1024, so it becomes 1.5 in the KB format, while
         * exactly 1048576 stays in the KB branch as 1024. Values are shown with at most two
         * decimals.
         */
        public static String convertSize(Context context, long size) {
            DecimalFormat format = new DecimalFormat("#.##");
            if (size > 1024 * 1024) {
                String s = format.format(size / (1024.0 * 1024));
                return String.format(context.getString(R.string.size_mb), s);
            } else if (size > 1024) {
                String s = format.format(size / 1024.0);
                return String.format(context.getString(R.string.size_kb), s);
            } else {
                return String.format(context.getString(R.string.size_b), format.format(size));
            }
        }

        /**
         * Finds a category by exact name or appends a new empty one, so the caller's list grows as
         * a side effect.
         */
        public synchronized CategoryTrash getCategoryByName(String name, ArrayList<CategoryTrash> categories) {
            for (CategoryTrash category : categories) {
                if (category.getName().equals(name)) {
                    return category;
                }
            }
            CategoryTrash category = new CategoryTrash(name, new ArrayList<>());
            categories.add(category);
            return category;
        }

        public synchronized SubcategoryTrash getSubcategoryByName(String name, CategoryTrash category) {
            for (SubcategoryTrash subcategory : category.getTrashSubcategories()) {
                if (subcategory.getName().equals(name)) {
                    return subcategory;
                }
            }
            // New subcategories start selected and hold a fresh list that filter appends to
            // through getFiles.
            SubcategoryTrash subcategory = new SubcategoryTrash(name, new ArrayList<>(), true);
            category.getTrashSubcategories().add(subcategory);
            return subcategory;
        }
    }

}
