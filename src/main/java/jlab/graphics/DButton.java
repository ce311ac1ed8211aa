/*
 * An AWT button whose name may hold only Java identifier characters, checked before setName; the
 * shorter constructors reuse the label as the name.
 */
package jlab.graphics;

import java.awt.Button;

public class DButton extends Button {
	public DButton() {
		this("");
	}

	public DButton(String label) {
		// A label with a space, such as "Go on", is therefore flagged invalid.
		this(label, label);
	}

	public DButton(String label, String name) {
		super(label);
		validateName(name);
	}

	private void validateName(String name) {
		boolean invalid = false;
		// A null or empty name skips the loop and is accepted.
		for (int i = 0; name != null && i < name.length(); i++)
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				invalid = true;
				break;
			}
		if (invalid)
			Util.throwIllegalArgument();
		setName(name);
	}
}
