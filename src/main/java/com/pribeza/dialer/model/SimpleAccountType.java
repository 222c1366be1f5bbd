package com.pribeza.dialer.model;

/**
 * Declares nothing of its own; all behaviour comes from SimpleAccountTypeBase.
 */
public class SimpleAccountType extends SimpleAccountTypeBase
{
}
