package com.pribeza.dialer.model;

/**
 * AccountType, under the name the contact screens and the editor use.
 */
public abstract class AccountType2 extends AccountType
{
}
