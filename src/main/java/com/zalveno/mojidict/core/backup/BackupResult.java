package com.zalveno.mojidict.core.backup;

import java.io.File;

/**
 * A local backup: the folder that holds its copies of the user databases, named for the time it
 * was made (ms since the epoch).
 */
public class BackupResult {
    private final File folder;

    public BackupResult(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    public long getCreatedAt() {
        return Long.parseLong(folder.getName());
    }
}
