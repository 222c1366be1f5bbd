/*
 * Mutable holder pairing a contact's name, number, label and type with a list position.
 */
package com.pribeza.dialer;

final class ContactEntry { 
    String name;  
    String number;  
    String numberLabel;  
    int numberType;
    
    int position;
}
