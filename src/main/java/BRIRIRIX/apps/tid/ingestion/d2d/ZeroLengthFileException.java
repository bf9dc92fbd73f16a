package BRIRIRIX.apps.tid.ingestion.d2d;

/**
 * Error is used to report about problems during some file processing.
 */

class ZeroLengthFileException extends Exception {

/**
 * Thrown for a file of zero length; the default message is empty.
 */
public ZeroLengthFileException()
{
  this("");
}

public ZeroLengthFileException(String s)
{
  super(s);
}

}
