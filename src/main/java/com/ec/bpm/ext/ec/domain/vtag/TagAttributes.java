/*
 * Holds the four property names a tag can carry (text, text color, primary color and secondary
 * color), each paired with the description the installer posts when it defines that property.
 */
package com.ec.bpm.ext.ec.domain.vtag;

public class TagAttributes {

	public static final String Text = "text";
	public static final String TextDescription = "Text to be displayed on Process Monitor and Process Diagram";
	
	public static final String PrimaryColor = "primary_color";
	public static final String PrimaryColorDescription = "Primary color used to distinguish nodes with this tag";
	
	public static final String SecondaryColor = "secondary_color";
	public static final String SecondaryColorDescription = "Secondary color used to distinguish nodes with this tag";

	public static final String TextColor = "text_color";
	public static final String TextColorDescription = "Color used to define the color of the text";
	
}
