package IxreDor.Control;

import General.ApplicationProperties;

/**
 * Base of the global processing parameters: the key prefix under which they
 * are stored in the ini file. The parameters themselves are added by the
 * subclass of each sounder family.
 */
public class GenGlobalProcessingParameters
{
  protected String pref;

  public GenGlobalProcessingParameters()
  {
    this("");
  }

  /**
   * @param pref - prefix of the keys in the ini file
   */
  public GenGlobalProcessingParameters(String pref)
  {
    this.pref = pref;
    // Called from the constructor, so an override runs before the subclass's own field
    // initializers.
    setDefaults();
  }

  protected void setDefaults()
  {
  }

  public void get(ApplicationProperties properties)
  {
  }

  public void put(ApplicationProperties properties)
  {
  }

  public void set(GenGlobalProcessingParameters p)
  {
    pref = p.pref;
  }

  /**
   * The prefix tells where parameters are stored, not what they are, so it is
   * not compared.
   */
  @Override
  public boolean equals(Object obj)
  {
    // With no parameters at this level, any two instances are equal, whatever their subclass.
    return obj instanceof GenGlobalProcessingParameters;
  }

  /**
   * @return rows of parameter name and value
   */
  public String[][] getParameters()
  {
    return new String[0][];
  }
}
