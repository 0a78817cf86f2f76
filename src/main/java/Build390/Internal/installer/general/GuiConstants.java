package Build390.Internal.installer.general;

import java.awt.Color;

/**
 * Colours of the wizard: the background behind every control, and the dark band behind each
 * card's white title.
 */
public final class GuiConstants {

  public static final Color ColorGeneralBackground = new Color(236, 233, 216);

  /**
   * A dark colour, so that the white card titles stay readable on it.
   */
  public static final Color PANEL_TITLE_COLOR = new Color(0, 51, 102);
}
