package com.pribeza.dialer.model;

/**
 * The account type for every type without one of its own, the device-only null type included:
 * the base kinds as they are.
 */
public class SimpleAccountType extends BaseAccountType
{
}
