package com.pribeza.dialer.model;

/**
 * FieldDefinition, under the name the XML-defined kinds use.
 */
class EditField extends FieldDefinition
{
  EditField(String column, int titleRes, int inputType)
  {
    super(column, titleRes, inputType);
  }
}
