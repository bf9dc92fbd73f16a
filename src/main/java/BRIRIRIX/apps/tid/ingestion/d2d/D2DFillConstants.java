package BRIRIRIX.apps.tid.ingestion.d2d;

///////////////////////////////////////////////////////
// (D2DFill) Fills D2D Database with D2D data.
///////////////////////////////////////////////////////

public final class D2DFillConstants {

/**
 * Visible only within this package.
 */
static final String PROJECT_NAME = "D2D";

} // D2DFillConstants
