package Build390.Internal.installer.gui;

/**
 * The option chosen on the options card: 0 install, 1 rollback, 2 uninstall; -1 until one is chosen.
 */
public class UserEntry {
    /**
     * -1 means nothing is chosen yet, so callers must check for it before acting on the option.
     */
    private int userInstallOption = -1;

    public int getUserInstallOption() {
        return userInstallOption;
    }

    public void setUserInstallOption(int option) {
        userInstallOption = option;
    }
}
