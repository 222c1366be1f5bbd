package com.pribeza.dialer.model;

/**
 * DataKind2, under the name the XML-defined kinds use.
 */
class DataKindEntry extends DataKind2
{
  DataKindEntry(String mimeType, String typeColumn, int titleRes, ValueFormatter casedFormatter, ValueFormatter formatter)
  {
    super(mimeType, typeColumn, titleRes, casedFormatter, formatter);
  }
}
