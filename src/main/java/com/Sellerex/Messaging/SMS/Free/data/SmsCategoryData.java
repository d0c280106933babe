/*
 * Pairs a category label with an image name string, both public fields.
 */
package com.Sellerex.Messaging.SMS.Free.data;

public class SmsCategoryData {

	public String category;

	public String imageName;

	public SmsCategoryData(String category, String imageName) {
		super();
		this.imageName = imageName;
		this.category = category;

	}
}
