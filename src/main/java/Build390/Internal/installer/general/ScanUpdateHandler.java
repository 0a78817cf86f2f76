package Build390.Internal.installer.general;

/**
 * Told of a directory scan's progress: its start, each entry scanned, the percentage done and its
 * end.
 */
public interface ScanUpdateHandler
{
  void scanStart(String searchDir);

  void scanEnd(String resultCode);

  void scanUpdate(String fileName);

  /**
   * How much of the scan is done, given as a percentage.
   */
  void scanProgressed(int percentDone);
}
