package IxreDor.Data;

/**
 * Makes the objects that differ from one sounder family to another. The
 * program installs the forge of its family at start.
 */
public abstract class AppSpecificForge
{
  private static AppSpecificForge forge;

  public static void setApplicationSpecificForge(AppSpecificForge applicationForge)
  {
    forge = applicationForge;
  }
}
