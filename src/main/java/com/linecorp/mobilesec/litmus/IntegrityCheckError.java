/*
 * Checked exception that only passes a detail message to Exception.
 */
package com.linecorp.mobilesec.litmus;

public class IntegrityCheckError extends Exception
{
	public IntegrityCheckError(String detailMessage) {
		super(detailMessage);
	}
}
