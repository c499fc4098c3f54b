// Stand-in of the SynerJ phone platform: skin images of a widget.
package com.motorola.synerj.ui;

public class SkinImages {
}
