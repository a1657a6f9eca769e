package com.alvero.hcdictbase.theme;

/**
 * The theme of the user-data pages, registered under "USER_DATA_BACKUP_THEME" by the screens that
 * show them.
 */
public class UserDataBackupTheme {
}
