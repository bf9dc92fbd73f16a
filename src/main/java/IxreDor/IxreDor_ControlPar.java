package IxreDor;

import General.ControlPar;

import IxreDor.constants.IxreDorEnv;

/**
 * Control parameters of a sounder program. Building them makes them the ones
 * Const.getCP() returns.
 * @param <S> station type
 */
public class IxreDor_ControlPar<S> extends ControlPar
{
  private final IxreDorEnv env;
  private final int runningModeMask;

  public IxreDor_ControlPar(IxreDorEnv env, int runningModeMask)
  {
    this.env = env;
    this.runningModeMask = runningModeMask;
    Const.setCP(this);
  }

  public boolean isOnlineEnv()
  {
    return env == IxreDorEnv.ON_LINE;
  }

  /**
   * @return codes of the operations whose data the program handles: every
   * operation that has a name
   */
  public int[] getDataOperations()
  {
    int[] operations = new int[Const.getOperationNames().length - 1];
    for (int i = 0; i < operations.length; i++)
    {
      operations[i] = i + 1;
    }
    return operations;
  }
}
