package IxreDor;

import General.ControlPar;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.CommControl;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.constants.IxreDorEnv;

import java.io.File;
import java.io.IOException;

/**
 * Control parameters of a sounder program. Building them makes them the ones
 * Const.getCP() returns.
 * @param <S> station type
 */
public class IxreDor_ControlPar<S> extends ControlPar
{
  private final IxreDorEnv env;
  private final int runningModeMask;
  private final CommControl commControl = new CommControl();
  /**
   * Must come after commControl's initializer so that Proc receives the built object, not null.
   */
  private final Proc proc = new Proc(commControl);
  /**
   * Passes this before the constructor has run; IxreDor_Util's constructor only stores it.
   */
  private final IxreDor_Util util = new IxreDor_Util(this);
  /**
   * volatile so that a value set on one thread is seen by sendState's polling loop on another.
   */
  private volatile int escState;
  private boolean unattendedModeEnabled;
  private GenImposedRestrictions imposedRestrictions;

  public IxreDor_ControlPar(IxreDorEnv env, int runningModeMask)
  {
    this.env = env;
    this.runningModeMask = runningModeMask;
    // Const.getCP() returns this object as soon as this line runs, before any subclass constructor
    // finishes.
    Const.setCP(this);
  }

  public boolean isOnlineEnv()
  {
    return env == IxreDorEnv.ON_LINE;
  }

  /**
   * @return the link to the sounder's board
   */
  public CommControl getCommControl()
  {
    return commControl;
  }

  public Proc getProc()
  {
    return proc;
  }

  public IxreDor_Util getUtil()
  {
    return util;
  }

  /**
   * @return the state the board told last (IxreDor_Util.ESC_STATE_*), 0 before
   */
  public int getESCState()
  {
    return escState;
  }

  public void setESCState(int escState)
  {
    this.escState = escState;
  }

  public boolean getUnattendedModeEnabled()
  {
    return unattendedModeEnabled;
  }

  /**
   * Reads the restricted frequency list from the file of the setting rfl.file
   * (ImposedRestrictions.txt by default); none when the file is missing or bad.
   */
  public void readImposedRestrictions()
  {
    File file = new File(System.getProperty("rfl.file", "ImposedRestrictions.txt"));
    // Cleared first, so a missing or bad file leaves no list from an earlier read.
    imposedRestrictions = null;
    if (file.isFile())
    {
      try
      {
        imposedRestrictions = new GenImposedRestrictions(file);
      }
      catch (IOException | IllegalDataFieldException e)
      {
        Util.showError("cannot read restricted frequencies: " + e.getMessage());
      }
    }
  }

  public GenImposedRestrictions getImposedRestrictions()
  {
    return imposedRestrictions;
  }

  /**
   * @return codes of the operations whose data the program handles: every
   * operation that has a name
   */
  public int[] getDataOperations()
  {
    // One entry per operation name except code 0. With five names the result is {1, 2, 3, 4}.
    int[] operations = new int[Const.getOperationNames().length - 1];
    for (int i = 0; i < operations.length; i++)
    {
      operations[i] = i + 1;
    }
    return operations;
  }
}
