package BRIRIRIX.apps.tid.ingestion.d2d;

/**
 * Error is used to report about problems during some file processing.
 */

class EmptyFileException extends Exception {

/**
 * Thrown when a file has no records; the default message says so.
 */
public EmptyFileException()
{
  this("file contains no records");
}

public EmptyFileException(String s)
{
  super(s);
}

}
