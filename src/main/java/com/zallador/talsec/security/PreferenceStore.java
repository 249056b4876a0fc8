/*
 * Wraps a private SharedPreferences file whose name is chosen at run time. The constructor
 * resolves the name first. An existing marker file under a data subdirectory wins. Otherwise a
 * random blacklist-plus-suffix name is picked, and either the default's marker is renamed to it or
 * a new marker is created. Any failure in that path falls back to the given default name, and the
 * other methods read and write string values through the resolved preferences.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PreferenceStore {
    public static final String LABEL_EMPTY = StringDecoder.decryptHex("");

    /**
     * Directory name wrapped in separators. Appended to the parent of the files directory, it
     * gives a sibling folder inside the app's data.
     */
    public static final String DATA_DIR_PATH = File.separatorChar + StringDecoder.decryptHex(StringDecoder.xorDecrypt("")) + File.separatorChar;
    /**
     * Thirty suffixes, each joined after every blacklist prefix to form the possible store names.
     */
    public static final String[] CANDIDATE_NAMES = {
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
            StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    public final SharedPreferences prefs;

    public PreferenceStore(Context context, String storeName, String[] blacklist) {
        String validatedStoreName = resolveStoreName(context, storeName, blacklist);
        // The name has to be resolved before this call, because the preferences file is opened by
        // name. MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(validatedStoreName, Context.MODE_PRIVATE);
    }

    public final String resolveStoreName(Context context, String defaultName, String[] blacklist) {
        // if something goes wrong, just use the default name.
        try {
            // Reusing a name found on disk keeps the same store across launches instead of picking
            // a new random name each time.
            String existingName = findExistingName(context, blacklist);
            if (!existingName.isEmpty())
                return existingName;

            LinkedList<String> candidates = new LinkedList<>();
            // Candidates hold blacklist.length × 30 names. With an empty blacklist the list is
            // empty, nextInt(0) throws, and the default name is used.
            fillCandidates(blacklist, candidates);

            File prefsStoreDir = new File(context.getFilesDir().getParent() + DATA_DIR_PATH);
            //noinspection ResultOfMethodCallIgnored
            prefsStoreDir.mkdir();

            Random rand = new Random();
            // Picks one candidate uniformly. For example, 2 prefixes give 60 names, and
            // nextInt(60) returns an index from 0 to 59.
            String newName = candidates.get(rand.nextInt(candidates.size()));

            // An existing marker for the default name is moved to the new name, so later
            // findExistingName calls can find it. Otherwise a fresh marker is created.
            if (hasMarkerFile(context, defaultName)) {
                // File with defaultName exists, let's try to rename it.
                renameMarker(context, defaultName, newName);
            } else {
                // create file with given name if it doesn't exist
                createMarkerFile(context, newName);
            }
            return newName;
        } catch (Exception e) {
        }

        // Reached when any exception was thrown above, including a SecurityException from file
        // access.
        return defaultName;
    }

    public final boolean hasMarkerFile(Context context, String storeName) throws SecurityException {
        // The marker path is made of the files directory's parent, the data subdirectory, the
        // store name and a decoded suffix.
        File storeNameFile = new File(context.getFilesDir().getParent() + DATA_DIR_PATH + storeName + StringDecoder.decryptHex(""));
        return storeNameFile.exists();
    }

    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    public void putValue(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes in the background and reports no failure, unlike commit, which blocks and
        // returns a result.
        editor.apply();
    }

    public void removeValue(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public final void createMarkerFile(Context context, String newName) throws IOException {
        File newFile = new File(context.getFilesDir().getParent() + DATA_DIR_PATH + newName + StringDecoder.decryptHex(""));
        // createNewFile returns false when the file already exists. That case becomes an
        // IOException, so resolveStoreName falls back to the default name.
        if (!newFile.createNewFile()) {
            throw new IOException(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
        }
    }

    public final void fillCandidates(String[] blacklist, List<String> candidates) throws SecurityException {
        // The outer loop is over suffixes and the inner one over prefixes. For prefixes A, B and
        // suffixes x, y the order is Ax, Bx, Ay, By, and duplicates are kept.
        for (String nameCandidate : CANDIDATE_NAMES) {
            for (String oldName : blacklist)
                candidates.add(oldName + nameCandidate);
        }
    }

    public final String findExistingName(Context context, String[] blacklist) throws SecurityException {
        // Uses the same order as fillCandidates. The first existing marker wins, so when several
        // exist the earliest suffix decides.
        for (String newName : CANDIDATE_NAMES) {
            for (String oldName : blacklist) {
                File storeNameFile = new File(context.getFilesDir().getParent() + DATA_DIR_PATH + oldName + newName + StringDecoder.decryptHex(""));
                if (storeNameFile.exists()) {
                    return oldName + newName;
                }
            }
        }

        return LABEL_EMPTY;
    }

    public final void renameMarker(Context context, String defaultName, String newName) throws IOException, SecurityException {
        File defaultFile = new File(context.getFilesDir().getParent() + DATA_DIR_PATH + defaultName + StringDecoder.decryptHex(""));
        File newFile = new File(context.getFilesDir().getParent() + DATA_DIR_PATH + newName + StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
        // renameTo returns false instead of throwing on failure, so the result is checked and
        // turned into an IOException.
        if (!defaultFile.renameTo(newFile)) {
            throw new IOException(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
        }
    }
}
