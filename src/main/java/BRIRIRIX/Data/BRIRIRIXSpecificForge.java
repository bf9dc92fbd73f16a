package BRIRIRIX.Data;

import IxreDor.Data.AppSpecificForge;

/**
 * The forge of the BRIRIRIX sounders.
 */
public class BRIRIRIXSpecificForge extends AppSpecificForge
{
}
