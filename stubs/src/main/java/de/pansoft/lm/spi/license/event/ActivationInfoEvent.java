/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

public class ActivationInfoEvent extends LicenseEvent {
}
