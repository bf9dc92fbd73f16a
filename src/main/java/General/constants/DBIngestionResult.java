package General.constants;

/**
 * What storing one record in a database did.
 */
public enum DBIngestionResult
{
  /** the write failed */
  INGESTION_RESULT_ERROR,
  /** the record was stored already and left as it was */
  INGESTION_RESULT_NONE,
  /** the record was new and is stored */
  INGESTION_RESULT_INSERT,
  /** the record was stored already and is replaced */
  INGESTION_RESULT_UPDATE
}
