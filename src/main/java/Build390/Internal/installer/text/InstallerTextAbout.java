package Build390.Internal.installer.text;

import Build390.Internal.installer.general.Constants;
import Build390.Internal.installer.gui.AboutPanel;

/**
 * The about text that every text installer run prints first: the program's name and the copyright.
 */
public class InstallerTextAbout {

    public static String toAboutString() {
        StringBuffer about = new StringBuffer();
        about.append(Constants.DOTTED_LINE).append(Constants.NEWLINE);
        about.append(Constants.PROGRAM_NAME).append(Constants.NEWLINE);
        about.append(Constants.DOTTED_LINE).append(Constants.NEWLINE);
        about.append(AboutPanel.COPYRIGHT1).append(Constants.NEWLINE);
        about.append(AboutPanel.COPYRIGHT2).append(Constants.NEWLINE);
        about.append(AboutPanel.COPYRIGHT3).append(Constants.NEWLINE);
        about.append(AboutPanel.COPYRIGHT4).append(Constants.NEWLINE);
        about.append(AboutPanel.COPYRIGHT5).append(Constants.NEWLINE);
        // No newline follows the last dotted line, so the string ends without a line break.
        about.append(Constants.DOTTED_LINE);
        return about.toString();
    }
}
