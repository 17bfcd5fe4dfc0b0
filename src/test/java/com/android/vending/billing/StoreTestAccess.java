package com.android.vending.billing;

/** Lets a test make the store stand-in's purchase answer paid. */
public class StoreTestAccess {
	public static void setPaid(boolean paid) {
		StoreStandIn.paid = paid;
	}
}
