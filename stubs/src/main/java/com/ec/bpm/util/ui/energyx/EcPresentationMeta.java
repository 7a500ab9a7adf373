// Stand-in for the EC BPM platform: presentation meta of an EC field/column/property (a String attribute map).
package com.ec.bpm.util.ui.energyx;

public class EcPresentationMeta extends PresentationAttributes<EcPresentationMeta> {
}
