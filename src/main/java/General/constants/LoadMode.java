package General.constants;

/**
 * How a loading program treats the data it loads: the modes of its Process
 * menu, each with the key that -m:&lt;key&gt; takes on the command line.
 */
public enum LoadMode
{
  /**
   * The four modes are the four combinations of replace and persistent.
   */
  FILL_NEW_DATA("fill", "fill new data", false, false),
  REPLACE_DATA("replace", "replace data", true, false),
  PERSISTENT_FILL_NEW_DATA("pfill", "persistent new data filling", false, true),
  PERSISTENT_REPLACE_DATA("preplace", "persistent data replacing", true, true);

  private final String keyValue;
  /**
   * This field is the menu text that getName returns. It is unrelated to Enum.name(), which gives
   * the constant's name.
   */
  private final String name;
  private final boolean replace;
  private final boolean persistent;

  private LoadMode(String keyValue, String name, boolean replace, boolean persistent)
  {
    this.keyValue = keyValue;
    this.name = name;
    this.replace = replace;
    this.persistent = persistent;
  }

  /**
   * @return the value of the -m key that selects this mode
   */
  public String getKeyValue()
  {
    return keyValue;
  }

  public String getName()
  {
    return name;
  }

  /**
   * @return true when records already stored are replaced
   */
  public boolean isReplace()
  {
    return replace;
  }

  /**
   * @return true when the input is watched until the user stops
   */
  public boolean isPersistent()
  {
    return persistent;
  }
}
